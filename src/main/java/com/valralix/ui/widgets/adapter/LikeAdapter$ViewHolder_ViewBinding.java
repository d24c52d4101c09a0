/*
 * Connects the avatar, username and follower-count views of a LikeAdapter.ViewHolder row to its
 * fields by id, and throws if any view is missing or of the wrong type. unbind nulls the three
 * fields and the target reference, so a second unbind call throws IllegalStateException.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class LikeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LikeAdapter.ViewHolder target;

  public LikeAdapter$ViewHolder_ViewBinding(LikeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvFollowers = Utils.findRequiredViewAsType(source, R.id.tvFollowers, "field 'tvFollowers'", TextView.class);
  }

  @Override
  public void unbind() {
    LikeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes the null check above reject a repeated
    // unbind.
    this.target = null;

    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvFollowers = null;
  }
}
