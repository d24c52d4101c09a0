/*
 * Backs a profile screen list with one header row that shows the user's stats and images, followed
 * by a fixed menu of title and icon pairs. getItemViewType marks position 0 as the header and
 * every later position as a menu row, and onBindViewHolder shifts menu positions down by one to
 * index the item list. Both holders forward clicks to the adapter's listener, with a null item for
 * the header tabs and the IntPair for menu rows. Binding the header also pushes the friend and
 * following counts to the AnalyticsTracker, so that happens on each rebind of row 0.
 */
package com.valralix.ui.widgets.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import com.valralix.R;
import com.valralix.mp.AnalyticsTracker;
import com.valralix.models.UserModel;
import com.valralix.ui.fragments.myprofile.IntPair;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.ImageUtils;

public class MyProfileAdapter extends BaseListAdapter<IntPair, RecyclerView.ViewHolder> {

    /**
     * Ordinals double as the view type ints: PROFILE is 0 and MENU is 1.
     */
    enum MyProfileViewType {
        PROFILE, MENU
    }

    /**
     * Header data read at each bind of row 0; a null user makes bind return early and leaves the
     * header views as they were.
     */
    public UserModel user;
    /**
     * Receives the friend and following counts whenever the header row binds.
     */
    private AnalyticsTracker presenter;

    public MyProfileAdapter(UserModel user, AnalyticsTracker presenter) {
        this.user = user;
        this.presenter = presenter;
        // The base list is cleared so the menu holds exactly these entries. Their order here
        // is the on-screen order below the header.
        items.clear();
        items.add(new IntPair(R.string.who_views_my_profile, R.drawable.ic_menu_eye));
        items.add(new IntPair(R.string.my_profile, R.drawable.ic_menu_profile));
        items.add(new IntPair(R.string.friends_request, R.drawable.ic_menu_friends_request));
        items.add(new IntPair(R.string.received_gifts, R.drawable.ic_menu_received_gifts));
        items.add(new IntPair(R.string.virtual_wallet, R.drawable.ic_menu_wallet));
        items.add(new IntPair(R.string.eth_wallet, R.drawable.eth_icon));
        items.add(new IntPair(R.string.level, R.drawable.ic_menu_level));
        items.add(new IntPair(R.string.invite, R.drawable.ic_menu_invite));
    }

