/*
 * Lists gifts the user has received. Each row shows the sender's avatar, an HTML-formatted line
 * naming the sender and the gift, a relative time, the price and the gift icon. The adapter owns
 * an analytics tracker, and each holder reports the row's price to it while binding. Clicks are
 * wired in onBindViewHolder: the handler resolves the row's position at click time and then hands
 * the holder, position and item to the base class listener.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.mp.AnalyticsTracker;
import com.valralix.models.ReceivedGiftModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.DateUtils;
import com.valralix.utils.ImageUtils;

public class ReceivedGiftAdapter extends BaseListAdapter<ReceivedGiftModel, RecyclerView.ViewHolder> {

    /**
     * The inner holders use this through the enclosing adapter instance.
     */
    private AnalyticsTracker analyticsTracker;

    public ReceivedGiftAdapter(AnalyticsTracker analyticsTracker ) {
        super();

        // clear item
        items.clear();

        this.analyticsTracker = analyticsTracker;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation happens inside the holder's ViewGroup constructor.
        return new ReceivedGiftViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReceivedGiftViewHolder) {
            ((ReceivedGiftViewHolder) holder).bind(getItem(position));
            // A new listener is set on every bind. It reads the adapter position when tapped and
            // ignores NO_POSITION, which a row has while it is being removed.
            holder.itemView.setOnClickListener(v -> {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClicked(holder, adapterPosition, v);
                }
            });
        }
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onItemClickListener(recyclerView, holder, v, position, getItem(position), false);
        }
    }


    public class ReceivedGiftViewHolder extends BaseViewHolder<ReceivedGiftModel> {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_sent_content)
        TextView tvSentContent;
        @BindView(R.id.tv_sent_time)
        TextView tvSentTime;
        @BindView(R.id.iv_gift_icon)
        ImageView ivGiftIcon;
        @BindView(R.id.tv_gift_price)
        TextView tvGiftPrice;

        /**
         * Keeps the last model passed to bind, including null, because it is assigned before the
         * null check.
         */
        ReceivedGiftModel gift;

        public ReceivedGiftViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_received_gift, parent, false));
        }

        public ReceivedGiftViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(ReceivedGiftModel data) {
            gift = data;
            if (data == null) {
                return;
            }

            // the sender's name is user input, so escape it before it goes into the HTML template
            String senderName = data.senderUsername == null ? null : TextUtils.htmlEncode(data.senderUsername);
            // getString comes from BaseViewHolder. The template takes the sender name and the gift
            // name as its two arguments, in that order.
            String htmlText = getString(R.string.received_gift_html, senderName, data.name);
            // SPANNABLE keeps the styled text from fromHtml as a Spannable in the view.
            tvSentContent.setText(Html.fromHtml(htmlText), TextView.BufferType.SPANNABLE);

            // createdAt is in seconds and is turned into milliseconds, so 90 becomes 90000. The
            // 1000L literal makes the product a long even if createdAt is an int.
            tvSentTime.setText(DateUtils.relativeTime(data.createdAt * 1000L).toLowerCase());
            tvGiftPrice.setText(String.valueOf(data.price));

            // This runs on every bind, so a row scrolled away and back reports its price again.
            analyticsTracker.trackGiftPrice(data.price);

            // Both images load through ImageUtils, with itemView passed along with the target
            // view.
            ImageUtils.setImageUrl(itemView, ivAvatar, data.senderAvatar);
            ImageUtils.setImageUrl(itemView, ivGiftIcon, data.icon);
        }
    }
}
