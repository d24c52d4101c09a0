/*
 * Binds the withdrawal screen's six views into a WithdrawalFragment and wires three of them as
 * debounced click targets. The star-count text and the other-amount button both go to
 * onChangeAmount, and the proceed button goes to onProceed. Each clickable view is kept in its own
 * field so unbind can remove its listener after nulling the fragment's fields; unbind works once
 * and throws if called again.
 */
package com.valralix.ui.fragments.earning;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class WithdrawalFragment_ViewBinding implements Unbinder {
  private WithdrawalFragment target;

  private View starNumberView;
  private View otherAmountView;
  private View proceedView;

  public WithdrawalFragment_ViewBinding(final WithdrawalFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change fails here rather than as a later null.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The message names both the field and the method because this one view serves both.
    view = Utils.findRequiredView(source, R.id.tv_star_number, "field 'tvStarNumber' and method 'onChangeAmount'");
    target.tvStarNumber = Utils.castView(view, R.id.tv_star_number, "field 'tvStarNumber'", TextView.class);
    starNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeAmount(v);
      }
    });
    // This view shows the USD value written by updateViews.
    target.tvCorrespond = Utils.findRequiredViewAsType(source, R.id.tv_correspond_sgd, "field 'tvCorrespond'", TextView.class);
    target.tvSelectedAmount = Utils.findRequiredViewAsType(source, R.id.tv_selected_amount, "field 'tvSelectedAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_other_amount, "field 'btnOtherAmount' and method 'onChangeAmount'");
    target.btnOtherAmount = Utils.castView(view, R.id.btn_other_amount, "field 'btnOtherAmount'", TextView.class);
    otherAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeAmount(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_proceed, "field 'btnProceed' and method 'onProceed'");
    target.btnProceed = Utils.castView(view, R.id.btn_proceed, "field 'btnProceed'", TextView.class);
    proceedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProceed(v);
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.tvStarNumber = null;
    target.tvCorrespond = null;
    target.tvSelectedAmount = null;
    target.btnOtherAmount = null;
    target.btnProceed = null;

    // Listeners are removed through the views kept here, because the fragment's own fields are
    // already null at this point.
    starNumberView.setOnClickListener(null);
    starNumberView = null;
    otherAmountView.setOnClickListener(null);
    otherAmountView = null;
    proceedView.setOnClickListener(null);
    proceedView = null;
  }
}
