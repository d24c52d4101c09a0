/*
 * Binds the withdrawal-method screen's five views into a WithdrawalMethodFragment and sends taps
 * on both buttons to its single onBtnClicked handler, which tells them apart by view id. The two
 * buttons are kept in fields so unbind can detach their debounced listeners after clearing the
 * fragment's fields. A second unbind throws.
 */
package com.valralix.ui.fragments.earning;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class WithdrawalMethodFragment_ViewBinding implements Unbinder {
  private WithdrawalMethodFragment target;

  private View updatePaymentView;
  private View proceedView;

  public WithdrawalMethodFragment_ViewBinding(final WithdrawalMethodFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The empty-data view is bound as a plain View, so no type check is made for it.
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_update_payment, "field 'btnUpdatePayment' and method 'onBtnClicked'");
    target.btnUpdatePayment = Utils.castView(view, R.id.btn_update_payment, "field 'btnUpdatePayment'", TextView.class);
    updatePaymentView = view;
    // DebouncingOnClickListener drops further taps until the main thread has run once more after a
    // handled tap, so a quick double tap produces one call to onBtnClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_proceed, "field 'btnProceed' and method 'onBtnClicked'");
    target.btnProceed = Utils.castView(view, R.id.btn_proceed, "field 'btnProceed'", TextView.class);
    proceedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawalMethodFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a repeated unbind fail at the check
    // above.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.viewEmptyData = null;
    target.recyclerView = null;
    target.btnUpdatePayment = null;
    target.btnProceed = null;

    updatePaymentView.setOnClickListener(null);
    updatePaymentView = null;
    proceedView.setOnClickListener(null);
    proceedView = null;
  }
}
