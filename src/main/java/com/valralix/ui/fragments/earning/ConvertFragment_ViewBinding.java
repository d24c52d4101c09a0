/*
 * Binds ConvertFragment's view fields and click handlers to views found under a source view, and
 * undoes all of it in unbind. Both clicks go through debouncing listeners that call the fragment's
 * public onConvert and onChangeAmount.
 */
package com.valralix.ui.fragments.earning;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class ConvertFragment_ViewBinding implements Unbinder {
  private ConvertFragment target;

  private View btnConvertView;
  private View btnChangeAmountView;

  public ConvertFragment_ViewBinding(final ConvertFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the view is missing or of
    // another type, so the layout must hold all six ids.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvStarNumber = Utils.findRequiredViewAsType(source, R.id.tv_star_number, "field 'tvStarNumber'", TextView.class);
    target.tvCorrespond = Utils.findRequiredViewAsType(source, R.id.tv_correspond, "field 'tvCorrespond'", TextView.class);
    target.tvSelectedAmount = Utils.findRequiredViewAsType(source, R.id.tv_selected_amount, "field 'tvSelectedAmount'", TextView.class);
    // Each clickable view is looked up once, cast for the field, and kept so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_convert, "field 'btnConvert' and method 'onConvert'");
    target.btnConvert = Utils.castView(view, R.id.btn_convert, "field 'btnConvert'", TextView.class);
    btnConvertView = view;
    // ButterKnife's debouncing listener ignores a click that follows too closely on an earlier
    // one, so a quick double tap reaches onConvert once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConvert(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_amount, "field 'btnChangeAmount' and method 'onChangeAmount'");
    target.btnChangeAmount = Utils.castView(view, R.id.btn_change_amount, "field 'btnChangeAmount'", TextView.class);
    btnChangeAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChangeAmount(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ConvertFragment target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.tvStarNumber = null;
    target.tvCorrespond = null;
    target.tvSelectedAmount = null;
    target.btnConvert = null;
    target.btnChangeAmount = null;

    // Detaching the listeners drops their references to the fragment.
    btnConvertView.setOnClickListener(null);
    btnConvertView = null;
    btnChangeAmountView.setOnClickListener(null);
    btnChangeAmountView = null;
  }
}
