/*
 * Lists a fixed set of wallet menu rows, each an IntPair of a title string and a start icon. The
 * constructor builds the six rows. Each bound row shows its title with a right-arrow icon and
 * reports clicks to the adapter's listener, along with the row's current position.
 */
package com.valralix.ui.widgets;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.ui.fragments.myprofile.IntPair;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;

/**
 * Fixed menu: top-up, token-to-diamond conversion, transaction history, earnings, withdrawal and
 * payment information, the rows MyVirtualWalletFragment handles.
 */
public class VirtualWalletAdapter extends BaseListAdapter<IntPair, RecyclerView.ViewHolder> {

    public VirtualWalletAdapter() {
        // The list is cleared first so it holds exactly these rows.
        items.clear();
        items.add(new IntPair(R.string.top_up_header));
        items.add(new IntPair(R.string.convert_tokens_to_diamonds));
        items.add(new IntPair(R.string.transaction_history));
        items.add(new IntPair(R.string.earnings));
        items.add(new IntPair(R.string.withdrawal));
        items.add(new IntPair(R.string.update_payment_information));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder, whatever the viewType.
        return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Always true for holders made by onCreateViewHolder.
        if (holder instanceof MenuViewHolder) {
            ((MenuViewHolder) holder).bind(getItem(position));
        }
    }

    /**
     * Binds its title view in the constructor. Each bind replaces the row's click listener, so a
     * recycled holder reports the entry it was bound to last.
     */
    public class MenuViewHolder extends BaseViewHolder<IntPair> {

        @BindView(R.id.tv_menu_title)
        AppCompatTextView tvTitle;

        public MenuViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(IntPair entry) {
            // A null entry leaves the row showing whatever it was bound to before.
            if (entry == null) {
                return;
            }
            tvTitle.setText(entry.first);
            // entry.second is the start icon resource. A value of 0 shows none there.
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(entry.second, 0, R.drawable.ic_half_arrow_right, 0);
            itemView.setOnClickListener(view -> onItemClicked(entry, view));
        }

        private void onItemClicked(IntPair entry, View view) {
            // With no listener set, the click is ignored. The position is read at click time
            // through getAdapterPosition, so it reflects moves made after binding.
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, view, getAdapterPosition(), entry, false);
            }
        }
    }
}
