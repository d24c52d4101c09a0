/*
 * Fills HomeFragment's four view fields from the inflated view by ID, failing if a view is missing
 * or has the wrong type. On unbind it sets them to null and then lets the base class clear its own
 * bindings.
 */
package com.valralix.ui.fragments;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valralix.R;
import com.valralix.ui.fragments.base.BaseHeLoBottomViewFragment_ViewBinding;

public class HomeFragment_ViewBinding extends BaseHeLoBottomViewFragment_ViewBinding {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the ID is absent
    // from the view.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tvHostEnvironment = Utils.findRequiredViewAsType(source, R.id.tvHostEnvironment, "field 'tvHostEnvironment'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.tvHostEnvironment = null;

    // The base class clears its own bindings only after this class has cleared its fields.
    super.unbind();
  }
}
