/*
 * Shows attached photos as tiles followed by one extra add tile, since getItemCount reports one
 * more than the inherited list. bindItem loads each tile's image from a local uri through Glide,
 * from a server URL through ImageUtils, or both. It routes delete-button and tile clicks to the
 * inherited listener. The last position becomes the add tile. Its plus frame shows only while that
 * position is below 6. A click on it calls onAddClick when the listener is an AttachListener.
 * Items come from a raw BaseListAdapter and are cast to AttachModel.
 */
package com.valralix.ui.widgets.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valralix.R;
import com.valralix.models.AttachModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.utils.ImageUtils;

public class AttachAdapter extends BaseListAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is assumed to be this adapter's ViewHolder, because onCreateViewHolder
        // creates only that type.
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attach, parent, false));
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // The position, not the item, is passed in, and the holder fetches its own model.
        holder.bindItem(position);
    }

    // one extra slot at the end for the "add" tile
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    /**
     * A listener implementing this gets add-tile clicks. A plain OnItemClickListener only gets
     * photo and delete clicks.
     */
    public interface AttachListener extends OnItemClickListener {
        void onAddClick();
    }

    /**
     * The type argument Integer matches bindItem taking a position rather than a model.
     */
    public class ViewHolder extends BaseViewHolder<Integer> {

        @BindView(R.id.ivAttach)
        ImageView ivAttach;

        @BindView(R.id.tvPhotoError)
        TextView tvPhotoError;

        @BindView(R.id.btnDelete)
        ImageButton btnDelete;

        @BindView(R.id.flPlus)
        FrameLayout flPlus;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(Integer position) {
            // The cast comes from the raw base adapter. The model is null-checked before each use
            // below.
            final AttachModel model = (AttachModel) AttachAdapter.this.getItem(position);
            if (model != null && model.uri != null) {
                // Loads the local file path with the placeholder used both while loading and on
                // error. The listener only toggles the error label, and returning false lets Glide
                // still put the result or error drawable into ivAttach.
                Glide.with(itemView)
                        .load(model.uri.getPath())
                        .apply(RequestOptions.placeholderOf(R.drawable.placeholder_avatar)
                                .error(R.drawable.placeholder_avatar))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                tvPhotoError.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                tvPhotoError.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(ivAttach);
            }

            // A non-empty server URL is also loaded into ivAttach through ImageUtils, with the
            // same placeholder.
            if (model != null && model.serverUrl != null && !model.serverUrl.isEmpty()) {
                ImageUtils.setImageUrl(ivAttach, ivAttach, model.serverUrl, R.drawable.placeholder_avatar);
            }

            // Delete and tile clicks reach the same listener method with the same position and
            // model. The listener tells them apart by the view argument, either btnDelete or
            // itemView.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClickListener(recyclerView, ViewHolder.this, view, position, model, false);
                    }
                }
            });

            itemView.setOnClickListener(view -> onItemClicked(position, model, view));

            // The last position is the add tile, with no delete button and no image. For example,
            // six photos give a count of 7 and a last position of 6. Because 6 >= 6, the plus
            // frame is hidden too and the tile shows nothing.
            if (position == getItemCount() - 1) {
                btnDelete.setVisibility(View.GONE);
                if (position >= 6) {
                    ivAttach.setVisibility(View.GONE);
                    flPlus.setVisibility(View.GONE);
                } else {
                    ivAttach.setVisibility(View.GONE);
                    flPlus.setVisibility(View.VISIBLE);
                }

            } else {
                // A photo tile shows its image and delete button and hides the plus frame. This
                // resets holders that were previously used as the add tile.
                ivAttach.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.VISIBLE);
                flPlus.setVisibility(View.GONE);
            }
        }

        private void onItemClicked(Integer position, AttachModel model, View view) {
            // On the add tile, a listener that is not an AttachListener gets no call at all.
            if (position == getItemCount() - 1) {
                if (listener != null && listener instanceof AttachListener) {
                    ((AttachListener) listener).onAddClick();
                }
            } else {
                if (listener != null) {
                    listener.onItemClickListener(recyclerView, ViewHolder.this, view, position, model, false);
                }
            }
        }
    }
}
