/*
 * Connects PhotoFragment's three view fields to the views with matching ids, and routes clicks on
 * the download icon to onDownload. unbind undoes this and can run only once.
 */
package com.valralix.ui.fragments.viewphotos;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;
import com.valralix.ui.widgets.views.TouchImageView;

public class PhotoFragment_ViewBinding implements Unbinder {
  private PhotoFragment target;

  private View downloadView;

  /**
   * Lookups fail if an id is missing or the view has another type. The download view is kept in
   * downloadView so its listener can be removed later.
   */
  public PhotoFragment_ViewBinding(final PhotoFragment target, View source) {
    this.target = target;

    View view;
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'ivPhoto'", TouchImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'ivDownload' and method 'onDownload'");
    target.ivDownload = Utils.castView(view, R.id.iv_download, "field 'ivDownload'", ImageView.class);
    downloadView = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownload(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.progressBar = null;
    target.ivDownload = null;

    // Removing the listener frees the view's link to the fragment.
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
