/*
 * Looks up the section header's TextView by id and stores it in
 * NotificationHeaderViewHolder.tvHeader; the lookup is required, so a layout without
 * tv_noti_header throws at bind time. unbind clears the field and may run only once.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class NotificationSettingAdapter$NotificationHeaderViewHolder_ViewBinding implements Unbinder {
  private NotificationSettingAdapter.NotificationHeaderViewHolder target;

  public NotificationSettingAdapter$NotificationHeaderViewHolder_ViewBinding(NotificationSettingAdapter.NotificationHeaderViewHolder target,
      View source) {
    this.target = target;

    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_noti_header, "field 'tvHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationSettingAdapter.NotificationHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
  }
}
