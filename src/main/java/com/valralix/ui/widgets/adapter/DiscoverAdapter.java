/*
 * Shows a discover list of users as ranked rows, with a number and icon beside each name that
 * depend on the current FilterItem type. Each row shows its 1-based rank, a coloured star only on
 * the first row, the user's avatar and name, and follow and friend buttons that are hidden on the
 * session user's own row. Friend, follow and row taps all reach the listener from BaseListAdapter
 * with the same arguments apart from the clicked view. setFilterItem changes the counts only when
 * rows are next bound.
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
import com.valralix.data.session.SessionManager;
import com.valralix.models.FilterItem;
import com.valralix.models.response.DiscoverResponse;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.ImageUtils;

public class DiscoverAdapter extends BaseListAdapter<DiscoverResponse.Discover, RecyclerView.ViewHolder> {

    /**
     * Null until setFilterItem is called; while it is null, bind leaves tvNumber untouched.
     */
    private FilterItem filterItem;

    public DiscoverAdapter() {
        // Empties items so the adapter starts with no rows.
        items.clear();
    }

    public void setFilterItem(FilterItem filterItem) {
        this.filterItem = filterItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is only one view type, so every holder here is a ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(getItem(position));
    }

    class ViewHolder extends BaseViewHolder<DiscoverResponse.Discover> {

        @BindView(R.id.iv_avatar) ImageView ivAvatar;
        @BindView(R.id.iv_position) ImageView ivPosition;
        @BindView(R.id.tv_position) TextView tvPosition;
        @BindView(R.id.tv_username) TextView tvUsername;
        @BindView(R.id.tv_number) TextView tvNumber;
        @BindView(R.id.btn_friend) public ImageView btnFriend;
        @BindView(R.id.btn_follow) public ImageView btnFollow;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(DiscoverResponse.Discover discover) {
            // The rank comes from the adapter position, not from discover: position 0 shows "1"
            // with the coloured star, and position 4 shows "5" with the gray star.
            int adapterPosition = getAdapterPosition();
            tvPosition.setText(String.valueOf(adapterPosition + 1));

            if (adapterPosition == 0) {
                ivPosition.setImageResource(R.drawable.star_favorite_1499);
            } else {
                ivPosition.setImageResource(R.drawable.star_favorite_1499_gray);
            }

            // No follow/friend buttons on the current user's own entry
            if (discover.id == SessionManager.CURRENT.getUserId()) {
                btnFriend.setVisibility(View.GONE);
                btnFollow.setVisibility(View.GONE);
            } else {
                btnFriend.setVisibility(View.VISIBLE);
                btnFollow.setVisibility(View.VISIBLE);
                // Follow is selected when isFollow is set. Friend is activated when
                // hasRequestedFriend() is true and selected when friendStatus equals "friend" in
                // any case, and both states can hold together.
                btnFollow.setSelected(discover.isFollow);
                btnFriend.setActivated(discover.hasRequestedFriend());
                btnFriend.setSelected("friend".equalsIgnoreCase(discover.friendStatus));
            }

            if (filterItem != null) {
                // MALE, FEMALE, RECEIVED and TALENTS show total_star with the coin icon, SENT
                // shows total_diamond with the diamond icon, and LIKES shows total_like with the
                // heart icon. Any other type leaves tvNumber as it was from an earlier bind.
                switch (filterItem.type) {
                    case FEMALE:
                    case MALE:
                        tvNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranking_coin_colour, 0, 0, 0);
                        tvNumber.setText(discover.total_star);
                        break;

                    case RECEIVED:
                        tvNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranking_coin_colour, 0, 0, 0);
                        tvNumber.setText(discover.total_star);
                        break;

                    case SENT:
                        tvNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranking_diamond_color, 0, 0, 0);
                        tvNumber.setText(discover.total_diamond);
                        break;

                    case LIKES:
                        tvNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranking_heart_purple, 0, 0, 0);
                        tvNumber.setText(discover.total_like);
                        break;

                    case TALENTS:
                        tvNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranking_coin_colour, 0, 0, 0);
                        tvNumber.setText(discover.total_star);
                        break;
                }
            }

            ImageUtils.setImageUrl(itemView, ivAvatar, discover.avatar, R.drawable.placeholder_avatar);

            tvUsername.setText(discover.username);

            // Listeners are set again on every bind, so taps on a recycled row report the discover
            // that row shows now.
            btnFriend.setOnClickListener(view -> onFriendClick(discover, view));
            btnFollow.setOnClickListener(view -> onFollowClick(discover, view));
            itemView.setOnClickListener(view -> onItemClick(discover, view));
        }

        private void onFriendClick(DiscoverResponse.Discover discover, View view) {
            if (listener != null) {
                // The friend, follow and row handlers send identical arguments except for view, so
                // the listener has to check which view was tapped to choose the action.
                listener.onItemClickListener(recyclerView, this, view, getAdapterPosition(), discover, false);
            }
        }

        private void onFollowClick(DiscoverResponse.Discover discover, View view) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, view, getAdapterPosition(), discover, false);
            }
        }

        private void onItemClick(DiscoverResponse.Discover discover, View view) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, view, getAdapterPosition(), discover, false);
            }
        }
    }
}
