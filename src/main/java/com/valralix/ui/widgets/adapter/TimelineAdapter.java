/*
 * Lists timeline posts that all belong to one user. Every row takes the username and avatar from
 * the adapter's shared user field and takes only the post text from the item itself. The caller
 * must set user before any row is bound, because bind reads its fields directly.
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
import com.valralix.models.TimelineModel;
import com.valralix.models.UserModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.ImageUtils;

public class TimelineAdapter extends BaseListAdapter<TimelineModel, RecyclerView.ViewHolder> {

    /**
     * This is shared by every row, so a change appears only on rows bound afterwards.
     */
    public UserModel user;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimelineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TimelineViewHolder) {
            ((TimelineViewHolder) holder).bind(getItem(position));
        }
    }

    public class TimelineViewHolder extends BaseViewHolder<TimelineModel> {

        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_username)
        TextView tvUsername;
        @BindView(R.id.tv_post_content)
        TextView tvContent;

        public TimelineViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * data must not be null, because data.content is read with no check.
         */
        public void bind(TimelineModel data) {
            tvUsername.setText(user.username);
            tvContent.setText(data.content);

            // The avatar comes from the adapter's user, not from the post, so every row shows the
            // same image.
            ImageUtils.setImageUrl(itemView, ivAvatar, user.avatar);
        }
    }
}
