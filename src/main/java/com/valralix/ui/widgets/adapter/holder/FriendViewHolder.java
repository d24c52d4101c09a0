/*
 * Binds a friend list row: avatar, username, follower count with singular or plural wording, a
 * live badge, and the friend and follow buttons. The buttons depend on who the row's user is. For
 * the signed-in user both are removed. For a viewer-type user both are hidden but keep their
 * space. For anyone else both are shown, with follow, friend-request and friend states taken from
 * the model. btnFriend and btnFollow are public, so code outside the holder can reach them.
 */
package com.valralix.ui.widgets.adapter.holder;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.ImageUtils;

public class FriendViewHolder extends BaseViewHolder<UserModel> {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;

    @BindView(R.id.btn_friend)
    public ImageView btnFriend;

    @BindView(R.id.btn_follow)
    public ImageView btnFollow;

    @BindView(R.id.tv_username)
    TextView tvUsername;

    @BindView(R.id.tv_num_followers)
    TextView tvNumFollowers;

    @BindView(R.id.tv_live_now)
    TextView tvLiveNow;

    UserModel user;

    public FriendViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false));
    }

    public FriendViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);

    }

    public void bindUser(UserModel user) {
        this.user = user;
        if (user == null) return;

        tvNumFollowers.setText(Html.fromHtml(getString(R.string.followers_html, this.user.followNumber)), TextView.BufferType.SPANNABLE);
        // A count of exactly 1 uses follower_formatted; any other count, including 0, uses
        // followers_formatted. Either branch replaces the text set on the line above.
        if(user.followNumber == 1){
            tvNumFollowers.setText(Html.fromHtml(getString(R.string.follower_formatted, this.user.followNumber)), TextView.BufferType.SPANNABLE);
        } else {
            tvNumFollowers.setText(Html.fromHtml(getString(R.string.followers_formatted, this.user.followNumber)), TextView.BufferType.SPANNABLE);
        }
        // isLive is an int flag, and only the value 1 shows the badge.
        tvLiveNow.setVisibility(this.user.isLive == 1 ? View.VISIBLE : View.GONE);
        tvUsername.setText(this.user.username);
        // Compared with the signed-in user's id from the session.
        if (user.id == SessionManager.CURRENT.getUserId()) {
            btnFriend.setVisibility(View.GONE);
            btnFollow.setVisibility(View.GONE);
        } else if (user.isViewerType) {
            // INVISIBLE hides the buttons while keeping their space in the row, unlike GONE in the
            // branch above.
            btnFriend.setVisibility(View.INVISIBLE);
            btnFollow.setVisibility(View.INVISIBLE);
        } else {
            btnFriend.setVisibility(View.VISIBLE);
            btnFollow.setVisibility(View.VISIBLE);
            // The follow and friend states are refreshed only in this branch; in the other two
            // branches the buttons aren't shown, so any earlier state on them doesn't appear.
            btnFollow.setSelected(this.user.isFollow);
            btnFriend.setActivated(this.user.hasRequestedFriend());
            // Only the text "friend", in any letter case, marks the button as selected; any other
            // value, including null, leaves it unselected.
            btnFriend.setSelected("friend".equalsIgnoreCase(user.friendStatus));

        }
        ImageUtils.setImageUrl(itemView, ivAvatar, this.user.avatar);


    }
}
