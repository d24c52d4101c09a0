/*
 * Connects GroupMessageMemberFragment's annotated fields and click handlers to its layout. The
 * constructor looks up each required view by id, casts it to the field's type and assigns it. It
 * also wires the back and confirm views to onBackButtonClick and onRightButtonClick. unbind
 * reverses all of this by nulling the fields and detaching both listeners, and it may run only
 * once.
 */
package com.valralix.ui.fragments.message;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;
import com.valralix.ui.widgets.views.ScrollMaxHeightView;
import com.valralix.ui.widgets.views.TagGroup;

public class GroupMessageMemberFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the bindings as already released.
     */
    private GroupMessageMemberFragment target;

    /**
     * The two clickable views are held here so unbind can still remove their listeners after the
     * fragment's fields are nulled.
     */
    private View viewToolbarBack;
    private View viewToolbarRightText;

    public GroupMessageMemberFragment_ViewBinding(final GroupMessageMemberFragment target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredView throws if the id is missing from the layout, and this
        // description, naming the field and method, goes into the error message.
        view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "field 'ivToolbarBack' and method 'onBackButtonClick'");
        target.ivToolbarBack = Utils.castView(view, R.id.iv_toolbar_back, "field 'ivToolbarBack'", ImageView.class);
        viewToolbarBack = view;
        // DebouncingOnClickListener ignores clicks that arrive before its re-enable, posted to the
        // main thread, has run, so a quick double tap calls onBackButtonClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackButtonClick();
            }
        });
        // The remaining views have no handler; each is only looked up and cast to the declared
        // field type, failing if the view is missing or of another type.
        target.tvToolbarLeftText = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_left_text, "field 'tvToolbarLeftText'", AppCompatTextView.class);
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", AppCompatTextView.class);
        target.ivToolbarRight1 = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_right1, "field 'ivToolbarRight1'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_toolbar_right_text, "field 'tvToolbarRightText' and method 'onRightButtonClick'");
        target.tvToolbarRightText = Utils.castView(view, R.id.tv_toolbar_right_text, "field 'tvToolbarRightText'", AppCompatTextView.class);
        viewToolbarRightText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRightButtonClick();
            }
        });
        target.srlFriend = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlFriend'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
        target.tvEmptyData = Utils.findRequiredViewAsType(source, R.id.tv_empty_data, "field 'tvEmptyData'", TextView.class);
        target.tagGroup = Utils.findRequiredViewAsType(source, R.id.tag_group, "field 'tagGroup'", TagGroup.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollMaxHeightView.class);
    }

    @Override
    public void unbind() {
        GroupMessageMemberFragment target = this.target;
        // A second unbind call throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivToolbarBack = null;
        target.tvToolbarLeftText = null;
        target.tvToolbarTitle = null;
        target.ivToolbarRight1 = null;
        target.tvToolbarRightText = null;
        target.srlFriend = null;
        target.recyclerView = null;
        target.viewEmptyData = null;
        target.tvEmptyData = null;
        target.tagGroup = null;
        target.scrollView = null;

        // Detaching the listeners drops the reference to the fragment that each one holds through
        // target.
        viewToolbarBack.setOnClickListener(null);
        viewToolbarBack = null;
        viewToolbarRightText.setOnClickListener(null);
        viewToolbarRightText = null;
    }
}
