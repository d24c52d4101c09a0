/*
 * Looks up the six friend-row views by their snake_case ids and assigns them to FriendViewHolder's
 * fields, then clears them again on unbind. Each lookup is required and type-checked, so a missing
 * id or a mismatched view class fails when the binding is created, and the error names the field.
 * unbind throws if it is called a second time.
 */
package com.valralix.ui.widgets.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class FriendViewHolder_ViewBinding implements Unbinder {
  private FriendViewHolder target;

  public FriendViewHolder_ViewBinding(FriendViewHolder target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    // The item_friend layout must hold both buttons as ImageView, since findRequiredViewAsType
    // checks the class.
    target.btnFriend = Utils.findRequiredViewAsType(source, R.id.btn_friend, "field 'btnFriend'", ImageView.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btnFollow'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvNumFollowers = Utils.findRequiredViewAsType(source, R.id.tv_num_followers, "field 'tvNumFollowers'", TextView.class);
    target.tvLiveNow = Utils.findRequiredViewAsType(source, R.id.tv_live_now, "field 'tvLiveNow'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.btnFriend = null;
    target.btnFollow = null;
    target.tvUsername = null;
    target.tvNumFollowers = null;
    target.tvLiveNow = null;
  }
}
