/*
 * Connects EarningsFragment to its layout with ButterKnife. The constructor resolves each required
 * view and stores the typed ones in the fragment. It gives the four buttons debounced listeners
 * that all call the fragment's single onClick, which branches on the view id. Only btnWithdrawal
 * is also stored in the fragment; the other three buttons are held only here so unbind can remove
 * their listeners. unbind clears the fragment's fields and the listeners, and it may run only
 * once.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class EarningsFragment_ViewBinding implements Unbinder {
  private EarningsFragment target;

  private View viewWithdrawal;

  private View viewConvertStars;

  private View viewUpdatePayment;

  private View viewTransactionHistory;

  /**
   * Any missing id makes findRequiredView or findRequiredViewAsType throw, with the field or
   * method named in the description string.
   */
  public EarningsFragment_ViewBinding(final EarningsFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvStarNumber = Utils.findRequiredViewAsType(source, R.id.tv_star_number, "field 'tvStarNumber'", TextView.class);
    target.tvStarMonthly = Utils.findRequiredViewAsType(source, R.id.tv_star_monthly, "field 'tvStarMonthly'", TextView.class);
    target.tvStarOverall = Utils.findRequiredViewAsType(source, R.id.tv_star_overall, "field 'tvStarOverall'", TextView.class);
    target.tvConvertRate = Utils.findRequiredViewAsType(source, R.id.tv_convert_rate, "field 'tvConvertRate'", TextView.class);
    // The withdrawal button is both a fragment field and a click source, so its description names
    // both.
    view = Utils.findRequiredView(source, R.id.btn_withdrawal, "field 'btnWithdrawal' and method 'onClick'");
    target.btnWithdrawal = view;
    viewWithdrawal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This button has no fragment field, so its description names only the method.
    view = Utils.findRequiredView(source, R.id.btn_convert_stars, "method 'onClick'");
    viewConvertStars = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update_payment, "method 'onClick'");
    viewUpdatePayment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_transaction_history, "method 'onClick'");
    viewTransactionHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EarningsFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.tvStarNumber = null;
    target.tvStarMonthly = null;
    target.tvStarOverall = null;
    target.tvConvertRate = null;
    target.btnWithdrawal = null;

    // Removing the listeners drops each anonymous listener's captured reference to the fragment.
    viewWithdrawal.setOnClickListener(null);
    viewWithdrawal = null;
    viewConvertStars.setOnClickListener(null);
    viewConvertStars = null;
    viewUpdatePayment.setOnClickListener(null);
    viewUpdatePayment = null;
    viewTransactionHistory.setOnClickListener(null);
    viewTransactionHistory = null;
  }
}
