/*
 * Looks up a transaction row's type, date, amount and status text views by id and assigns them to
 * the holder, then nulls all four on unbind. Each lookup checks the view's class, so a missing or
 * mistyped view fails at holder creation with the field named.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class TransactionAdapter$AmountViewHolder_ViewBinding implements Unbinder {
  private TransactionAdapter.AmountViewHolder target;

  public TransactionAdapter$AmountViewHolder_ViewBinding(TransactionAdapter.AmountViewHolder target, View source) {
    this.target = target;

    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    TransactionAdapter.AmountViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes any later unbind call throw.
    this.target = null;

    target.tvType = null;
    target.tvDate = null;
    target.tvAmount = null;
    target.tvStatus = null;
  }
}
