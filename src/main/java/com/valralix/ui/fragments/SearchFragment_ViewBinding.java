/*
 * Butter Knife binding for SearchFragment. The constructor first lets the base binding assign its
 * own views, then looks up each required view by id and stores it in the fragment's fields. Utils
 * throws when a view is missing or of the wrong type, and the quoted text names the field in that
 * message. unbind clears the stored target and these fields, then lets the base class unbind its
 * part.
 */
package com.valralix.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import butterknife.internal.Utils;

import com.valralix.R;
import com.valralix.ui.fragments.base.BaseHeLoBottomViewFragment_ViewBinding;
import com.valralix.ui.widgets.views.FilterDateView;
import com.valralix.ui.widgets.views.FilterView;

public class SearchFragment_ViewBinding extends BaseHeLoBottomViewFragment_ViewBinding {
  private SearchFragment target;

  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    super(target, source);

    this.target = target;

    target.filterView = Utils.findRequiredViewAsType(source, R.id.filterView, "field 'filterView'", FilterView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.filterDateView = Utils.findRequiredViewAsType(source, R.id.filterDateView, "field 'filterDateView'", FilterDateView.class);
    target.srlLiveNow = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlLiveNow'", SwipeRefreshLayout.class);
    target.rvLiveNow = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvLiveNow'", RecyclerView.class);
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterView = null;
    target.spinner = null;
    target.filterDateView = null;
    target.srlLiveNow = null;
    target.rvLiveNow = null;
    target.viewEmptyData = null;

    // The base fields are cleared last, after this class has released its own.
    super.unbind();
  }
}
