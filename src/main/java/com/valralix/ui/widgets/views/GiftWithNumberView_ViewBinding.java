/*
 * Wires GiftWithNumberView's left image, three digit images and user-name label to views found in
 * a source view when ButterKnife.bind runs, and clears them on unbind. GiftWithNumberView passes
 * its separately inflated layout root as the source, so the ids are looked up inside that copy.
 * unbind drops its target first, so a second call throws IllegalStateException.
 */
package com.valralix.ui.widgets.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valralix.R;

public class GiftWithNumberView_ViewBinding implements Unbinder {
  private GiftWithNumberView target;

  public GiftWithNumberView_ViewBinding(GiftWithNumberView target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view is of
    // another type.
    target.leftWebpView = Utils.findRequiredViewAsType(source, R.id.left_webp_view, "field 'leftWebpView'", SimpleDraweeView.class);
    target.imgNumber1 = Utils.findRequiredViewAsType(source, R.id.number_1, "field 'imgNumber1'", SimpleDraweeView.class);
    target.imgNumber2 = Utils.findRequiredViewAsType(source, R.id.number_2, "field 'imgNumber2'", SimpleDraweeView.class);
    target.imgNumber3 = Utils.findRequiredViewAsType(source, R.id.number_3, "field 'imgNumber3'", SimpleDraweeView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftWithNumberView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftWebpView = null;
    target.imgNumber1 = null;
    target.imgNumber2 = null;
    target.imgNumber3 = null;
    target.tvUserName = null;
  }
}
