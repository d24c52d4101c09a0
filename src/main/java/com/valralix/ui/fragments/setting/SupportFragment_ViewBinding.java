/*
 * Fills SupportFragment's six view fields from the inflated layout and routes taps on the submit
 * button to onClickSubmit, then clears all of it in unbind. Each lookup throws if its id is
 * missing or the view has another type. viewSubmit keeps the button apart from the target's field,
 * so its listener can still be removed after the fields are nulled. A second unbind throws because
 * target is already null.
 */
package com.valralix.ui.fragments.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.valralix.R;

public class SupportFragment_ViewBinding implements Unbinder {
  private SupportFragment target;

  private View viewSubmit;

  public SupportFragment_ViewBinding(final SupportFragment target, View source) {
    this.target = target;

    View view;
    target.spSupportType = Utils.findRequiredViewAsType(source, R.id.spSupportType, "field 'spSupportType'", Spinner.class);
    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tvSubject, "field 'tvSubject'", TextView.class);
    target.edtSubject = Utils.findRequiredViewAsType(source, R.id.edtSubject, "field 'edtSubject'", EditText.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.edtDescription = Utils.findRequiredViewAsType(source, R.id.edtDescription, "field 'edtDescription'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClickSubmit'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", RoundTextView.class);
    viewSubmit = view;
    // This is where taps on btnSubmit reach onClickSubmit; the debouncing listener drops quick
    // repeat taps, so one double tap sends a single request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    SupportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spSupportType = null;
    target.tvSubject = null;
    target.edtSubject = null;
    target.tvDescription = null;
    target.edtDescription = null;
    target.btnSubmit = null;

    // Removing the listener drops the button's reference to its listener, which holds the
    // fragment.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
