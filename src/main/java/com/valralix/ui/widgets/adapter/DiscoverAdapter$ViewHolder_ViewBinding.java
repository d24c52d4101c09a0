/*
 * Binds the seven views of a discover row to a DiscoverAdapter.ViewHolder: avatar, position icon
 * and number, username, a count text, and the friend and follow buttons. unbind() clears them all
 * and throws IllegalStateException if it is called a second time.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class DiscoverAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DiscoverAdapter.ViewHolder target;

  public DiscoverAdapter$ViewHolder_ViewBinding(DiscoverAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivPosition = Utils.findRequiredViewAsType(source, R.id.iv_position, "field 'ivPosition'", ImageView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    // btnFriend and btnFollow are looked up as ImageView, so the layout must hold an ImageView or
    // a subclass of it under those ids.
    target.btnFriend = Utils.findRequiredViewAsType(source, R.id.btn_friend, "field 'btnFriend'", ImageView.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btnFollow'", ImageView.class);
  }

  @Override
  public void unbind() {
    DiscoverAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means the null check at the top catches a repeated
    // unbind().
    this.target = null;

    target.ivAvatar = null;
    target.ivPosition = null;
    target.tvPosition = null;
    target.tvUsername = null;
    target.tvNumber = null;
    target.btnFriend = null;
    target.btnFollow = null;
  }
}
