/*
 * Wires the crop activity's layout into its fields and its click handler, then undoes that wiring.
 * The constructor looks up each required view by id and assigns it to the activity. It also
 * attaches debouncing listeners to the rotate-left, rotate-right and flip views, all calling the
 * activity's onClick. Those three views are kept so unbind can detach their listeners. unbind
 * clears every field and listener and may run only once.
 */
package com.valralix.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albinmathew.photocrop.photoview.PhotoView;
import com.valralix.R;

public class CropCoverActivity_ViewBinding implements Unbinder {
  private CropCoverActivity target;
  private View rotateLeftView;
  private View rotateRightView;
  private View flipView;

  public CropCoverActivity_ViewBinding(CropCoverActivity target, View source) {
    this.target = target;
    // Each required lookup throws, naming the field, if the id is absent or the view has the wrong
    // type, so a layout mismatch surfaces at bind time.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mImageView'", PhotoView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.ivToolbarBack = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'ivToolbarBack'", ImageView.class);
    target.ivToolbarRight1 = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_right1, "field 'ivToolbarRight1'", ImageView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    View view;
    view = Utils.findRequiredView(source, R.id.rotateLeft, "method 'onClick'");
    rotateLeftView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // on top of the activity's own debounce check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotateRight, "method 'onClick'");
    rotateRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.flip, "method 'onClick'");
    flipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CropCoverActivity target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.tvToolbarTitle = null;
    target.ivToolbarBack = null;
    target.ivToolbarRight1 = null;
    target.loadingView = null;

    // Removing the listeners stops these views from holding references back to the activity.
    rotateLeftView.setOnClickListener(null);
    rotateLeftView = null;
    rotateRightView.setOnClickListener(null);
    rotateRightView = null;
    flipView.setOnClickListener(null);
    flipView = null;
  }
}
