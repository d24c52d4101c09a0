/*
 * Binds the login screen's views into LoginFragment and sends clicks on three views to its single
 * onClick. The retrieve-password text and the login button are stored as fields and also get click
 * listeners. The toolbar back icon only gets a listener. Each view is looked up in the inflated
 * source and must exist with the stated type. Unbind clears the fields and the listeners once.
 */
package com.valralix.ui.fragments.onboarding;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View viewTvRetrievePass;

  private View viewBtnLogin;

  private View viewIvToolbarBack;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing id reports both uses.
    view = Utils.findRequiredView(source, R.id.tvRetrievePass, "field 'tvRetrievePass' and method 'onClick'");
    target.tvRetrievePass = Utils.castView(view, R.id.tvRetrievePass, "field 'tvRetrievePass'", TextView.class);
    viewTvRetrievePass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, and onClick tells the three sources apart by their ids.
        target.onClick(v);
      }
    });
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    target.edtPass = Utils.findRequiredViewAsType(source, R.id.edtPass, "field 'edtPass'", EditText.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tvPassword, "field 'tvPassword'", TextView.class);
    target.tvErrorEmail = Utils.findRequiredViewAsType(source, R.id.tvErrorEmail, "field 'tvErrorEmail'", TextView.class);
    target.tvErrorPass = Utils.findRequiredViewAsType(source, R.id.tvErrorPass, "field 'tvErrorPass'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", AppCompatTextView.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvHostEnvironment = Utils.findRequiredViewAsType(source, R.id.tvHostEnvironment, "field 'tvHostEnvironment'", TextView.class);
    // The back icon has no field and is bound only for the click. It must still be found inside
    // source, or binding throws.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "method 'onClick'");
    viewIvToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRetrievePass = null;
    target.edtEmail = null;
    target.edtPass = null;
    target.tvEmail = null;
    target.tvPassword = null;
    target.tvErrorEmail = null;
    target.tvErrorPass = null;
    target.btnLogin = null;
    target.tvHostEnvironment = null;

    // Listeners are removed from the saved views, since target's fields are already null by this
    // point.
    viewTvRetrievePass.setOnClickListener(null);
    viewTvRetrievePass = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewIvToolbarBack.setOnClickListener(null);
    viewIvToolbarBack = null;
  }
}
