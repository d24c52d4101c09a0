/*
 * Attaches debounced click listeners to the add-cover and change-cover layouts, both calling
 * coverClicked with the tapped view; no activity fields are set.
 */
package com.valralix.ui.activities.live;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class RtmpLiveStreamActivity_ViewBinding implements Unbinder {
  private RtmpLiveStreamActivity target;

  private View viewAddCover;

  private View viewChangeCover;

  public RtmpLiveStreamActivity_ViewBinding(final RtmpLiveStreamActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_cover_layout, "method 'coverClicked'");
    viewAddCover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // coverClicked receives the clicked view, which gives the activity a way to tell the add
        // and change layouts apart.
        target.coverClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_cover_layout, "method 'coverClicked'");
    viewChangeCover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.coverClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // With no view fields to null, unbind only clears target, so a second call throws, and then
    // detaches both listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewAddCover.setOnClickListener(null);
    viewAddCover = null;
    viewChangeCover.setOnClickListener(null);
    viewChangeCover = null;
  }
}
