/*
 * Lists comments below a fixed header row that offers to load earlier comments. Adapter position 0
 * is the header (view type 0, LoadPreviousCommentViewHolder). Positions 1 to n map to comment
 * items 0 to n-1 (view type 1, ViewHolder), which is why getItemCount adds one and
 * onBindViewHolder subtracts one. The header's contents follow setHidePreviousComments, and a tap
 * on it sends the comment at index 0 to LoadPreviousListener. Taps on an avatar or a link preview
 * go to the listener inherited from BaseListAdapter.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.valralix.R;
import com.valralix.models.CommentModel;
import com.valralix.models.response.PreviewLinkResponse;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.DateUtils;
import com.valralix.utils.ImageUtils;
import com.valralix.utils.StringUtils;

public class CommentAdapter extends BaseListAdapter<CommentModel, RecyclerView.ViewHolder> {
    /**
     * Receives header taps; while it is null, tapping the header does nothing.
     */
    private LoadPreviousListener loadPreviousListener;
    /**
     * When true, the header's text and view children are set GONE, but the header still counts as
     * a row and is still bound.
     */
    private boolean hidePreviousComments;

    public void setLoadPreviousListener(LoadPreviousListener loadPreviousListener) {
        this.loadPreviousListener = loadPreviousListener;
    }

    /**
     * Takes effect the next time the header is bound; this setter does not refresh the list.
     */
    public void setHidePreviousComments(boolean hidePreviousComments) {
        this.hidePreviousComments = hidePreviousComments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which returns 0 only for position 0.
        if (viewType == 0) {
            return new LoadPreviousCommentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_view_previous_comment, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_comment, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder view = (ViewHolder) holder;
            // Shifted by one for the header: with three comments, positions 1, 2 and 3 read items
            // 0, 1 and 2.
            view.bind(getItem(position - 1));
        } else if (holder instanceof LoadPreviousCommentViewHolder) {
            LoadPreviousCommentViewHolder view = (LoadPreviousCommentViewHolder) holder;
            // The header always gets the comment at index 0, so the load-previous callback
            // receives that comment as its reference.
            view.bind(getItem(0));
        }
    }

    // One extra row at position 0 for the "load previous comments" header
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Callback for the header row; it receives the model that was passed to the header's bind.
     */
    public interface LoadPreviousListener {
        void onLoadPrevious(CommentModel model);
    }

    public class LoadPreviousCommentViewHolder extends BaseViewHolder<CommentModel> {

        @BindView(R.id.tvText) TextView tvText;
        @BindView(R.id.view) View view;

        public LoadPreviousCommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(CommentModel model) {
            // Both children are switched together on every bind, so a recycled header matches the
            // current flag.
            if (hidePreviousComments) {
                tvText.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            } else {
                tvText.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
            // The click sits on itemView rather than on tvText, so it stays attached whatever the
            // hide flag says.
            itemView.setOnClickListener(view -> onLoadPreviousClick(model, view));
        }

        private void onLoadPreviousClick(CommentModel model, View view) {
            if (loadPreviousListener != null) {
                loadPreviousListener.onLoadPrevious(model);
            }
        }
    }

    public class ViewHolder extends BaseViewHolder<CommentModel> {

        @BindView(R.id.ivAvatar) ImageView ivAvatar;
        @BindView(R.id.tvUserName) TextView tvUserName;
        @BindView(R.id.tvComment) TextView tvComment;
        @BindView(R.id.tvTime) TextView tvTime;
        @BindView(R.id.iv_thumb)
        RoundedImageView ivThumb;
        @BindView(R.id.tv_title)
        TextView tvTitleLink;
        @BindView(R.id.tv_description)
        TextView tvDescriptionLink;
        @BindView(R.id.tv_link)
        TextView tvLink;
        @BindView(R.id.previewLinkLayout)
        View previewLinkLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(CommentModel model) {
            if (model == null) {
                return;
            }

            // The preview is bound first and shows or hides its own block, so a recycled row whose
            // comment has no preview hides the block left from an earlier comment.
            bindPreview(model);

            // A null user or an empty avatar URL sets the placeholder directly and starts no image
            // load.
            if (model.user != null && model.user.avatar != null && !model.user.avatar.isEmpty()) {
                ImageUtils.setImageUrl(ivAvatar, ivAvatar, model.user.avatar, R.drawable.placeholder_avatar);
            } else {
                ivAvatar.setImageResource(R.drawable.placeholder_avatar);
            }

            if (model != null && model.user != null) {
                tvUserName.setText(model.user.username);
            }
            tvComment.setText(model.content);
            // DateUtils turns created_at into display text, using the text view's context.
            tvTime.setText(DateUtils.getTimeDisplay(tvTime.getContext(), model.created_at));

            // Rebinding replaces the click listener, so it reports the model this row shows now.
            ivAvatar.setOnClickListener(view -> onAvatarClick(model, view));
        }

        private void onAvatarClick(CommentModel model, View view) {
            if (listener != null) {
                // getAdapterPosition() counts the header, so the reported position is one more
                // than the model's index in the items: the comment at index 0 reports position 1.
                listener.onItemClickListener(recyclerView, this, view, getAdapterPosition(), model, false);
            }
        }

        private void bindPreview(CommentModel model) {
            PreviewLinkResponse.Data preview = model.preview;
            // A null preview hides the whole preview block. Otherwise the URL is shown, and the
            // description and title are each shown or handled by whether they are empty.
            if (preview != null) {
                previewLinkLayout.setVisibility(View.VISIBLE);
                tvLink.setText(preview.url);

                if (!TextUtils.isEmpty(preview.description)) {
                    tvDescriptionLink.setVisibility(View.VISIBLE);
                    // Only the description goes through StringUtils.convertStringToUTF8; the title
                    // and URL are shown as received.
                    tvDescriptionLink.setText(StringUtils.convertStringToUTF8(preview.description));
                } else {
                    tvDescriptionLink.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(preview.title)) {
                    tvTitleLink.setVisibility(View.VISIBLE);
                    tvTitleLink.setText(preview.title);
                } else {
                    // Without a title, the URL also fills the title slot, so it appears there and
                    // in tvLink.
                    tvTitleLink.setText(preview.url);
                }

                // Glide shows placeholder_avatar while the preview image loads and if loading
                // fails.
                Glide.with(itemView)
                        .load(preview.image)
                        .apply(RequestOptions.placeholderOf(R.drawable.placeholder_avatar)
                                .error(R.drawable.placeholder_avatar))
                        .into(ivThumb);
                // A preview tap uses the same listener as an avatar tap, so the listener tells the
                // two apart by the view v.
                previewLinkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClickListener(recyclerView, ViewHolder.this, v, getAdapterPosition(), model, false);
                        }
                    }
                });
            } else {
                previewLinkLayout.setVisibility(View.GONE);
            }
        }
    }
}
