/*
 * ButterKnife binder for HomeLiveNowFragment. The constructor assigns the swipe layout, recycler
 * view, empty view and empty-data text to the fragment's fields, and routes clicks on that text to
 * target.onClick. It keeps the clicked view so unbind can remove the listener before nulling the
 * fields. A second unbind throws because target is already null.
 */
package com.valralix.ui.fragments.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class HomeLiveNowFragment_ViewBinding implements Unbinder {
  private HomeLiveNowFragment target;

  private View emptyDataTextView;

  public HomeLiveNowFragment_ViewBinding(final HomeLiveNowFragment target, View source) {
    this.target = target;

    target.srlLiveNow = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlLiveNow'", SwipeRefreshLayout.class);
    target.rvLiveNow = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvLiveNow'", RecyclerView.class);
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
    // One lookup serves both the tvEmptyData field and the click binding, and castView checks that
    // the view is a TextView.
    View view = Utils.findRequiredView(source, R.id.tv_empty_data, "field 'tvEmptyData' and method 'onClick'");
    target.tvEmptyData = Utils.castView(view, R.id.tv_empty_data, "field 'tvEmptyData'", TextView.class);
    emptyDataTextView = view;
    // ButterKnife's debouncing listener drops a click that follows another too quickly, then calls
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    HomeLiveNowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlLiveNow = null;
    target.rvLiveNow = null;
    target.viewEmptyData = null;
    target.tvEmptyData = null;

    // The anonymous listener captures target, so removing it lets the view stop holding the
    // fragment after unbind.
    emptyDataTextView.setOnClickListener(null);
    emptyDataTextView = null;
  }
}
