/*
 * Binds the update-payment screen's views into an UpdatePaymentFragment and sends taps on the save
 * button to its onSavePaymentClicked handler. The constructor resolves each view once from the
 * inflated source and fails fast if an id is missing. It keeps the save button so that unbind can
 * detach its listener after clearing the fragment's fields.
 */
package com.valralix.ui.fragments.earning;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class UpdatePaymentFragment_ViewBinding implements Unbinder {
  private UpdatePaymentFragment target;

  private View savePaymentView;

  public UpdatePaymentFragment_ViewBinding(final UpdatePaymentFragment target, View source) {
    this.target = target;

    View view;
    target.spPaymentMethod = Utils.findRequiredViewAsType(source, R.id.sp_payment_method, "field 'spPaymentMethod'", Spinner.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    // One lookup serves both the field and the click handler, so the view is fetched untyped here
    // and cast separately.
    view = Utils.findRequiredView(source, R.id.btn_save_payment, "field 'btnSavePayment' and method 'onSavePaymentClicked'");
    target.btnSavePayment = Utils.castView(view, R.id.btn_save_payment, "field 'btnSavePayment'", TextView.class);
    savePaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSavePaymentClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UpdatePaymentFragment target = this.target;
    // Unbinding works only once, because clearing target below makes a second call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spPaymentMethod = null;
    target.edtEmail = null;
    target.btnSavePayment = null;

    savePaymentView.setOnClickListener(null);
    savePaymentView = null;
  }
}
