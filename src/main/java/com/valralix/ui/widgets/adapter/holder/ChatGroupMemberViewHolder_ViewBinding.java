/*
 * Attaches the six member-row views, including the admin label, to ChatGroupMemberViewHolder by
 * id. Binding fails at creation, naming the field, if any view is missing or of the wrong class.
 * unbind clears the same six fields and may be called only once.
 */
package com.valralix.ui.widgets.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class ChatGroupMemberViewHolder_ViewBinding implements Unbinder {
  private ChatGroupMemberViewHolder target;

  public ChatGroupMemberViewHolder_ViewBinding(ChatGroupMemberViewHolder target, View source) {
    this.target = target;

    target.parent = Utils.findRequiredView(source, R.id.parent, "field 'parent'");
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUsername'", TextView.class);
    target.tvNumFollowers = Utils.findRequiredViewAsType(source, R.id.tvFollower, "field 'tvNumFollowers'", TextView.class);
    target.icTick = Utils.findRequiredViewAsType(source, R.id.icTick, "field 'icTick'", ImageView.class);
    // The item layout must contain tvAdmin as a TextView, or the binding fails as soon as it is
    // constructed.
    target.tvAdmin = Utils.findRequiredViewAsType(source, R.id.tvAdmin, "field 'tvAdmin'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatGroupMemberViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind finds null and throws.
    this.target = null;

    target.parent = null;
    target.ivAvatar = null;
    target.tvUsername = null;
    target.tvNumFollowers = null;
    target.icTick = null;
    target.tvAdmin = null;
  }
}
