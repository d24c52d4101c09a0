/*
 * Copies the four views of an attachment tile into the view holder's fields, by id and type: the
 * image, the error label, the delete button and the plus frame. unbind nulls them again.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class AttachAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AttachAdapter.ViewHolder target;

  public AttachAdapter$ViewHolder_ViewBinding(AttachAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is used only in the error raised when a view is missing or has the
    // wrong type.
    target.ivAttach = Utils.findRequiredViewAsType(source, R.id.ivAttach, "field 'ivAttach'", ImageView.class);
    target.tvPhotoError = Utils.findRequiredViewAsType(source, R.id.tvPhotoError, "field 'tvPhotoError'", TextView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", ImageButton.class);
    target.flPlus = Utils.findRequiredViewAsType(source, R.id.flPlus, "field 'flPlus'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AttachAdapter.ViewHolder target = this.target;
    // Unbinding a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAttach = null;
    target.tvPhotoError = null;
    target.btnDelete = null;
    target.flPlus = null;
  }
}
