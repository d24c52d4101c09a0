/*
 * Lists transactions, one row each with the type name, a formatted creation date, the amount with
 * its currency and a status text. Clicks are wired during binding, and the handler reads the
 * holder's adapter position when tapped. onItemClicked forwards the click only when a listener is
 * set and that position is not NO_POSITION.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.models.TransactionModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.DateUtils;

public class TransactionAdapter extends BaseListAdapter<TransactionModel, RecyclerView.ViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AmountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AmountViewHolder) {
            ((AmountViewHolder) holder).bind(getItem(position));
            // The position is read at tap time, so a row that has moved since binding still
            // reports the item it now sits on.
            holder.itemView.setOnClickListener(v -> onItemClicked(holder, holder.getAdapterPosition(), v));
        }
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, int position, View v) {
        // NO_POSITION is skipped here because getItem would otherwise be called with it.
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClickListener(recyclerView, holder, v, position, getItem(position), false);
        }
    }


    public class AmountViewHolder extends BaseViewHolder<TransactionModel> {
        @BindView(R.id.tvType)
        TextView tvType;

        @BindView(R.id.tvDate)
        TextView tvDate;

        @BindView(R.id.tvAmount)
        TextView tvAmount;

        @BindView(R.id.tvStatus)
        TextView tvStatus;

        public AmountViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(TransactionModel data) {
            if (data == null) {
                return;
            }

            // The type is shown as the text from name(), not from a string resource.
            tvType.setText(data.getType().name());
            // created_at is formatted with the pattern held in the date_format_older_2_days
            // string.
            tvDate.setText(DateUtils.formatDate(data.created_at, getString(R.string.date_format_older_2_days)));
            // Example: value 25 with currency "USD" shows as "25 USD".
            tvAmount.setText(data.value + " " + data.currency);
            tvStatus.setText(data.withdrwal_status);
        }
    }
}
