/*
 * Binds LiveEndActivity's six text views from the given root by id and routes btnHome clicks to
 * onHomeClick through a debounced listener; unbind nulls those fields and detaches the listener.
 */
package com.valralix.ui.activities.live;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class LiveEndActivity_ViewBinding implements Unbinder {
  private LiveEndActivity target;

  private View viewBtnHome;

  public LiveEndActivity_ViewBinding(final LiveEndActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type.
    target.tvViewer = Utils.findRequiredViewAsType(source, R.id.tvViewer, "field 'tvViewer'", TextView.class);
    target.tvNewFan = Utils.findRequiredViewAsType(source, R.id.tvNewFan, "field 'tvNewFan'", TextView.class);
    target.tvHearts = Utils.findRequiredViewAsType(source, R.id.tvHearts, "field 'tvHearts'", TextView.class);
    target.tvGifts = Utils.findRequiredViewAsType(source, R.id.tvGifts, "field 'tvGifts'", TextView.class);
    // btnHome is both a field and a click target, so the view is also kept in viewBtnHome for
    // unbind to remove its listener.
    view = Utils.findRequiredView(source, R.id.btnHome, "field 'btnHome' and method 'onHomeClick'");
    target.btnHome = Utils.castView(view, R.id.btnHome, "field 'btnHome'", TextView.class);
    viewBtnHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeClick();
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields, so a second unbind throws IllegalStateException instead
    // of touching the activity again.
    LiveEndActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvViewer = null;
    target.tvNewFan = null;
    target.tvHearts = null;
    target.tvGifts = null;
    target.btnHome = null;
    target.tvTime = null;

    viewBtnHome.setOnClickListener(null);
    viewBtnHome = null;
  }
}
