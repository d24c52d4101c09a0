/*
 * Finds the OTP screen's views inside the inflated root and stores each one in the matching field
 * of VerifyOTPFragment. A required view that is missing or of the wrong type makes the lookup
 * throw at once. The resend link, the back arrow and the verify button get listeners that all call
 * the fragment's onClick, where the view id picks the action. The constructor needs an inflated
 * layout; unbind nulls the fields and removes the listeners, and it may run only once.
 */
package com.valralix.ui.fragments.onboarding;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;
import com.valralix.ui.widgets.PinCodeView;

public class VerifyOTPFragment_ViewBinding implements Unbinder {
  private VerifyOTPFragment target;

  /**
   * The clickable views are kept here so unbind can still reach them and remove their listeners
   * after the fragment's fields have been nulled.
   */
  private View tvResendView;
  private View ivToolbarBackView;
  private View btnVerifyOtpView;

  public VerifyOTPFragment_ViewBinding(final VerifyOTPFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvResend, "field 'tvResend' and method 'onClick'");
    target.tvResend = Utils.castView(view, R.id.tvResend, "field 'tvResend'", TextView.class);
    tvResendView = view;
    // Repeated clicks arriving before the previous one has been handled are dropped, so one tap
    // sends one resend request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "field 'ivToolbarBack' and method 'onClick'");
    target.ivToolbarBack = Utils.castView(view, R.id.iv_toolbar_back, "field 'ivToolbarBack'", AppCompatImageView.class);
    ivToolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVerifyOtp, "field 'btnVerifyOtp' and method 'onClick'");
    target.btnVerifyOtp = Utils.castView(view, R.id.btnVerifyOtp, "field 'btnVerifyOtp'", AppCompatTextView.class);
    btnVerifyOtpView = view;
    // A double tap on verify is filtered here, so only one verification call is started.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The six code text views are bound only as fields, without click handlers; input goes through
    // the PinCodeView bound last.
    target.tvCode1 = Utils.findRequiredViewAsType(source, R.id.tvCode1, "field 'tvCode1'", TextView.class);
    target.tvCode2 = Utils.findRequiredViewAsType(source, R.id.tvCode2, "field 'tvCode2'", TextView.class);
    target.tvCode3 = Utils.findRequiredViewAsType(source, R.id.tvCode3, "field 'tvCode3'", TextView.class);
    target.tvCode4 = Utils.findRequiredViewAsType(source, R.id.tvCode4, "field 'tvCode4'", TextView.class);
    target.tvCode5 = Utils.findRequiredViewAsType(source, R.id.tvCode5, "field 'tvCode5'", TextView.class);
    target.tvCode6 = Utils.findRequiredViewAsType(source, R.id.tvCode6, "field 'tvCode6'", TextView.class);
    target.pinCodeView = Utils.findRequiredViewAsType(source, R.id.pinCodeView, "field 'pinCodeView'", PinCodeView.class);
  }

  @Override
  public void unbind() {
    VerifyOTPFragment target = this.target;
    // A second call throws here, because the target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvResend = null;
    target.ivToolbarBack = null;
    target.btnVerifyOtp = null;
    target.tvCode1 = null;
    target.tvCode2 = null;
    target.tvCode3 = null;
    target.tvCode4 = null;
    target.tvCode5 = null;
    target.tvCode6 = null;
    target.pinCodeView = null;

    // Setting each listener to null breaks the link from each view back to the fragment through
    // the anonymous listener, which still captures the fragment.
    tvResendView.setOnClickListener(null);
    tvResendView = null;
    ivToolbarBackView.setOnClickListener(null);
    ivToolbarBackView = null;
    btnVerifyOtpView.setOnClickListener(null);
    btnVerifyOtpView = null;
  }
}
