/*
 * Butter Knife binding that assigns the three required image views to TutorialItemFragment's
 * fields and throws when one is missing or of another type. unbind nulls them and the target, and
 * a second unbind throws.
 */
package com.valralix.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class TutorialItemFragment_ViewBinding implements Unbinder {
  private TutorialItemFragment target;

  public TutorialItemFragment_ViewBinding(TutorialItemFragment target, View source) {
    this.target = target;

    target.ivText = Utils.findRequiredViewAsType(source, R.id.iv_text, "field 'ivText'", ImageView.class);
    target.ivPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    target.ivBottomIcon = Utils.findRequiredViewAsType(source, R.id.iv_bottom_icon, "field 'ivBottomIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    TutorialItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivText = null;
    target.ivPhone = null;
    target.ivBottomIcon = null;
  }
}
