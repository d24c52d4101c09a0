/*
 * Wires the four view fields of a payment row holder to the views inside its inflated layout, and
 * clears them again. The constructor looks each view up by id under the given root and stores it
 * straight into the holder's fields. unbind nulls those fields and drops the holder reference.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class PaymentMethodAdapter$PaymentViewHolder_ViewBinding implements Unbinder {
  private PaymentMethodAdapter.PaymentViewHolder target;

  public PaymentMethodAdapter$PaymentViewHolder_ViewBinding(PaymentMethodAdapter.PaymentViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is used only to name the field in the error when the view is missing
    // or has the wrong type.
    target.ivPaymentIcon = Utils.findRequiredViewAsType(source, R.id.iv_payment_icon, "field 'ivPaymentIcon'", ImageView.class);
    target.tvPaymentMethod = Utils.findRequiredViewAsType(source, R.id.tv_payment_method, "field 'tvPaymentMethod'", TextView.class);
    target.tvPaymentEmail = Utils.findRequiredViewAsType(source, R.id.tv_payment_email, "field 'tvPaymentEmail'", TextView.class);
    // ivSelected is declared as a plain View, so this lookup does not check the view's class.
    target.ivSelected = Utils.findRequiredView(source, R.id.iv_selected, "field 'ivSelected'");
  }

  @Override
  public void unbind() {
    PaymentMethodAdapter.PaymentViewHolder target = this.target;
    // this.target is cleared before the fields, so a second unbind finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPaymentIcon = null;
    target.tvPaymentMethod = null;
    target.tvPaymentEmail = null;
    target.ivSelected = null;
  }
}
