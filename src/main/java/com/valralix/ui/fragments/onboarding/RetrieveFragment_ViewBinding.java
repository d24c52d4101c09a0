/*
 * Connects RetrieveFragment to its layout: the constructor looks up the email label, field, error
 * text and retrieve button, assigns them to the fragment, and routes button clicks through a
 * DebouncingOnClickListener to onClick. unbind nulls the four fields and removes the listener.
 */
package com.valralix.ui.fragments.onboarding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.valralix.R;

public class RetrieveFragment_ViewBinding implements Unbinder {
  private RetrieveFragment target;

  private View btnRetrieveView;

  public RetrieveFragment_ViewBinding(final RetrieveFragment target, View source) {
    this.target = target;

    View view;
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    target.tvErrorEmail = Utils.findRequiredViewAsType(source, R.id.tvErrorEmail, "field 'tvErrorEmail'", TextView.class);
    // The button is looked up once and serves two roles: it is cast to RoundTextView for the field
    // and also kept as btnRetrieveView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btnRetrieve, "field 'btnRetrieve' and method 'onClick'");
    target.btnRetrieve = Utils.castView(view, R.id.btnRetrieve, "field 'btnRetrieve'", RoundTextView.class);
    btnRetrieveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RetrieveFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmail = null;
    target.edtEmail = null;
    target.tvErrorEmail = null;
    target.btnRetrieve = null;

    btnRetrieveView.setOnClickListener(null);
    btnRetrieveView = null;
  }
}
