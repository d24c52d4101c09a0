/*
 * Finds the diamond-count and price text views of a top-up row by id, stores them in the holder's
 * fields, and nulls both on unbind. The lookups are typed, so a missing view or a view of another
 * class stops holder creation with the field name in the error.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class TopUpAdapter$AmountViewHolder_ViewBinding implements Unbinder {
  private TopUpAdapter.AmountViewHolder target;

  public TopUpAdapter$AmountViewHolder_ViewBinding(TopUpAdapter.AmountViewHolder target, View source) {
    this.target = target;

    target.tvDiamonds = Utils.findRequiredViewAsType(source, R.id.tv_diamonds, "field 'tvDiamonds'", AppCompatTextView.class);
    target.btnPrice = Utils.findRequiredViewAsType(source, R.id.btn_price, "field 'btnPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    TopUpAdapter.AmountViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw.
    this.target = null;

    target.tvDiamonds = null;
    target.btnPrice = null;
  }
}
