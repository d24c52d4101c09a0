/*
 * Shows a list of friend requests in a RecyclerView, one inflated item_friend_request row per
 * FriendRequestModel. bind fills a row with the requester text built from an HTML string resource,
 * a relative request time and an optional message. It then shows either the confirm and decline
 * buttons or a result label, depending on acceptedDeclined. Taps on the whole row, the avatar,
 * decline and confirm all go to the base adapter's listener with the same argument layout, so the
 * listener tells them apart by the clicked view. The holder keeps the last bound model in request
 * so that its button handlers can report it.
 */
package com.valralix.ui.widgets.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.models.FriendRequestModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.DateUtils;
import com.valralix.utils.StringUtils;

public class FriendRequestAdapter extends BaseListAdapter<FriendRequestModel, FriendRequestAdapter.FriendRequestViewHolder> {

    public FriendRequestAdapter() {
        super();
        // Empties the inherited item list, so a new adapter starts with no rows whatever the base
        // constructor put there.
        items.clear();
    }

    @Override
    public FriendRequestViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder inflates its own layout from the parent.
        return new FriendRequestViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(FriendRequestViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            viewHolder.bind(getItem(position));
            // The lambda captures position as it is at this bind; onItemClicked looks up the item
            // again by that index when the row is tapped.
            viewHolder.itemView.setOnClickListener(v -> onItemClicked(viewHolder, position, v));
        }
    }

    private void onItemClicked(FriendRequestViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onItemClickListener(recyclerView, holder, v, position, getItem(position), false);
        }
    }

    public class FriendRequestViewHolder extends BaseViewHolder<FriendRequestModel> {

        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;

        @BindView(R.id.tv_request_content)
        TextView tvRequestContent;

        @BindView(R.id.tv_request_time)
        TextView tvRequestTime;

        @BindView(R.id.tv_message)
        TextView tvMessage;

        @BindView(R.id.tv_request_result)
        TextView tvRequestResult;

        @BindView(R.id.btn_decline)
        View btnDeclined;

        @BindView(R.id.btn_confirm)
        View btnConfirm;

        /**
         * Last model passed to bind, possibly null; the three button handlers report it to the
         * listener.
         */
        FriendRequestModel request;

        public FriendRequestViewHolder(ViewGroup viewGroup) {
            // Inflating with the parent but attachToRoot false gives the row layout params from
            // the RecyclerView and leaves attaching it to the RecyclerView.
            this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friend_request, viewGroup, false));
        }

        public FriendRequestViewHolder(View itemView) {
            super(itemView);

            // Fills the @BindView fields and wires the @OnClick methods through the generated
            // ViewBinding; the returned Unbinder is not kept.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(FriendRequestModel request) {
            // Stored before the null check, so a null model clears request while the views keep
            // whatever an earlier bind set.
            this.request = request;
            if (request == null) {
                return;
            }

            // The username is formatted into the friends_request_html resource, then Html.fromHtml
            // turns its markup into spans for the TextView.
            String html = getString(R.string.friends_request_html, request.username);
            Log.d("html", html);
            tvRequestContent.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);

            // The timestamp is multiplied by 1000 before relativeDiff, a seconds-to-milliseconds
            // step; for example 1700000000 becomes 1700000000000.
            tvRequestTime.setText(DateUtils.relativeDiff(request.requestedTimestamp * 1000));

            // TextUtils.isEmpty is true for both null and an empty string, and in either case the
            // message line is removed from the layout.
            if (TextUtils.isEmpty(request.requestedMessage)) {
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(request.requestedMessage);
            }

            // 0 means still pending and shows both buttons; any positive value, such as 1, shows
            // the accepted text, and any negative value, such as -1, shows the declined text.
            if (request.acceptedDeclined == 0) {
                tvRequestResult.setVisibility(View.GONE);
                btnDeclined.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
            } else {
                tvRequestResult.setVisibility(View.VISIBLE);
                btnDeclined.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.GONE);
                if (request.acceptedDeclined > 0) {
                    tvRequestResult.setText(R.string.request_accepted);
                } else {
                    tvRequestResult.setText(R.string.request_declined);
                }
            }

            // When the avatar is not a URL, the placeholder is still loaded through Glide, so a
            // recycled ImageView does not keep the previous row's picture.
            if (StringUtils.isUrl(request.avatar)) {
                com.bumptech.glide.Glide.with(itemView)
                                      .load(request.avatar)
                                      .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.placeholder_avatar)
                                                                 .error(R.drawable.placeholder_avatar))
                                      .into(ivAvatar);
            } else {
                com.bumptech.glide.Glide.with(itemView)
                                      .load(R.drawable.placeholder_avatar)
                                      .into(ivAvatar);
            }
        }

        /**
         * All three handlers pass identical arguments; only v differs. getAdapterPosition returns
         * RecyclerView.NO_POSITION (-1) if the row is not currently laid out.
         */
        @OnClick(R.id.btn_decline)
        public void onDeclineClicked(View v) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), request, false);
            }
        }

        @OnClick(R.id.btn_confirm)
        public void onConfirmClicked(View v) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), request, false);
            }
        }

        @OnClick(R.id.iv_avatar)
        public void onAvatarAvatarClicked(View v) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), request, false);
            }
        }

    }
}
