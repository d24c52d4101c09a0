/*
 * Binds SettingFragment's settings list, version text and logout button from the given root view.
 * Logout clicks go through a debouncing listener to logoutClicked. unbind nulls the fields and
 * detaches the listener, and it may run only once.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View viewLogout;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.rvSetting = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvSetting'", RecyclerView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'logoutClicked'");
    // The button is kept so that unbind can remove its click listener. Without this, the listener
    // would keep holding the fragment.
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoutClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSetting = null;
    target.tvVersion = null;

    viewLogout.setOnClickListener(null);
    viewLogout = null;
  }
}
