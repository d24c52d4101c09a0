/*
 * Sets and clears the llRootView field of a FilterDateView for ButterKnife, finding the
 * LinearLayout in the source view. unbind nulls its target first, so a second unbind throws
 * IllegalStateException.
 */
package com.valralix.ui.widgets.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class FilterDateView_ViewBinding implements Unbinder {
  private FilterDateView target;

  public FilterDateView_ViewBinding(FilterDateView target, View source) {
    this.target = target;

    target.llRootView = Utils.findRequiredViewAsType(source, R.id.llRootView, "field 'llRootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FilterDateView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRootView = null;
  }
}
