/*
 * Connects ChangePasswordFragment's annotated fields to the views of a layout and sends
 * confirm-button clicks to onClickConfirm; unbind undoes both. The constructor looks up each view
 * by id and checks its type. It keeps the button view in a separate field so that its listener can
 * still be removed after the fragment's fields are cleared.
 */
package com.valralix.ui.fragments.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.valralix.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  private ChangePasswordFragment target;

  /**
   * Held apart from target.btnConfirm so that unbind can still reach this view to remove its
   * listener after the target's field is nulled.
   */
  private View btnConfirmView;

  public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvCurrentPassword = Utils.findRequiredViewAsType(source, R.id.tvCurrentPassword, "field 'tvCurrentPassword'", TextView.class);
    target.edtCurrentPassword = Utils.findRequiredViewAsType(source, R.id.edtCurrentPassword, "field 'edtCurrentPassword'", EditText.class);
    target.tvNewPassword = Utils.findRequiredViewAsType(source, R.id.tvNewPassword, "field 'tvNewPassword'", TextView.class);
    target.edtNewPassword = Utils.findRequiredViewAsType(source, R.id.edtNewPassword, "field 'edtNewPassword'", EditText.class);
    target.tvNewPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.tvNewPasswordConfirm, "field 'tvNewPasswordConfirm'", TextView.class);
    target.edtNewPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.edtNewPasswordConfirm, "field 'edtNewPasswordConfirm'", EditText.class);
    // The button is looked up as a plain View first, so the same reference serves both the typed
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClickConfirm'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", RoundTextView.class);
    btnConfirmView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it resets, so a fast double tap
    // does not call onClickConfirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordFragment target = this.target;
    // A second call to unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentPassword = null;
    target.edtCurrentPassword = null;
    target.tvNewPassword = null;
    target.edtNewPassword = null;
    target.tvNewPasswordConfirm = null;
    target.edtNewPasswordConfirm = null;
    target.btnConfirm = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
