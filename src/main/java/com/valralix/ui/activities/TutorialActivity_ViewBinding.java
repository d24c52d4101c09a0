/*
 * ButterKnife binding for TutorialActivity: the constructor looks up viewPager and tabLayout,
 * which must be present, and stores them in the activity's fields. It also wires tvClose to
 * onClickClose through a debouncing click listener. unbind reverses all of this and throws if it
 * is called a second time.
 */
package com.valralix.ui.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  private View closeView;

  public TutorialActivity_ViewBinding(final TutorialActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.tvClose, "method 'onClickClose'");
    // The close view is kept so unbind can remove its listener.
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat unbind fail with the state exception above.
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
