/*
 * Binds the fragment's three view fields after the base bindings: the constructor looks up each
 * required view in the source view by id and assigns it to the target. unbind nulls those fields
 * and the stored target, then unbinds the base. A second unbind throws IllegalStateException
 * because the target is already null.
 */
package com.valralix.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.valralix.R;
import com.valralix.ui.fragments.base.BaseHeLoBottomViewFragment_ViewBinding;

public class NearByFragment_ViewBinding extends BaseHeLoBottomViewFragment_ViewBinding {
  private NearByFragment target;

  public NearByFragment_ViewBinding(NearByFragment target, View source) {
    super(target, source);

    this.target = target;

    target.srlLiveNow = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlLiveNow'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
  }

  @Override
  public void unbind() {
    NearByFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlLiveNow = null;
    target.recyclerView = null;
    target.viewEmptyData = null;

    super.unbind();
  }
}
