/*
 * Finds the member list fragment's views by id and assigns them to its fields. Only the back icon
 * gets a click listener, which calls onBackButtonClick through a debouncing listener. unbind nulls
 * every field, detaches that listener, and throws IllegalStateException if it runs a second time.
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

public class MemberListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null to mark the bindings cleared.
   */
  private MemberListFragment target;

  /**
   * Kept only so unbind can remove the back icon's click listener.
   */
  private View viewToolbarBack;

  public MemberListFragment_ViewBinding(final MemberListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "field 'ivToolbarBack' and method 'onBackButtonClick'");
    target.ivToolbarBack = Utils.castView(view, R.id.iv_toolbar_back, "field 'ivToolbarBack'", ImageView.class);
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.ivToolbarRight1 = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_right1, "field 'ivToolbarRight1'", ImageView.class);
    target.tvToolbarRightText = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_right_text, "field 'tvToolbarRightText'", AppCompatTextView.class);
    target.srlFriend = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlFriend'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The empty-data view is bound as a plain View, so no cast is checked for it.
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
    target.tv_empty_data = Utils.findRequiredViewAsType(source, R.id.tv_empty_data, "field 'tv_empty_data'", TextView.class);
  }

  @Override
  public void unbind() {
    MemberListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivToolbarBack = null;
    target.tvToolbarTitle = null;
    target.ivToolbarRight1 = null;
    target.tvToolbarRightText = null;
    target.srlFriend = null;
    target.recyclerView = null;
    target.viewEmptyData = null;
    target.tv_empty_data = null;

    // Detaching the listener drops the anonymous listener's reference to the fragment.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
