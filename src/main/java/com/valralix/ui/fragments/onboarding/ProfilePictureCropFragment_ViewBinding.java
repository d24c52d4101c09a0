/*
 * Connects the crop fragment's annotated fields and click handler to views in the inflated layout,
 * and releases them again. The constructor looks up the image and overlay views and routes
 * rotateLeft, rotateRight and flip clicks to the fragment's onClick. unbind reverses each step.
 */
package com.valralix.ui.fragments.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albinmathew.photocrop.cropoverlay.CropOverlayView;
import com.albinmathew.photocrop.photoview.PhotoView;
import com.valralix.R;

public class ProfilePictureCropFragment_ViewBinding implements Unbinder {
  private ProfilePictureCropFragment target;

  /**
   * View references are kept so unbind can remove the listeners it installed.
   */
  private View rotateLeftView;

  private View rotateRightView;

  private View flipView;

  public ProfilePictureCropFragment_ViewBinding(final ProfilePictureCropFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups fail immediately if the id is missing or the view has another type, naming
    // the field in the message.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mImageView'", PhotoView.class);
    target.mCropOverlayView = Utils.findRequiredViewAsType(source, R.id.crop_overlay, "field 'mCropOverlayView'", CropOverlayView.class);
    view = Utils.findRequiredView(source, R.id.rotateLeft, "method 'onClick'");
    rotateLeftView = view;
    // DebouncingOnClickListener discards rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotateRight, "method 'onClick'");
    rotateRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flip, "method 'onClick'");
    flipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * May run only once: it clears target first, so a second call finds it null and throws. Fields
   * and listeners are nulled so the released views no longer point back to the fragment.
   */
  @Override
  public void unbind() {
    ProfilePictureCropFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mCropOverlayView = null;

    rotateLeftView.setOnClickListener(null);
    rotateLeftView = null;
    rotateRightView.setOnClickListener(null);
    rotateRightView = null;
    flipView.setOnClickListener(null);
    flipView = null;
  }
}
