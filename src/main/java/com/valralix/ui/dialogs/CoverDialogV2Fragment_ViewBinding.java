/*
 * Binds the dialog form of the cover picker the same way as the fragment form: it fills the title
 * and message fields and sends gallery and take-photo taps through debounced listeners to
 * onButtonClicked with the tapped view. unbind nulls the fields, detaches both listeners and
 * throws on a second call.
 */
package com.valralix.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

/**
 * Keeps both clickable views so that unbind can clear their listeners.
 */
public class CoverDialogV2Fragment_ViewBinding implements Unbinder {
  private CoverDialogV2Fragment target;

  private View galleryView;

  private View takePhotoView;

  /**
   * Views are looked up in the layout inflated in onCreate, and each id is required, so a missing
   * one throws.
   */
  public CoverDialogV2Fragment_ViewBinding(final CoverDialogV2Fragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_from_gallery, "method 'onButtonClicked'");
    galleryView = view;
    // Passes the tapped view so onButtonClicked can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_take_photo, "method 'onButtonClicked'");
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CoverDialogV2Fragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMessage = null;

    // Detaching listeners drops their references to the dialog.
    galleryView.setOnClickListener(null);
    galleryView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
  }
}
