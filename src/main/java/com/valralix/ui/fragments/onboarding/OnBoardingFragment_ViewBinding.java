/*
 * Binds the onboarding screen: it fills two text fields in OnBoardingFragment, sends clicks from
 * six buttons to the fragment's onClick, and sends a long press on the logo to onLogoLongClick.
 * None of the buttons is stored on the fragment. The binding keeps each of them privately, and
 * those private references are the only way unbind can later detach the listeners. Each id must be
 * present in the source view, or the constructor throws. Unbind may be called only once.
 */
package com.valralix.ui.fragments.onboarding;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class OnBoardingFragment_ViewBinding implements Unbinder {
  private OnBoardingFragment target;

  private View viewBtnSignUpWithEmail;

  private View viewBtnLogin;

  private View viewBtnConnectGooglePlus;

  private View viewBtnConnectFacebook;

  private View viewBtnConnectTwitter;

  private View viewBtnConnectLine;

  private View viewImgLogo;

  public OnBoardingFragment_ViewBinding(final OnBoardingFragment target, View source) {
    this.target = target;

    View view;
    // Only these two views become fragment fields, and the rest are used just for their listeners.
    target.tvHostEnvironment = Utils.findRequiredViewAsType(source, R.id.tvHostEnvironment, "field 'tvHostEnvironment'", TextView.class);
    target.tvTermPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_term_privacy, "field 'tvTermPrivacy'", TextView.class);
    // Each button below gets its own debouncing listener, but all of them call the same onClick,
    // which must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.btnSignUpWithEmail, "method 'onClick'");
    viewBtnSignUpWithEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The login button is reused for its listener here, in the same way as the sign-up button.
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onClick'");
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three social buttons that follow are wired exactly like the first two.
    view = Utils.findRequiredView(source, R.id.btnConnectGooglePlus, "method 'onClick'");
    viewBtnConnectGooglePlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConnectFacebook, "method 'onClick'");
    viewBtnConnectFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConnectTwitter, "method 'onClick'");
    viewBtnConnectTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the last of the six click bindings that forward to onClick.
    view = Utils.findRequiredView(source, R.id.btnConnectLine, "method 'onClick'");
    viewBtnConnectLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The logo uses a plain long-click listener with no debouncing.
    view = Utils.findRequiredView(source, R.id.imgLogo, "method 'onLogoLongClick'");
    viewImgLogo = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The fragment's return value goes back to Android, where true means the long press was
        // consumed.
        return target.onLogoLongClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call finds target already null and throws.
    OnBoardingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two bound fields need clearing on the fragment.
    target.tvHostEnvironment = null;
    target.tvTermPrivacy = null;

    // Each button's click listener is cleared so the view no longer keeps the fragment.
    viewBtnSignUpWithEmail.setOnClickListener(null);
    viewBtnSignUpWithEmail = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewBtnConnectGooglePlus.setOnClickListener(null);
    viewBtnConnectGooglePlus = null;
    viewBtnConnectFacebook.setOnClickListener(null);
    viewBtnConnectFacebook = null;
    viewBtnConnectTwitter.setOnClickListener(null);
    viewBtnConnectTwitter = null;
    viewBtnConnectLine.setOnClickListener(null);
    viewBtnConnectLine = null;
    // The logo is cleared through setOnLongClickListener, to match how it was bound.
    viewImgLogo.setOnLongClickListener(null);
    viewImgLogo = null;
  }
}
