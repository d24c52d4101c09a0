/*
 * Connects VersionFragment's retry button to its btnRetry field and onRetry method, and undoes
 * both in unbind.
 */
package com.valralix.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class VersionFragment_ViewBinding implements Unbinder {
  private VersionFragment target;

  private View retryView;

  public VersionFragment_ViewBinding(final VersionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no btn_retry, so this layout must contain that
    // view.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetry'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", TextView.class);
    // The view is kept so unbind can remove its click listener.
    retryView = view;
    // DebouncingOnClickListener drops repeated taps until the main thread re-enables it, so a
    // quick double tap calls onRetry once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRetry(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VersionFragment target = this.target;
    // A second unbind call fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRetry = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}
