/*
 * Looks up the root and vertical divider that every notification row has and stores them on the
 * holder. unbind clears both fields and drops the holder reference.
 */
package com.valralix.ui.widgets.adapter.notification;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class NotificationAdapter$BaseNotificationViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.BaseNotificationViewHolder target;

  public NotificationAdapter$BaseNotificationViewHolder_ViewBinding(
      NotificationAdapter.BaseNotificationViewHolder target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.notification_root, "field 'rootView'");
    target.verticalDivider = Utils.findRequiredView(source, R.id.vertical_divider, "field 'verticalDivider'");
  }

  @Override
  public void unbind() {
    NotificationAdapter.BaseNotificationViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of nulling
    // fields again. Subclass unbind methods call this last, after clearing their own fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.verticalDivider = null;
  }
}
