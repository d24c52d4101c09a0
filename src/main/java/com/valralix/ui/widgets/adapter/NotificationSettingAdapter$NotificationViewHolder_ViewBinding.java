/*
 * Binds the title text and the switch of a notification setting row into NotificationViewHolder
 * when the holder is constructed, failing fast if either required id is missing from the row
 * layout. unbind clears both fields and its own target, so calling it a second time throws
 * IllegalStateException.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class NotificationSettingAdapter$NotificationViewHolder_ViewBinding implements Unbinder {
  private NotificationSettingAdapter.NotificationViewHolder target;

  public NotificationSettingAdapter$NotificationViewHolder_ViewBinding(NotificationSettingAdapter.NotificationViewHolder target, View source) {
    this.target = target;

    target.tvNotiTitle = Utils.findRequiredViewAsType(source, R.id.tv_noti_title, "field 'tvNotiTitle'", AppCompatTextView.class);
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    NotificationSettingAdapter.NotificationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNotiTitle = null;
    target.switchNotification = null;
  }
}
