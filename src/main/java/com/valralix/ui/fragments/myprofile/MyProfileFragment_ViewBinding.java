/*
 * Binds MyProfileFragment's views and click handlers. The constructor looks up the refresh layout,
 * the list and the settings icon from source. It routes clicks on the settings and back icons to
 * onButonClicked through DebouncingOnClickListener, which drops rapid repeat clicks. unbind
 * reverses this once, clearing the fragment's fields and both listeners, and throws if called a
 * second time.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class MyProfileFragment_ViewBinding implements Unbinder {

  private MyProfileFragment target;

  /**
   * Held only so unbind can remove its click listener.
   */
  private View viewProfileSetting;

  /**
   * Held only so unbind can remove its click listener; the fragment has no field for the back
   * icon.
   */
  private View viewProfileBack;

  public MyProfileFragment_ViewBinding(final MyProfileFragment target, View source) {
    this.target = target;

    View view;
    target.srlProfile = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlProfile'", SwipeRefreshLayout.class);
    target.rvProfile = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rvProfile'", RecyclerView.class);
    // The settings icon is looked up once and serves both as ivSetting and as a click target.
    view = Utils.findRequiredView(source, R.id.iv_profile_setting, "field 'ivSetting' and method 'onButonClicked'");
    target.ivSetting = Utils.castView(view, R.id.iv_profile_setting, "field 'ivSetting'", ImageView.class);
    viewProfileSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButonClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_profile_back, "method 'onButonClicked'");
    viewProfileBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButonClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MyProfileFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlProfile = null;
    target.rvProfile = null;
    target.ivSetting = null;

    viewProfileSetting.setOnClickListener(null);
    viewProfileSetting = null;
    viewProfileBack.setOnClickListener(null);
    viewProfileBack = null;
  }
}
