/*
 * Connects LevelAdapter.InfoViewHolder's level text and CircularSeekBar to the header layout's
 * views, which must exist with the matching types or the constructor throws. unbind nulls both
 * holder fields and this binding's target, and a second unbind call throws IllegalStateException.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;
import com.valralix.ui.widgets.views.CircularSeekBar;

public class LevelAdapter$InfoViewHolder_ViewBinding implements Unbinder {
  private LevelAdapter.InfoViewHolder target;

  public LevelAdapter$InfoViewHolder_ViewBinding(LevelAdapter.InfoViewHolder target, View source) {
    this.target = target;

    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.circular_seek_bar, "field 'seekBar'", CircularSeekBar.class);
  }

  @Override
  public void unbind() {
    LevelAdapter.InfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first is what makes a repeated unbind reach the exception above.
    this.target = null;

    target.tvLevel = null;
    target.seekBar = null;
  }
}
