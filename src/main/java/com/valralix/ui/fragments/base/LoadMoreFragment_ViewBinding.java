/*
 * Assigns LoadMoreFragment's three view fields by id from source in the constructor and clears
 * them in unbind. The required lookups throw if a view is missing or, for the typed ones, of the
 * wrong type.
 */
package com.valralix.ui.fragments.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class LoadMoreFragment_ViewBinding implements Unbinder {
  private LoadMoreFragment target;

  public LoadMoreFragment_ViewBinding(LoadMoreFragment target, View source) {
    this.target = target;

    target.srlLiveNow = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlLiveNow'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // viewEmptyData is a plain View, so no type check is needed.
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
  }

  @Override
  public void unbind() {
    LoadMoreFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlLiveNow = null;
    target.recyclerView = null;
    target.viewEmptyData = null;
  }
}
