/*
 * Assigns the five add-member row views to SelectFriendViewHolder by id and sets them to null on
 * unbind. Lookups are required and type-checked, so the layout must hold parent, ivAvatar,
 * tvUserName, tvFollower and icTick, or binding fails and the error names the field. A second
 * unbind call throws.
 */
package com.valralix.ui.widgets.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class SelectFriendViewHolder_ViewBinding implements Unbinder {
  private SelectFriendViewHolder target;

  public SelectFriendViewHolder_ViewBinding(SelectFriendViewHolder target, View source) {
    this.target = target;

    target.parent = Utils.findRequiredView(source, R.id.parent, "field 'parent'");
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUsername'", TextView.class);
    target.tvNumFollowers = Utils.findRequiredViewAsType(source, R.id.tvFollower, "field 'tvNumFollowers'", TextView.class);
    // icTick must be an ImageView in the layout, or this lookup fails.
    target.icTick = Utils.findRequiredViewAsType(source, R.id.icTick, "field 'icTick'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectFriendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parent = null;
    target.ivAvatar = null;
    target.tvUsername = null;
    target.tvNumFollowers = null;
    target.icTick = null;
  }
}
