/*
 * Shows amounts in the shared amount row layout, marking the one equal to the selected amount and
 * coloring each by whether the balance covers it. Unlike the preset amount list, the constructor
 * adds no items, so rows come only from what is placed in the inherited items list. Each bound row
 * forwards clicks, with its position and value, to the inherited listener.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.StringUtils;

public class AmountWithdrawAdapter extends BaseListAdapter<Integer, RecyclerView.ViewHolder> {

    private int balance;
    private int selectedAmount;

    /**
     * Only stores the balance and the selection, so the list starts with whatever the inherited
     * items hold.
     */
    public AmountWithdrawAdapter(int balance, int selectedAmount) {
        this.balance = balance;
        this.selectedAmount = selectedAmount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AmountViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_amount, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AmountViewHolder) {
            ((AmountViewHolder) holder).bindAmount(getItem(position));
            // The handler captures the bind-time position and fetches the item again when clicked.
            holder.itemView.setOnClickListener(v -> onItemClicked(holder, position, v));
        }
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, int position, View view) {
        if (listener != null) {
            listener.onItemClickListener(recyclerView, holder, view, position, getItem(position), false);
        }
    }

    /**
     * A non-static inner class, so binding reads the adapter's balance and selectedAmount.
     */
    public class AmountViewHolder extends BaseViewHolder<Integer> {

        @BindView(R.id.tv_amount)
        AppCompatTextView tvAmount;

        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        public AmountViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindAmount(Integer amount) {
            // A null item leaves the row as it was last bound.
            if (amount == null) return;
            // The number is always shown plain, with no currency template.
            tvAmount.setText(StringUtils.formattedNumber(amount));

            // The Integer is unboxed, so it matches selectedAmount by value.
            ivSelected.setVisibility(amount == selectedAmount ? View.VISIBLE : View.GONE);

            // An amount is greyblue when the balance covers it and pinkish_grey_two otherwise.
            // With balance 300, 200 is greyblue and 500 is pinkish_grey_two.
            if (balance >= amount) {
                tvAmount.setTextColor(getResources().getColor(R.color.greyblue));
            } else {
                tvAmount.setTextColor(getResources().getColor(R.color.pinkish_grey_two));
            }
        }
    }
}
