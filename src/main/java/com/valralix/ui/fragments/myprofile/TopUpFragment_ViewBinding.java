/*
 * Assigns TopUpFragment's four view fields from the given root view. A required view that is
 * missing or has the wrong type makes the lookup fail. unbind nulls every field and throws if
 * called a second time.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class TopUpFragment_ViewBinding implements Unbinder {
  private TopUpFragment target;

  public TopUpFragment_ViewBinding(TopUpFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvDiamondsBalance = Utils.findRequiredViewAsType(source, R.id.tv_diamonds_balance, "field 'tvDiamondsBalance'", TextView.class);
    // The empty-data container is looked up as a plain View, with no type check.
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
    target.tvEmptyData = Utils.findRequiredViewAsType(source, R.id.tv_empty_data, "field 'tvEmptyData'", TextView.class);
  }

  @Override
  public void unbind() {
    TopUpFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvDiamondsBalance = null;
    target.viewEmptyData = null;
    target.tvEmptyData = null;
  }
}
