/*
 * Binds the plain notification row's avatar, content and time views after the base binding has
 * stored the shared root and divider. unbind clears this class's own target first, which rejects a
 * second call. It then nulls its three fields and leaves the shared ones to the base unbind.
 */
package com.valralix.ui.widgets.adapter.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.valralix.R;

public class NotificationAdapter$ViewHolder_ViewBinding extends NotificationAdapter$BaseNotificationViewHolder_ViewBinding {
  private NotificationAdapter.ViewHolder target;

  public NotificationAdapter$ViewHolder_ViewBinding(NotificationAdapter.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircularImageView.class);
    target.tvRequestContent = Utils.findRequiredViewAsType(source, R.id.tv_request_content, "field 'tvRequestContent'", TextView.class);
    target.tvRequestTime = Utils.findRequiredViewAsType(source, R.id.tv_request_time, "field 'tvRequestTime'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvRequestContent = null;
    target.tvRequestTime = null;

    super.unbind();
  }
}
