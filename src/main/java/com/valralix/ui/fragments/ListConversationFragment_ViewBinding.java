/*
 * Connects ListConversationFragment's view fields to the inflated layout by id, requiring each
 * view to exist, and routes taps on the first right toolbar icon to onRightButtonClick. The
 * constructor lets the parent binding bind its views first. unbind clears the fields and the
 * listener, and can run only once per binding.
 */
package com.valralix.ui.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;
import com.valralix.ui.fragments.base.BaseHeLoBottomViewFragment_ViewBinding;

public class ListConversationFragment_ViewBinding extends BaseHeLoBottomViewFragment_ViewBinding {
  private ListConversationFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View viewIvToolbarRight1;

  public ListConversationFragment_ViewBinding(final ListConversationFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivToolbarBack = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'ivToolbarBack'", ImageView.class);
    target.tvToolbarLeftText = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_left_text, "field 'tvToolbarLeftText'", AppCompatTextView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", AppCompatTextView.class);
    // One lookup serves both the field and the click method, so the description names both in the
    // error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_right1, "field 'ivToolbarRight1' and method 'onRightButtonClick'");
    target.ivToolbarRight1 = Utils.castView(view, R.id.iv_toolbar_right1, "field 'ivToolbarRight1'", ImageView.class);
    viewIvToolbarRight1 = view;
    // DebouncingOnClickListener drops rapid repeat taps before calling onRightButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightButtonClick();
      }
    });
    target.ivToolbarRight2 = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_right2, "field 'ivToolbarRight2'", ImageView.class);
    target.tvToolbarRightText = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_right_text, "field 'tvToolbarRightText'", AppCompatTextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rvConvList = Utils.findRequiredViewAsType(source, R.id.recycleConversation, "field 'rvConvList'", RecyclerView.class);
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
    target.tv_empty_data = Utils.findRequiredViewAsType(source, R.id.tv_empty_data, "field 'tv_empty_data'", TextView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", AppCompatEditText.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", ImageButton.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", LinearLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    ListConversationFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivToolbarBack = null;
    target.tvToolbarLeftText = null;
    target.tvToolbarTitle = null;
    target.ivToolbarRight1 = null;
    target.ivToolbarRight2 = null;
    target.tvToolbarRightText = null;
    target.swipeRefreshLayout = null;
    target.rvConvList = null;
    target.viewEmptyData = null;
    target.tv_empty_data = null;
    target.edtSearch = null;
    target.btnClose = null;
    target.searchLayout = null;
    target.rootView = null;

    // Detaches the click handler so the view no longer calls into the fragment.
    viewIvToolbarRight1.setOnClickListener(null);
    viewIvToolbarRight1 = null;

    // Parent fields are cleared last, after this class's own.
    super.unbind();
  }
}
