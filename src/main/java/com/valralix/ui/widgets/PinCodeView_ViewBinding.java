/*
 * Fills PinCodeView's edtBlind and six box fields from the view's children by id. The lookup fails
 * if an id is missing or a view is not a TextView. unbind sets every field to null and throws if
 * it is called again.
 */
package com.valralix.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class PinCodeView_ViewBinding implements Unbinder {
  private PinCodeView target;

  public PinCodeView_ViewBinding(PinCodeView target, View source) {
    this.target = target;

    target.edtBlind = Utils.findRequiredViewAsType(source, R.id.edtBlind, "field 'edtBlind'", TextView.class);
    target.tvCode1 = Utils.findRequiredViewAsType(source, R.id.tvCode1, "field 'tvCode1'", TextView.class);
    target.tvCode2 = Utils.findRequiredViewAsType(source, R.id.tvCode2, "field 'tvCode2'", TextView.class);
    target.tvCode3 = Utils.findRequiredViewAsType(source, R.id.tvCode3, "field 'tvCode3'", TextView.class);
    target.tvCode4 = Utils.findRequiredViewAsType(source, R.id.tvCode4, "field 'tvCode4'", TextView.class);
    target.tvCode5 = Utils.findRequiredViewAsType(source, R.id.tvCode5, "field 'tvCode5'", TextView.class);
    target.tvCode6 = Utils.findRequiredViewAsType(source, R.id.tvCode6, "field 'tvCode6'", TextView.class);
  }

  @Override
  public void unbind() {
    PinCodeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtBlind = null;
    target.tvCode1 = null;
    target.tvCode2 = null;
    target.tvCode3 = null;
    target.tvCode4 = null;
    target.tvCode5 = null;
    target.tvCode6 = null;
  }
}
