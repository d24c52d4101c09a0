/*
 * Shows a list of users as round avatars, with one row type and no header, so the adapter position
 * equals the list index. Each bind styles the image as an oval with a one-dp white border and
 * loads the user's avatar through Glide, using the same placeholder while loading and on failure.
 * Taps go to the base adapter's item listener together with the tapped user.
 */
package com.valralix.ui.widgets.adapter.live;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.siyamed.shapeimageview.SelectableRoundedImageView;
import com.valralix.R;
import com.valralix.models.UserModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;

public class AvatarViewerAdapter extends BaseListAdapter<UserModel, RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_stream_viewer_avatar_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Logs every bind at info level with the row position.
        Log.i("info", "----- BindView: " + position);
        UserModel model = getItem(position);
        ((ItemViewHolder) holder).bind(model);
    }

    @Override
    public int getItemCount() {
        // Adds nothing to the base count, since there are no extra rows.
        return super.getItemCount();
    }

    public class ItemViewHolder extends BaseViewHolder<UserModel> {

        @BindView(R.id.imgViewerAvatar) SelectableRoundedImageView imgViewerAvatar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final UserModel model) {
            // The styling is reapplied on every bind, so it also holds for recycled rows.
            imgViewerAvatar.setOval(true);
            imgViewerAvatar.setBorderWidthDP(1);
            imgViewerAvatar.setBorderColor(Color.WHITE);
            // Loading into the same image view cancels any earlier Glide request for it, so a
            // recycled row does not end up showing the previous user's avatar.
            Glide.with(itemView).load(model.avatar)
                    .apply(RequestOptions
                    .placeholderOf(R.drawable.placeholder_avatar)
                    .error(R.drawable.placeholder_avatar))
                    .into(imgViewerAvatar);
            itemView.setOnClickListener(view -> onItemClicked(model, view));
        }

        private void onItemClicked(UserModel model, View view) {
            if (listener != null) {
                // getAdapterPosition() is also the list index here, because no rows are added.
                listener.onItemClickListener(recyclerView, this, view, getAdapterPosition(), model, false);
            }
        }
    }
}
