/*
 * Finds the row's five views by id in the inflated item and assigns them to the
 * AddFriendViewHolder fields; unbind sets the same fields to null so the holder no longer points
 * at the views. Every lookup is required, so a missing id or a view of the wrong class fails when
 * the binding is created, and the error names the field.
 */
package com.valralix.ui.widgets.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class AddFriendViewHolder_ViewBinding implements Unbinder {
  private AddFriendViewHolder target;

  public AddFriendViewHolder_ViewBinding(AddFriendViewHolder target, View source) {
    this.target = target;

    // parent is a plain View field, so it is looked up without a type check.
    target.parent = Utils.findRequiredView(source, R.id.parent, "field 'parent'");
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUsername'", TextView.class);
    target.tvNumFollowers = Utils.findRequiredViewAsType(source, R.id.tvFollower, "field 'tvNumFollowers'", TextView.class);
    target.icTick = Utils.findRequiredViewAsType(source, R.id.icTick, "field 'icTick'", ImageView.class);
  }

  @Override
  public void unbind() {
    AddFriendViewHolder target = this.target;
    // Calling unbind a second time throws, because target is cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parent = null;
    target.ivAvatar = null;
    target.tvUsername = null;
    target.tvNumFollowers = null;
    target.icTick = null;
  }
}
