/*
 * Wires a BlockedUserAdapter.BlockedViewHolder to the four views in its row layout, and later
 * clears them. The constructor finds each view by id under the source view and stores it on the
 * holder. unbind() nulls those same fields and works once: a second call finds no target and
 * throws IllegalStateException.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class BlockedUserAdapter$BlockedViewHolder_ViewBinding implements Unbinder {
  private BlockedUserAdapter.BlockedViewHolder target;

  public BlockedUserAdapter$BlockedViewHolder_ViewBinding(
      BlockedUserAdapter.BlockedViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from the layout or the view is not of the
    // given class, and the quoted field name appears in that error message.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvNumFollowers = Utils.findRequiredViewAsType(source, R.id.tv_num_followers, "field 'tvNumFollowers'", TextView.class);
    target.tvUnblock = Utils.findRequiredViewAsType(source, R.id.tv_unblock, "field 'tvUnblock'", TextView.class);
  }

  @Override
  public void unbind() {
    BlockedUserAdapter.BlockedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvUsername = null;
    target.tvNumFollowers = null;
    target.tvUnblock = null;
  }
}
