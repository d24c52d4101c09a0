/*
 * Fills the ivIcon and tvText fields of a FilterItemView from a source view when ButterKnife.bind
 * is called, and clears them on unbind. Each lookup fails with an exception naming the field if
 * the id is absent or of another type. unbind drops its target reference first, so calling it
 * twice throws IllegalStateException.
 */
package com.valralix.ui.widgets.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class FilterItemView_ViewBinding implements Unbinder {
  private FilterItemView target;

  public FilterItemView_ViewBinding(FilterItemView target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvText = null;
  }
}
