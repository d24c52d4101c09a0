/*
 * Shows in-app purchase options, each row with a formatted diamond count and a price label that is
 * already formatted. The adapter sets each row's click handler while binding. That handler
 * forwards the holder, position and item to the base class listener.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.models.InAppModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.StringUtils;

public class TopUpAdapter extends BaseListAdapter<InAppModel, RecyclerView.ViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AmountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topup, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AmountViewHolder) {
            ((AmountViewHolder) holder).bind(getItem(position));
            // The lambda captures the position passed to this bind call, not the position at the
            // time of the click.
            holder.itemView.setOnClickListener(v -> onItemClicked(holder, position, v));
        }
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, int position, View v) {
        if (listener != null) {
            // The model is looked up again from the position instead of reusing the bound data.
            listener.onItemClickListener(recyclerView, holder, v, position, getItem(position), false);
        }
    }


    public class AmountViewHolder extends BaseViewHolder<InAppModel> {
        @BindView(R.id.btn_price)
        TextView btnPrice;
        @BindView(R.id.tv_diamonds)
        AppCompatTextView tvDiamonds;

        public AmountViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(InAppModel data) {
            if (data == null) {
                return;
            }

            // diamonds goes through StringUtils.formattedNumber, while formattedPrice is shown
            // exactly as given.
            tvDiamonds.setText(StringUtils.formattedNumber(data.diamonds));
            btnPrice.setText(data.formattedPrice);
        }
    }
}
