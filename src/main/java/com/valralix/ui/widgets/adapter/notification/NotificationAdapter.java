/*
 * Shows notifications in a RecyclerView, picking one of three row layouts from each item's type.
 * getItemViewType returns the model's type. onCreateViewHolder maps 2 to a friend-request row, 9
 * to a gift row and every other value to a plain row. onBindViewHolder dispatches by holder class
 * to the matching bindModel. Every row reports taps through the same listener method, passing the
 * holder, the tapped view, its adapter position and the model.
 */
package com.valralix.ui.widgets.adapter.notification;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.valralix.MyApplication;
import com.valralix.R;
import com.valralix.models.NotificationModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.DateUtils;
import com.valralix.utils.ImageUtils;
import com.valralix.utils.StringUtils;
import com.valralix.utils.ViewUtils;

public class NotificationAdapter extends BaseListAdapter<NotificationModel, RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns the raw model type, so any value without its own case falls to
     * default; for example, type 5 inflates item_notifycation_base.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 2: friend request, 9: gift, anything else: plain notification
        switch (viewType) {
            case 2:
                return new FriendRequestViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_friend_request, parent, false));
            case 9:
                return new FriendSendGiftHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_notification_send_gift, parent, false));
            default:
                return new ViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_notifycation_base, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The three holder classes are siblings under BaseNotificationViewHolder, so a holder
        // matches exactly one branch.
        if (holder instanceof FriendRequestViewHolder) ((FriendRequestViewHolder) holder).bindModel(getItem(position));
        else if (holder instanceof FriendSendGiftHolder) ((FriendSendGiftHolder) holder).bindModel(getItem(position));
        else if (holder instanceof ViewHolder) ((ViewHolder) holder).bindModel(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Abstract parent of the three row holders, holding the root and divider views that every row
     * layout must contain, since binding fails if either id is missing.
     */
    public abstract class BaseNotificationViewHolder extends BaseViewHolder<NotificationModel> {
        @BindView(R.id.notification_root)
        View rootView;
        @BindView(R.id.vertical_divider)
        View verticalDivider;

        public BaseNotificationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Plain row for every type other than 2 and 9, showing the avatar, HTML content and display
     * time.
     */
    public class ViewHolder extends BaseNotificationViewHolder {

        @BindView(R.id.iv_avatar)
        CircularImageView ivAvatar;
        @BindView(R.id.tv_request_content)
        TextView tvRequestContent;
        @BindView(R.id.tv_request_time)
        TextView tvRequestTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindModel(NotificationModel model) {
            if (model == null) return;
            // Content is set when present and cleared otherwise, so a row with empty content does
            // not keep the text from its previous item.
            if (!TextUtils.isEmpty(model.getContent())) {
                tvRequestContent.setText(Html.fromHtml(model.getContent()));
            } else {
                tvRequestContent.setText(null);
            }
            // A null or empty avatar URL goes straight to the placeholder, so a recycled row never
            // keeps the previous item's picture.
            if (model.getAvatar() != null && !model.getAvatar().isEmpty()) {
                ImageUtils.setImageUrl(ivAvatar, ivAvatar, model.getAvatar(), R.drawable.placeholder_avatar);
            } else {
                ivAvatar.setImageResource(R.drawable.placeholder_avatar);
            }
            tvRequestTime.setText(DateUtils.getTimeDisplay(MyApplication.getInstance(), model.getTime()));

            // A read value of 0 means unread: the divider is hidden and the background is
            // light_helo. Any other value, including a negative one, shows the divider on
            // warm_grey_10.
            ViewUtils.setVisibility(verticalDivider, (model.getRead() != 0));
            if (model.getRead() == 0) {
                rootView.setBackgroundResource(R.color.light_helo);
            } else {
                rootView.setBackgroundResource(R.color.warm_grey_10);
            }
            // The listener is replaced on every bind so the lambda holds the current model;
            // without this, a recycled view would report the earlier item.
            itemView.setOnClickListener(view -> onItemClicked(model, view));
        }

        private void onItemClicked(NotificationModel model, View item) {
            // getAdapterPosition is read at click time, so it reflects moves since binding; it is
            // RecyclerView.NO_POSITION (-1) if the item has been removed.
            if (listener != null) listener.onItemClickListener(recyclerView, this, item, getAdapterPosition(), model, false);
        }
    }

    /**
     * Row for type 2, showing decline and confirm buttons while the request is open, or a result
     * line once it is answered.
     */
    public class FriendRequestViewHolder extends BaseNotificationViewHolder {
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
         * Kept because the ButterKnife button handlers receive only the view, yet must pass the
         * bound model to the listener.
         */
        NotificationModel model;

        public FriendRequestViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindModel(NotificationModel model) {
            // Stored before the null check, so a holder rebound with null stops reporting its old
            // model on button taps.
            this.model = model;
            if (model == null) return;

            Log.d("html", getString(R.string.friends_request_html, model.getUsername()));
            tvRequestContent.setText(Html.fromHtml(model.getContent()));
            tvRequestTime.setText(DateUtils.getTimeDisplay(MyApplication.getInstance(), model.getTime()));
            if (TextUtils.isEmpty(model.getMeta_data().message)) {
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(model.getMeta_data().message);
            }

            // 0 means the request is still waiting for an answer
            if (model.acceptedDeclined == 0) {
                tvRequestResult.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.VISIBLE);
                btnDeclined.setVisibility(View.VISIBLE);
            } else {
                tvRequestResult.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.GONE);
                btnDeclined.setVisibility(View.GONE);
                // The sign decides the text: 1 or any positive value shows request_accepted, and
                // -1 or any negative value shows request_declined.
                if (model.acceptedDeclined > 0) {
                    tvRequestResult.setText(R.string.request_accepted);
                } else {
                    tvRequestResult.setText(R.string.request_declined);
                }
            }
            ViewUtils.setVisibility(verticalDivider, model.getRead() != 0);
            if (model.getRead() == 0) {
                rootView.setBackgroundResource(R.color.color_white);
            } else {
                rootView.setBackgroundResource(R.color.color_white);
            }
            // Glide loads the avatar only when StringUtils.isUrl accepts it, showing the
            // placeholder while loading and on error. Otherwise the placeholder itself goes
            // through Glide, which also replaces any request still pending on this view from a
            // previous item.
            if (StringUtils.isUrl(model.getAvatar())) {
                Glide.with(itemView)
                        .load(model.getAvatar())
                        .apply(RequestOptions
                                .placeholderOf(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar))
                        .into(ivAvatar);
            } else {
                Glide.with(itemView).
                        load(R.drawable.placeholder_avatar)
                        .into(ivAvatar);
            }
            itemView.setOnClickListener(view -> onItemClicked(model, view));
        }

        private void onItemClicked(NotificationModel model, View itemView) {
            if (listener != null) listener.onItemClickListener(recyclerView, this, itemView, getAdapterPosition(), model, false);
        }

        @OnClick(R.id.btn_decline)
        public void onDeclineClicked(View view) {
            // Decline, confirm and row taps call the same listener method with identical arguments
            // apart from the view, so only the view (btn_decline, btn_confirm or the row) tells
            // them apart.
            if (listener != null) listener.onItemClickListener(recyclerView, this, view, getAdapterPosition(), model, false);
        }

        @OnClick(R.id.btn_confirm)
        public void onConfirmClicked(View view) {
            if (listener != null) listener.onItemClickListener(recyclerView, this, view, getAdapterPosition(), model, false);
        }
    }

    /**
     * Row for type 9, showing the sender's avatar, content, time, the gift's icon and price, and a
     * thanks button.
     */
    public class FriendSendGiftHolder extends BaseNotificationViewHolder {
        @BindView(R.id.iv_avatar)
        CircularImageView ivAvatar;
        @BindView(R.id.tv_request_time)
        TextView tvRequestTime;
        @BindView(R.id.tv_request_content)
        TextView tvRequestContent;
        @BindView(R.id.iv_gift_icon)
        ImageView ivGiftIcon;
        @BindView(R.id.tv_gift_price)
        TextView tvGiftPrice;
        @BindView(R.id.btnSayThanks)
        RelativeLayout sayThanks;

        public FriendSendGiftHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindModel(NotificationModel model) {
            if (model == null) return;

            if (model.getAvatar() != null && !model.getAvatar().isEmpty()) {
                ImageUtils.setImageUrl(ivAvatar, ivAvatar, model.getAvatar(), R.drawable.placeholder_avatar);
            } else {
                ivAvatar.setImageResource(R.drawable.placeholder_avatar);
            }

            // For gift rows the divider is shown whatever the read state.
            ViewUtils.setVisibility(verticalDivider, true);
            if (model.getRead() == 0) {
                rootView.setBackgroundResource(R.color.color_white);
            } else {
                rootView.setBackgroundResource(R.color.color_white);
            }
            tvRequestContent.setText(Html.fromHtml(model.getContent()));
            tvRequestTime.setText(DateUtils.getTimeDisplay(MyApplication.getInstance(), model.getTime()));
            // getGift() must be non-null for these items. Its icon loads with the avatar
            // placeholder, and its price is shown as plain number text, so 50 becomes "50".
            ImageUtils.setImageUrl(ivGiftIcon, ivGiftIcon, model.getGift().icon, R.drawable.placeholder_avatar);
            tvGiftPrice.setText(String.valueOf(model.getGift().price));
            // Both listeners are reset on each bind so their lambdas carry the current model; a
            // thanks tap passes the sayThanks view to the listener.
            sayThanks.setOnClickListener(view -> onThanksClicked(model, view));
            itemView.setOnClickListener(view -> onItemClicked(model, view));
        }

        private void onThanksClicked(NotificationModel model, View item) {
            if (listener != null) listener.onItemClickListener(recyclerView, this, item, getAdapterPosition(), model, false);
        }

        private void onItemClicked(NotificationModel model, View item) {
            if (listener != null) listener.onItemClickListener(recyclerView, this, item, getAdapterPosition(), model, false);
        }
    }

}
