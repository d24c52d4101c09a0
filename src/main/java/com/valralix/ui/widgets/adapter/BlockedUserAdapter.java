/*
 * Shows blocked users in a RecyclerView, one row per UserModel with avatar, username, follower
 * count and an unblock control. onCreateViewHolder inflates item_blocked_user into a
 * BlockedViewHolder, and onBindViewHolder fills it from getItem(position). Taps on the row, the
 * unblock text and the avatar all go to the listener inherited from BaseListAdapter with the same
 * kind of arguments. The caller tells them apart by the clicked view it receives.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.RecyclerView;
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
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.ImageUtils;

public class BlockedUserAdapter extends BaseListAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder here returns only BlockedViewHolder, whatever
        // the view type.
        bindBlockedViewHolder((BlockedViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createBlockedViewHolder(parent, type);
    }

    public BlockedViewHolder createBlockedViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_blocked_user, parent, false);
        return new BlockedViewHolder(view);
    }

    public void bindBlockedViewHolder(BlockedViewHolder blockedViewHolder, final int position) {
        if (blockedViewHolder != null) {
            blockedViewHolder.bind((UserModel) getItem(position));
            // The lambda keeps the position from bind time, and the item is looked up again with
            // getItem(position) only when the row is tapped.
            blockedViewHolder.itemView.setOnClickListener(view -> onItemClick(blockedViewHolder, position, view));
        }
    }

    private void onItemClick(BlockedViewHolder blockedViewHolder, int position, View view) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.onItemClickListener(recyclerView, blockedViewHolder, view, position, getItem(position), false);
        }
    }

    public class BlockedViewHolder extends BaseViewHolder<UserModel> {

        @BindView(R.id.iv_avatar) ImageView ivAvatar;
        @BindView(R.id.tv_username) TextView tvUsername;
        @BindView(R.id.tv_num_followers) TextView tvNumFollowers;
        @BindView(R.id.tv_unblock) TextView tvUnblock;

        public BlockedViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(UserModel user) {
            if (user == null) {
                return;
            }

            tvUsername.setText(user.username);
            // The follower count is formatted into the followers_html string and parsed as HTML,
            // so markup in that string renders as styled text.
            tvNumFollowers.setText(Html.fromHtml(getString(R.string.followers_html, user.followNumber)), TextView.BufferType.SPANNABLE);

            ImageUtils.setImageUrl(itemView, ivAvatar, user.avatar);

            // Listeners are replaced on every bind, so a recycled holder reports the user it shows
            // now rather than an earlier one.
            tvUnblock.setOnClickListener(view -> onUnblockClick(user, view));
            ivAvatar.setOnClickListener(view -> onAvatarClick(user, view));
        }

        private void onUnblockClick(UserModel user, View view) {
            if (listener != null) {
                // Unlike the row tap, this reports getAdapterPosition() at tap time together with
                // the user captured at bind.
                listener.onItemClickListener(recyclerView, this, view, getAdapterPosition(), user, false);
            }
        }

        private void onAvatarClick(UserModel user, View view) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, view, getAdapterPosition(), user, false);
            }
        }
    }
}
