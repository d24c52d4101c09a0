/*
 * Connects ViewPhotosFragment's pager and indicator fields to their views, and routes clicks on
 * the close icon to onCloseClicked. unbind clears all of this once.
 */
package com.valralix.ui.fragments.viewphotos;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;
import com.viewpagerindicator.CirclePageIndicator;

public class ViewPhotosFragment_ViewBinding implements Unbinder {
  private ViewPhotosFragment target;

  private View closeView;

  public ViewPhotosFragment_ViewBinding(final ViewPhotosFragment target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.circlePageIndicator = Utils.findRequiredViewAsType(source, R.id.circlePageIndicator, "field 'circlePageIndicator'", CirclePageIndicator.class);
    // The close view is not stored in a fragment field. It is kept only in closeView so its
    // listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClicked'");
    closeView = view;
    // The debouncing listener drops a click that follows right after another, so close runs once
    // per quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ViewPhotosFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.circlePageIndicator = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
