/*
 * Finds each view the signup form needs inside the inflated root and stores it in the matching
 * field of the SignupFragment. A required view that is missing or of the wrong type makes the
 * lookup throw at once. The birthday text, the signup button and the toolbar back arrow also get
 * click listeners that all call the fragment's single onClick, which tells them apart by view id.
 * The constructor needs the layout already inflated, and unbind is its one matching teardown.
 */
package com.valralix.ui.fragments.onboarding;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.valralix.R;

public class SignupFragment_ViewBinding implements Unbinder {
  /**
   * The fragment stays referenced until unbind runs; null here means the bindings were already
   * cleared.
   */
  private SignupFragment target;

  /**
   * These three views are kept here, apart from the fragment's fields, so unbind can remove their
   * listeners; the back arrow is held only here.
   */
  private View tvBirthdayView;
  private View btnSignupView;
  private View ivToolbarBackView;

  public SignupFragment_ViewBinding(final SignupFragment target, View source) {
    this.target = target;

    View view;
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tvPassword, "field 'tvPassword'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    target.edtUserName = Utils.findRequiredViewAsType(source, R.id.edtUserName, "field 'edtUserName'", EditText.class);
    target.tvErrorUserName = Utils.findRequiredViewAsType(source, R.id.tvErrorUserName, "field 'tvErrorUserName'", TextView.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    target.tvErrorEmail = Utils.findRequiredViewAsType(source, R.id.tvErrorEmail, "field 'tvErrorEmail'", TextView.class);
    target.edtPass = Utils.findRequiredViewAsType(source, R.id.edtPass, "field 'edtPass'", EditText.class);
    target.tvErrorPass = Utils.findRequiredViewAsType(source, R.id.tvErrorPass, "field 'tvErrorPass'", TextView.class);
    // The ids are crossed: field tvBirthday holds the view with id tvUserBirthday, while the
    // clickable view with id tvBirthday goes into field tvUserBirthDay.
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvUserBirthday, "field 'tvBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvBirthday, "field 'tvUserBirthDay' and method 'onClick'");
    target.tvUserBirthDay = Utils.castView(view, R.id.tvBirthday, "field 'tvUserBirthDay'", TextView.class);
    tvBirthdayView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous one has
    // been handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvErrorBirthday = Utils.findRequiredViewAsType(source, R.id.tvErrorBirthday, "field 'tvErrorBirthday'", TextView.class);
    target.spGender = Utils.findRequiredViewAsType(source, R.id.spGender, "field 'spGender'", Spinner.class);
    target.spCountry = Utils.findRequiredViewAsType(source, R.id.spCountry, "field 'spCountry'", Spinner.class);
    target.flTalentCategories = Utils.findRequiredViewAsType(source, R.id.flTalentCategories, "field 'flTalentCategories'", FlexboxLayout.class);
    target.tvTermPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_term_privacy, "field 'tvTermPrivacy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSignUp, "field 'btnSignup' and method 'onClick'");
    target.btnSignup = Utils.castView(view, R.id.btnSignUp, "field 'btnSignup'", AppCompatTextView.class);
    btnSignupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHostEnvironment = Utils.findRequiredViewAsType(source, R.id.tvHostEnvironment, "field 'tvHostEnvironment'", TextView.class);
    // Only a click handler is bound here; the fragment has no field for the back arrow, so onClick
    // must match it by view id.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "method 'onClick'");
    ivToolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SignupFragment target = this.target;
    // A second call to unbind fails here instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so the target == null check already
    // fails for any later call.
    this.target = null;

    target.tvUserName = null;
    target.tvEmail = null;
    target.tvPassword = null;
    target.scrollView = null;
    target.edtUserName = null;
    target.tvErrorUserName = null;
    target.edtEmail = null;
    target.tvErrorEmail = null;
    target.edtPass = null;
    target.tvErrorPass = null;
    target.tvBirthday = null;
    target.tvUserBirthDay = null;
    target.tvErrorBirthday = null;
    target.spGender = null;
    target.spCountry = null;
    target.flTalentCategories = null;
    target.tvTermPrivacy = null;
    target.btnSignup = null;
    target.tvHostEnvironment = null;

    // Removing the listeners breaks the path from each view back to the fragment through the
    // anonymous listener, which still captures the fragment after its fields are nulled.
    tvBirthdayView.setOnClickListener(null);
    tvBirthdayView = null;
    btnSignupView.setOnClickListener(null);
    btnSignupView = null;
    ivToolbarBackView.setOnClickListener(null);
    ivToolbarBackView = null;
  }
}