    /**
     * Only swaps the reference; the header shows the new user the next time it is bound.
     */
    public void setUser(UserModel user) {
        this.user = user;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MyProfileViewType.PROFILE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_profile, parent, false);
            return new ProfileDetailViewHolder(view) {

            };
        }
        if (viewType == MyProfileViewType.MENU.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_menu, parent, false);
            return new MenuViewHolder(view) {

            };
        }
        // getItemViewType yields only the two ordinals above, so this branch is reached only for a
        // type the adapter never produces.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProfileDetailViewHolder) {
            ((ProfileDetailViewHolder) holder).bind(user);
        } else if (holder instanceof MenuViewHolder) {
            ((MenuViewHolder) holder).bind(items.get(position - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return MyProfileViewType.PROFILE.ordinal();
        } else {
            return MyProfileViewType.MENU.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: eight menu entries give nine rows.
        return items.size() + 1;
    }

    /**
     * Menu row showing a title with its drawable on the left and a fixed arrow on the right.
     */
    public class MenuViewHolder extends BaseViewHolder<IntPair> {

        @BindView(R.id.tv_menu_title)
        AppCompatTextView tvTitle;

        public MenuViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(IntPair item) {
            if (item == null) {
                return;
            }
            // item.first is passed as a string resource id and item.second below as a drawable
            // resource id.
            tvTitle.setText(item.first);
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(item.second, 0, R.drawable.ic_half_arrow_right, 0);
            // The listener is reset on every bind so a recycled row reports the item it now shows,
            // not the one it showed before.
            itemView.setOnClickListener(v -> onItemClick(item, v));
        }

        private void onItemClick(IntPair item, View view) {
            if (listener != null) {
                // The position counts the header, so the first menu row reports 1 while its item
                // is items.get(0).
                listener.onItemClickListener(recyclerView, this, view, getAdapterPosition(), item, false);
            }
        }
    }


    /**
     * Header row: cover and blurred cover images, avatar, name, level, and three stat tabs with
     * counts.
     */
    public class ProfileDetailViewHolder extends BaseViewHolder<UserModel> {

        @BindView(R.id.cover_layout)
        View coverLayout;
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.iv_cover_show)
        ImageView ivBlurred;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;

        @BindView(R.id.profile_tab_broadcast)
        View profile_tab_broadcast;
        @BindView(R.id.profile_tab_following)
        View profile_tab_following;
        @BindView(R.id.profile_tab_friends)
        View profile_tab_friends;

        @BindView(R.id.tv_level)
        TextView tv_level;
        @BindView(R.id.tv_profile_full_name)
        TextView tvFullName;
        @BindView(R.id.tv_profile_username)
        TextView tvUsername;
        @BindView(R.id.tv_num_broadcasts)
        TextView tvNumBroadcasts;
        @BindView(R.id.tv_num_following)
        TextView tvNumFollowing;
        @BindView(R.id.tv_num_friends)
        TextView tvNumFriends;

        public ProfileDetailViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The tabs report a null item, so the listener tells them apart by the clicked view.
            profile_tab_broadcast.setOnClickListener(v -> onBroadcastClick(v));
            profile_tab_following.setOnClickListener(v -> onFollowingClick(v));
            profile_tab_friends.setOnClickListener(v -> onFriendsClick(v));
        }

        /**
         * The three tab handlers are identical; only the clicked view passed on differs.
         */
        private void onBroadcastClick(View v) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), null, false);
            }
        }

        private void onFollowingClick(View v) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), null, false);
            }
        }

        private void onFriendsClick(View v) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), null, false);
            }
        }

        public void bind(UserModel item) {
            if (item == null) {
                return;
            }

            // Numbers go through String.valueOf so setText receives text rather than an int it
            // would take as a resource id.
            tv_level.setText(String.valueOf(item.level));

            tvUsername.setText(item.username);
            tvFullName.setText(item.fullName);

            // broadcastTime is a count of seconds, split below into hours, minutes and leftover
            // seconds.
            long totalSeconds = item.broadcastTime;

            int secons = (int) (totalSeconds % 3600 % 60);
            int minutes = (int) (totalSeconds % 3600 / 60);
            int hours = (int) (totalSeconds / 3600);

            // Under an hour the text shows minutes, plus seconds when nonzero: 120 s gives 2
            // minutes, 125 s gives 2 minutes 5 seconds. From an hour up seconds are dropped: 3600
            // s gives 1 hour, 3725 s gives 1 hour 2 minutes.
            if (item.broadcastTime < 3600) {
                if (secons == 0) {
                    tvNumBroadcasts.setText(getString(R.string.broadcast_minute_formatted, minutes));
                } else {
                    tvNumBroadcasts.setText(getString(R.string.broadcast_minute_multi_formatted, minutes, secons));
                }
            } else {
                if (minutes == 0){
                    tvNumBroadcasts.setText(getString(R.string.broadcast_hour_formatted, hours));
                } else {
                    tvNumBroadcasts.setText(getString(R.string.broadcast_hour_multi_formatted, hours, minutes));
                }
            }

            tvNumFollowing.setText(String.valueOf(item.followingNumber));

            tvNumFriends.setText(String.valueOf(item.friendNumber));

            // The counts go to the presenter on every bind, including rebinds of unchanged data.
            presenter.updateFriendNumber(item.friendNumber);

            presenter.updateFollowingNumber(item.followingNumber);

            // item.avatar feeds both ivAvatar through ImageUtils and the Glide request below,
            // which puts that same image into ivCover with the dark placeholder shown while
            // loading and on error.
            ImageUtils.setImageUrl(itemView, ivAvatar, item.avatar);
            // load the cover and put a blurred copy of it into ivBlurred
            com.bumptech.glide.Glide.with(itemView)
                .load(item.avatar)
                .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.place_holder_dark).error(R.drawable.place_holder_dark))
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Only bitmap results can be blurred; any other Drawable type leaves
                        // ivBlurred unchanged.
                        if (resource instanceof BitmapDrawable) {
                            BitmapDrawable bitmapDrawable = ((BitmapDrawable) resource);
                            // Blurry downsamples the bitmap by 4, blurs with radius 8 off the main
                            // thread, and sets the result on ivBlurred when done.
                            jp.wasabeef.blurry.Blurry.with(itemView.getContext())
                                    .radius(8)
                                    .sampling(4)
                                    .async()
                                    .from(bitmapDrawable.getBitmap())
                                    .into(ivBlurred);
                        }
                        // Returning false lets Glide still set the resource into ivCover.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error placeholder in ivCover.
                        return false;
                    }
                })
                .into(ivCover);
        }
    }

}
