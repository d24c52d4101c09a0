/*
 * Binds the fragment's view fields to views looked up by id in the inflated layout, and routes
 * clicks on the send button, back arrow and birthday label to the fragment's single onClick, which
 * tells them apart by id. The clickable views are kept in fields so that unbind can detach their
 * listeners and clear every reference.
 */
package com.valralix.ui.fragments.onboarding;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class SendOTPFragment_ViewBinding implements Unbinder {
  private SendOTPFragment target;

  /**
   * Each clickable view is stored so that unbind can remove its listener later.
   */
  private View view2131296388;

  private View view2131296685;

  private View view2131296942;

  /**
   * Every lookup uses a "required" helper, so a missing id or wrong type fails during binding
   * rather than at first use.
   */
  public SendOTPFragment_ViewBinding(final SendOTPFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnSendOTP, "field 'btnSendOTP' and method 'onClick'");
    target.btnSendOTP = Utils.castView(view, R.id.btnSendOTP, "field 'btnSendOTP'", AppCompatTextView.class);
    view2131296388 = view;
    // A debouncing listener, so a rapid repeated tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.spCountry = Utils.findRequiredViewAsType(source, R.id.spCountry, "field 'spCountry'", AppCompatSpinner.class);
    target.edtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edtPhoneNumber, "field 'edtPhoneNumber'", AppCompatEditText.class);
    target.tvErrorBirthday = Utils.findRequiredViewAsType(source, R.id.tvErrorBirthday, "field 'tvErrorBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "field 'ivToolbarBack' and method 'onClick'");
    target.ivToolbarBack = Utils.castView(view, R.id.iv_toolbar_back, "field 'ivToolbarBack'", AppCompatImageView.class);
    view2131296685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBirthday, "field 'tvBirthday' and method 'onClick'");
    target.tvBirthday = Utils.castView(view, R.id.tvBirthday, "field 'tvBirthday'", AppCompatTextView.class);
    view2131296942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutBirthday = Utils.findRequiredViewAsType(source, R.id.layout_birthday, "field 'layoutBirthday'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SendOTPFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSendOTP = null;
    target.spCountry = null;
    target.edtPhoneNumber = null;
    target.tvErrorBirthday = null;
    target.ivToolbarBack = null;
    target.tvBirthday = null;
    target.layoutBirthday = null;

    view2131296388.setOnClickListener(null);
    view2131296388 = null;
    view2131296685.setOnClickListener(null);
    view2131296685 = null;
    view2131296942.setOnClickListener(null);
    view2131296942 = null;
  }
}
