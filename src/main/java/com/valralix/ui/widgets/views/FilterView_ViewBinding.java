/*
 * Assigns FilterView's hsvRootView and llRootView from a source view during ButterKnife.bind; each
 * lookup fails with an exception naming the field if its id is missing or has the wrong type.
 * unbind clears both fields and its own target, so a second unbind throws IllegalStateException.
 */
package com.valralix.ui.widgets.views;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class FilterView_ViewBinding implements Unbinder {
  private FilterView target;

  public FilterView_ViewBinding(FilterView target, View source) {
    this.target = target;

    target.hsvRootView = Utils.findRequiredViewAsType(source, R.id.hsvRootView, "field 'hsvRootView'", HorizontalScrollView.class);
    target.llRootView = Utils.findRequiredViewAsType(source, R.id.llRootView, "field 'llRootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FilterView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hsvRootView = null;
    target.llRootView = null;
  }
}
