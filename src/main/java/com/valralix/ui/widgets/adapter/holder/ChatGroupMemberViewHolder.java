/*
 * Renders one group chat member row with avatar, username, HTML follower count, and an admin label
 * that shows only when the user's isAdmin flag is set. The ViewGroup constructor inflates
 * item_group_member_chat, and the View constructor binds the fields. A null user is stored, but
 * the views are then left as they were.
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
import com.valralix.models.UserModel;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.ImageUtils;

public class ChatGroupMemberViewHolder extends BaseViewHolder<UserModel> {

    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;

    @BindView(R.id.tvUserName)
    TextView tvUsername;

    @BindView(R.id.tvFollower)
    TextView tvNumFollowers;

    @BindView(R.id.icTick)
    ImageView icTick;

    @BindView(R.id.parent)
    public View parent;

    @BindView(R.id.tvAdmin)
    TextView tvAdmin;



    UserModel user;

    public ChatGroupMemberViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member_chat, parent, false));
    }

    public ChatGroupMemberViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);

    }

    public void bindUser(UserModel user) {
        this.user = user;
        if (user == null) return;

        tvNumFollowers.setText(Html.fromHtml(getString(R.string.followers_html, this.user.followNumber)), TextView.BufferType.SPANNABLE);
        tvUsername.setText(this.user.username);
        // The tick icon is hidden for every member in this list.
        icTick.setVisibility(View.GONE);

        // Both branches set the visibility, so a recycled row never keeps the admin label of a
        // previous member.
        if (this.user.isAdmin){
            tvAdmin.setVisibility(View.VISIBLE);
        }else {
            tvAdmin.setVisibility(View.GONE);

        }
        ImageUtils.setImageUrl(itemView, ivAvatar, this.user.avatar);


    }
}
