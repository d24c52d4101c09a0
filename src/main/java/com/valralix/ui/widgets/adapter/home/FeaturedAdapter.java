/*
 * Shows featured users in a RecyclerView, optionally headed by one advertising banner. Whether the
 * banner row exists depends only on the stored advertise model: isLoadMoreEnabled() reports that,
 * and getItemCount(), getItemViewType() and onBindViewHolder() all shift by one row when it is
 * set. View type 0 builds a banner holder and type 1 a user holder; on bind, user rows forward
 * taps to the base adapter's listener and the banner opens its link. setAdvertise() only stores
 * the model, so callers must refresh the list themselves after changing it.
 */
package com.valralix.ui.widgets.adapter.home;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.models.AdvertiseModel;
import com.valralix.models.TalentModel;
import com.valralix.models.UserModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.DeviceUtils;
import com.valralix.utils.ImageUtils;
import com.valralix.utils.StringUtils;

public class FeaturedAdapter extends BaseListAdapter<UserModel, RecyclerView.ViewHolder>
{
    /**
     * Banner shown in row 0; null means there is no banner row at all.
     */
    private AdvertiseModel advertise;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advertise, parent, false);
            return new AdvertiseViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_featured, parent, false);
            return new FeaturedItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeaturedItemViewHolder) {
            // With a banner, adapter positions run one ahead of list indexes, so position 3 reads
            // user index 2; without one they match.
            UserModel value = getItem(position - (isLoadMoreEnabled() ? 1 : 0));
            ((FeaturedItemViewHolder) holder).bind(value);
        } else if (holder instanceof  AdvertiseViewHolder) {
            ((AdvertiseViewHolder) holder).bind(this.advertise);
        }
    }

    public void setAdvertise(AdvertiseModel model) {
        this.advertise = model;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Here "load more" means the banner row is present, not paging.
        return this.advertise != null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the banner, and only while an advertise model is set.
        return position == 0 && isLoadMoreEnabled() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For example, 10 users plus a banner give 11 rows, and 10 users alone give 10.
        return super.getItemCount() + (isLoadMoreEnabled() ? 1 : 0);
    }

    public boolean isEmpty() {
        // Counts users only, so a list holding just the banner still reports empty.
        return super.getItemCount() == 0;
    }

    public class FeaturedItemViewHolder extends BaseViewHolder<UserModel> {

        @BindView(R.id.iv_avatar) ImageView ivAvatar;
        @BindView(R.id.tv_level) TextView tvLevel;
        @BindView(R.id.tv_full_name) TextView tvFullName;
        @BindView(R.id.tv_talents) TextView tvTalents;
        @BindView(R.id.tv_followers) TextView tvFollowers;
        @BindView(R.id.tv_hearts) TextView tvHearts;
        @BindView(R.id.rl_live_now) View rlLiveNow;

        public FeaturedItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final UserModel model) {
            tvLevel.setText(String.valueOf(model.level));
            tvFullName.setText(model.username);
            tvTalents.setText(model.getTalents());
            tvFollowers.setText(StringUtils.formattedNumber(model.followNumber));
            tvHearts.setText(StringUtils.formattedNumber(model.likesOfUser));
            // The badge shows only when isLive equals exactly 1; any other value hides it and
            // frees its space.
            rlLiveNow.setVisibility(model.isLive == 1 ? View.VISIBLE : View.GONE);
            ImageUtils.setImageUrl(itemView, ivAvatar, model.coverPhoto);

            // The listener is replaced on every bind, so a recycled row reports the model it now
            // shows.
            itemView.setOnClickListener(view -> onItemClicked(model, view));
        }

        private void onItemClicked(UserModel model, View view) {
            if (listener != null) {
                // getAdapterPosition() includes the banner offset, so it can be one more than the
                // user's list index.
                listener.onItemClickListener(recyclerView, this, view, getAdapterPosition(), model, false);
            }
        }
    }

    public class AdvertiseViewHolder extends BaseViewHolder<AdvertiseModel> {
        @BindView(R.id.iv_advertise) ImageView ivAdvertise;

        public AdvertiseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Banner keeps a 344:135 aspect ratio across the screen width minus 16dp
            float width = itemView.getResources().getDisplayMetrics().widthPixels - DeviceUtils.dp2Px(itemView.getContext(), 16.0F);
            // For example, on a 1080-pixel-wide screen where 16dp comes to 48 pixels, 1032 × 135 /
            // 344 gives a height of 405 pixels.
            ivAdvertise.getLayoutParams().height = (int) (width * 135f / 344f);
        }

        public void bind(final AdvertiseModel model) {
            // A null model leaves the row's image and click listener as they were.
            if (model == null) return;
            ImageUtils.setImageUrl(itemView, ivAdvertise, model.image, R.drawable.placeholder_avatar);
            itemView.setOnClickListener(v -> openLink(model, v));
        }

        private void openLink(final AdvertiseModel model, View v) {
            // Links that StringUtils.isUrl rejects are ignored, so tapping such a banner does
            // nothing.
            if (StringUtils.isUrl(model.link)) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(model.link));
                itemView.getContext().startActivity(i);
            }
        }
    }
}
