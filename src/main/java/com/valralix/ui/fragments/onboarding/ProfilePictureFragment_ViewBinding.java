/*
 * Connects ProfilePictureFragment to its layout: the constructor looks up the circular image view
 * and both picture buttons, stores the image view in mImageView, and routes each button's clicks
 * through a DebouncingOnClickListener to onClick. unbind clears the field and both listeners.
 */
package com.valralix.ui.fragments.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.valralix.R;

public class ProfilePictureFragment_ViewBinding implements Unbinder {
  private ProfilePictureFragment target;

  private View btnTakeAPhotoView;
  private View btnUploadView;

  /**
   * Each required lookup throws if its id is missing from source, naming the field or method in
   * the message.
   */
  public ProfilePictureFragment_ViewBinding(final ProfilePictureFragment target, View source) {
    this.target = target;

    View view;
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mImageView'", CircularImageView.class);
    view = Utils.findRequiredView(source, R.id.btnTakeAPhoto, "method 'onClick'");
    btnTakeAPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUpload, "method 'onClick'");
    btnUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProfilePictureFragment target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;

    btnTakeAPhotoView.setOnClickListener(null);
    btnTakeAPhotoView = null;
    btnUploadView.setOnClickListener(null);
    btnUploadView = null;
  }
}
