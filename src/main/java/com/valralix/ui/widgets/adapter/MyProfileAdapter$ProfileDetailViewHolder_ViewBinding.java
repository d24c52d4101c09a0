/*
 * Fills every view field of ProfileDetailViewHolder from the header row's inflated layout, and
 * clears them again on unbind. The holder's constructor creates this binding through
 * ButterKnife.bind, so these fields must be set here before it attaches click listeners to the
 * three tab views. Each lookup is required, so a layout lacking one of these ids fails here
 * instead of leaving a null field.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class MyProfileAdapter$ProfileDetailViewHolder_ViewBinding implements Unbinder {
  private MyProfileAdapter.ProfileDetailViewHolder target;

  public MyProfileAdapter$ProfileDetailViewHolder_ViewBinding(MyProfileAdapter.ProfileDetailViewHolder target, View source) {
    this.target = target;

    // coverLayout and the three tabs need only View, so they are fetched without a type cast; the
    // rest are cast to ImageView or TextView.
    target.coverLayout = Utils.findRequiredView(source, R.id.cover_layout, "field 'coverLayout'");
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    // ivBlurred is bound to the iv_cover_show id, not to an id matching its field name.
    target.ivBlurred = Utils.findRequiredViewAsType(source, R.id.iv_cover_show, "field 'ivBlurred'", ImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.profile_tab_broadcast = Utils.findRequiredView(source, R.id.profile_tab_broadcast, "field 'profile_tab_broadcast'");
    target.profile_tab_following = Utils.findRequiredView(source, R.id.profile_tab_following, "field 'profile_tab_following'");
    target.profile_tab_friends = Utils.findRequiredView(source, R.id.profile_tab_friends, "field 'profile_tab_friends'");
    target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_profile_full_name, "field 'tvFullName'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_profile_username, "field 'tvUsername'", TextView.class);
    target.tvNumBroadcasts = Utils.findRequiredViewAsType(source, R.id.tv_num_broadcasts, "field 'tvNumBroadcasts'", TextView.class);
    target.tvNumFollowing = Utils.findRequiredViewAsType(source, R.id.tv_num_following, "field 'tvNumFollowing'", TextView.class);
    target.tvNumFriends = Utils.findRequiredViewAsType(source, R.id.tv_num_friends, "field 'tvNumFriends'", TextView.class);
  }

  @Override
  public void unbind() {
    MyProfileAdapter.ProfileDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before clearing the fields makes any later unbind call hit the check
    // above.
    this.target = null;

    target.coverLayout = null;
    target.ivCover = null;
    target.ivBlurred = null;
    target.ivAvatar = null;
    target.profile_tab_broadcast = null;
    target.profile_tab_following = null;
    target.profile_tab_friends = null;
    target.tv_level = null;
    target.tvFullName = null;
    target.tvUsername = null;
    target.tvNumBroadcasts = null;
    target.tvNumFollowing = null;
    target.tvNumFriends = null;
  }
}
