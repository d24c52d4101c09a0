/*
 * Shows a list of gifts as grid cells and dims and locks any gift whose required level is above
 * the signed-in user's level. The user level is read from the session once, in the constructor, so
 * a later level change shows only in a newly created adapter. onCreateViewHolder and
 * onBindViewHolder pass work to createGiftViewHolder and bindGiftViewHolder, which inflate the
 * cell layout and fill each holder from the gift at that position.
 */
package com.valralix.ui.widgets.adapter.gift;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.gift.GiftModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.ImageUtils;

import java.util.ArrayList;

public class GiftRecyclerViewAdapter extends BaseListAdapter {

    private ArrayList<GiftModel> gifts;
    /**
     * Stays 0 when the session has no user, in which case any gift with levelUse above 0 shows as
     * locked.
     */
    private int userLevel = 0;

    public GiftRecyclerViewAdapter(ArrayList<GiftModel> gifts){
        this.gifts = gifts;
        UserModel user = SessionManager.CURRENT.getUser();
        if (user != null){
            userLevel = user.level;
        }
    }

    public GiftRecyclerViewHolder createGiftViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycleview_gift_item, parent, false);
        return new GiftRecyclerViewHolder(view);
    }

    public void bindGiftViewHolder(GiftRecyclerViewHolder holder, int position){
        holder.bindGift(gifts.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGiftViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {

        return gifts.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a GiftRecyclerViewHolder.
        bindGiftViewHolder((GiftRecyclerViewHolder) holder, position);
    }

    class GiftRecyclerViewHolder extends BaseViewHolder<GiftModel> {
        @BindView(R.id.ivGiftIcon)
        public ImageView ivGiftIcon;

        @BindView(R.id.tvGiftName)
        public TextView tvGiftName;

        @BindView(R.id.tvGiftPrice)
        public TextView tvGiftPrice;

        @BindView(R.id.gift_info_layout)
        public LinearLayout giftInfoLayout;

        @BindView(R.id.unlock_content)
        public TextView unlockContent;

        public GiftRecyclerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindGift(GiftModel gift) {
            // A gift is locked when levelUse > userLevel. For example, with user level 5, a gift
            // with levelUse 6 gets alpha 0.15 and shows the unlock text, while a gift with
            // levelUse 5 stays fully opaque and enabled.
            giftInfoLayout.setAlpha(gift.levelUse > userLevel ? 0.15f : 1.0f);
            unlockContent.setVisibility(gift.levelUse > userLevel ? View.VISIBLE : View.GONE);
            // The unlock text is set for every gift, even when it is hidden, so a recycled cell
            // never keeps the level of the gift it showed before.
            String content = getString(R.string.unlock_this_gift_html, gift.levelUse);
            unlockContent.setText(Html.fromHtml(content), TextView.BufferType.SPANNABLE);
            tvGiftName.setText(gift.name);
            tvGiftPrice.setText(String.valueOf(gift.price));
            ImageUtils.setImageUrl(itemView, ivGiftIcon, gift.icon);
            // A disabled cell does not perform clicks from taps, so locked gifts don't reach
            // onGiftClicked even though the listener is still attached on the next line.
            itemView.setEnabled(gift.levelUse <= userLevel);
            itemView.setOnClickListener(v -> onGiftClicked(gift, v));
        }

        private void onGiftClicked(GiftModel gift, View view) {
            if (listener != null) {
                // getAdapterPosition gives the cell's position at click time, which can differ
                // from the position used at bind time; the gift passed is the one captured when
                // the cell was bound.
                listener.onItemClickListener(recyclerView, this, view, getAdapterPosition(), gift, false);
            }
        }
    }
}
