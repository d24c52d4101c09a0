/*
 * Looks up the gift row's avatar, time, content, gift icon, price and thanks container on top of
 * the root and divider bound by the base class. Each view is cast to the type the holder declares.
 * No click listeners are attached here, so unbind only nulls the fields and then calls the base
 * unbind.
 */
package com.valralix.ui.widgets.adapter.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.valralix.R;

public class NotificationAdapter$FriendSendGiftHolder_ViewBinding extends NotificationAdapter$BaseNotificationViewHolder_ViewBinding {
  private NotificationAdapter.FriendSendGiftHolder target;

  public NotificationAdapter$FriendSendGiftHolder_ViewBinding(
      NotificationAdapter.FriendSendGiftHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is absent from the inflated layout or
    // the view is not a CircularImageView, rather than later when the field is first used.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircularImageView.class);
    target.tvRequestTime = Utils.findRequiredViewAsType(source, R.id.tv_request_time, "field 'tvRequestTime'", TextView.class);
    target.tvRequestContent = Utils.findRequiredViewAsType(source, R.id.tv_request_content, "field 'tvRequestContent'", TextView.class);
    target.ivGiftIcon = Utils.findRequiredViewAsType(source, R.id.iv_gift_icon, "field 'ivGiftIcon'", ImageView.class);
    target.tvGiftPrice = Utils.findRequiredViewAsType(source, R.id.tv_gift_price, "field 'tvGiftPrice'", TextView.class);
    target.sayThanks = Utils.findRequiredViewAsType(source, R.id.btnSayThanks, "field 'sayThanks'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NotificationAdapter.FriendSendGiftHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvRequestTime = null;
    target.tvRequestContent = null;
    target.ivGiftIcon = null;
    target.tvGiftPrice = null;
    target.sayThanks = null;

    super.unbind();
  }
}
