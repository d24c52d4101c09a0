/*
 * Shows the users in a LikesResponse as rows with an avatar, a username and a follower count, all
 * in a single view type inflated from item_like. Each bind also sets the row's click listener,
 * which forwards the bound user and the row's current adapter position to the base adapter's
 * listener.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.models.response.LikesResponse;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.ImageUtils;

public class LikeAdapter extends BaseListAdapter<LikesResponse.User, RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LikeAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like, parent, false));
    }

    /**
     * The cast always succeeds because onCreateViewHolder only creates this adapter's ViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).bind(getItem(position));
    }

    public class ViewHolder extends BaseViewHolder<LikesResponse.User> {

        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;

        @BindView(R.id.tvUserName)
        TextView tvUserName;

        @BindView(R.id.tvFollowers)
        TextView tvFollowers;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(LikesResponse.User item) {
            if (item == null) {
                return;
            }

            // A null or empty avatar sets the placeholder directly, which also replaces any
            // picture left from a recycled row.
            if (item.avatar == null || item.avatar.isEmpty()) {
                ivAvatar.setImageResource(R.drawable.placeholder_avatar);
            } else {
                ImageUtils.setImageUrl(ivAvatar, ivAvatar, item.avatar, R.drawable.placeholder_avatar);
            }

            tvUserName.setText(item.username);

            // Only a count of exactly 1 uses the singular string; 0 and larger counts use the
            // plural one.
            if (item.follow_number == 1) {
                tvFollowers.setText(getString(R.string.follower_formatted, item.follow_number));
            } else {
                tvFollowers.setText(getString(R.string.followers_formatted, item.follow_number));
            }

            // The lambda captures the bound item, while the position is read at click time through
            // getAdapterPosition.
            itemView.setOnClickListener(v -> onItemClicked(item, v));
        }

        private void onItemClicked(LikesResponse.User item, View v) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), item, false);
            }
        }
    }
}
