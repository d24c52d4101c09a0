/*
 * Connects the two text views of a LevelAdapter.AmountViewHolder row by id and clears them again
 * in unbind. A missing view or a view of the wrong type makes the constructor throw. After unbind
 * the target reference is dropped, and a second unbind call throws IllegalStateException.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class LevelAdapter$AmountViewHolder_ViewBinding implements Unbinder {
  private LevelAdapter.AmountViewHolder target;

  public LevelAdapter$AmountViewHolder_ViewBinding(LevelAdapter.AmountViewHolder target,
      View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    LevelAdapter.AmountViewHolder target = this.target;
    // Guards against clearing the same holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
    target.tvContent = null;
  }
}
