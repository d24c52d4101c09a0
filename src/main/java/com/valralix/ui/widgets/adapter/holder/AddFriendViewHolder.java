/*
 * Fills one row of the add-member list with a user's avatar, username and HTML-styled follower
 * count, and always hides the tick icon. The ViewGroup constructor inflates
 * item_add_member_group_chat, and the View constructor binds the annotated fields through
 * ButterKnife. bindUser stores the user even when it is null, and in that case it leaves the views
 * showing whatever they held before.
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

public class AddFriendViewHolder extends BaseViewHolder<UserModel> {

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

    /**
     * Set on every bindUser call, including with null, so it holds the user from the most recent
     * bind.
     */
    UserModel user;

    public AddFriendViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_member_group_chat, parent, false));
    }

    public AddFriendViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);

    }

    public void bindUser(UserModel user) {
        this.user = user;
        if (user == null) return;

        // followNumber is formatted into the HTML string resource and rendered as styled text.
        tvNumFollowers.setText(Html.fromHtml(getString(R.string.followers_html, this.user.followNumber)), TextView.BufferType.SPANNABLE);
        tvUsername.setText(this.user.username);
        icTick.setVisibility(View.GONE);
        ImageUtils.setImageUrl(itemView, ivAvatar, this.user.avatar);


    }
}
