/*
 * Assigns the recycler view and the swipe-refresh layout from the inflated layout into
 * NotificationsSettingFragment's fields and nulls them in unbind. The constructor throws if either
 * id is missing or the view has another type.
 */
package com.valralix.ui.fragments.setting;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class NotificationsSettingFragment_ViewBinding implements Unbinder {
  private NotificationsSettingFragment target;

  public NotificationsSettingFragment_ViewBinding(NotificationsSettingFragment target,
                                                  View source) {
    this.target = target;

    target.rvNotificaion = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvNotificaion'", RecyclerView.class);
    target.srlNotification = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlNotification'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NotificationsSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the guard above makes a second unbind throw rather
    // than run twice.
    this.target = null;

    target.rvNotificaion = null;
    target.srlNotification = null;
  }
}
