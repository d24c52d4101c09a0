/*
 * Binds the viewer dialog's list, empty-state views and refresh layout to the fragment's fields,
 * and routes the done button's clicks to onClickDone. unbind clears all of this once.
 */
package com.valralix.ui.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class ViewerDialogFragment_ViewBinding implements Unbinder {
  private ViewerDialogFragment target;

  /**
   * The done view has no field on the fragment, so this reference is the only way unbind can reach
   * it to remove its listener.
   */
  private View doneView;

  @UiThread
  public ViewerDialogFragment_ViewBinding(final ViewerDialogFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvEmptyData = Utils.findRequiredViewAsType(source, R.id.tv_empty_data, "field 'tvEmptyData'", AppCompatTextView.class);
    target.viewEmptyData = Utils.findRequiredViewAsType(source, R.id.view_empty_data, "field 'viewEmptyData'", RelativeLayout.class);
    target.srlViewer = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlViewer'", SwipeRefreshLayout.class);
    // Bound only for its click, through a debouncing listener that lets a rapid double tap call
    // onClickDone just once.
    view = Utils.findRequiredView(source, R.id.tvDone, "method 'onClickDone'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewerDialogFragment target = this.target;
    // A second call throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvEmptyData = null;
    target.viewEmptyData = null;
    target.srlViewer = null;

    // Removing the listener drops the view's reference back to the fragment.
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
