/*
 * ButterKnife binder for FeaturedFragment. The constructor finds the swipe layout, recycler view
 * and empty view by id in the inflated layout and assigns them to the fragment's fields. unbind
 * nulls those fields and its own target reference.
 */
package com.valralix.ui.fragments.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class FeaturedFragment_ViewBinding implements Unbinder {
  private FeaturedFragment target;

  public FeaturedFragment_ViewBinding(FeaturedFragment target, View source) {
    this.target = target;

    target.srlLiveNow = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlLiveNow'", SwipeRefreshLayout.class);
    target.rvLiveNow = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvLiveNow'", RecyclerView.class);
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
  }

  @Override
  public void unbind() {
    FeaturedFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlLiveNow = null;
    target.rvLiveNow = null;
    target.viewEmptyData = null;
  }
}
