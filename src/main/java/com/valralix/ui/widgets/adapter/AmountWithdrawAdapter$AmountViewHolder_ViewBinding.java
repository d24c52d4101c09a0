/*
 * Copies the amount text view and the selected-mark image from an inflated withdraw-amount row
 * into its view holder's fields, by id and type, and nulls them on unbind.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class AmountWithdrawAdapter$AmountViewHolder_ViewBinding implements Unbinder {
  private AmountWithdrawAdapter.AmountViewHolder target;

  public AmountWithdrawAdapter$AmountViewHolder_ViewBinding(
      AmountWithdrawAdapter.AmountViewHolder target, View source) {
    this.target = target;

    // The quoted field name only appears in the error raised when the view is missing or has the
    // wrong type.
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", AppCompatTextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    AmountWithdrawAdapter.AmountViewHolder target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAmount = null;
    target.ivSelected = null;
  }
}
