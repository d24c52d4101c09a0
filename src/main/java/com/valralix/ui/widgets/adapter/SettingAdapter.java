/*
 * Builds a fixed settings menu of six entries. Each entry is an IntPair of a string resource for
 * the title and a drawable resource for its leading icon. The list is filled once in the
 * constructor in display order, and each row shows the title with the icon on the left and an
 * arrow on the right. Taps go to the base class listener with the pair and the row position, so
 * callers tell entries apart by position or by string id.
 */
package com.valralix.ui.widgets.adapter;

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

public class SettingAdapter extends BaseListAdapter<IntPair, RecyclerView.ViewHolder> {

    public SettingAdapter() {
        super();

        // clear item
        items.clear();

        // The order here is the order on screen: position 0 is edit profile and position 5 is
        // about us.
        items.add(new IntPair(R.string.edit_profile, R.drawable.ic_setting_edit_profile));
        items.add(new IntPair(R.string.notifications, R.drawable.ic_setting_notifications));
        items.add(new IntPair(R.string.blocked_users, R.drawable.ic_setting_blocked_user));
        items.add(new IntPair(R.string.faq, R.drawable.ic_setting_faq));
        items.add(new IntPair(R.string.support, R.drawable.ic_setting_support));
        items.add(new IntPair(R.string.about_us, R.drawable.ic_setting_about_us));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuViewHolder) {
            ((MenuViewHolder) holder).bind(getItem(position));
        }
    }

    public class MenuViewHolder extends BaseViewHolder<IntPair> {

        @BindView(R.id.tv_menu_title)
        AppCompatTextView tvTitle;

        public MenuViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(IntPair data) {
            if (data == null)
                return;

            // first is a string resource id, so the int overload of setText looks it up.
            tvTitle.setText(data.first);
            // The arguments are left, top, right and bottom. A 0 leaves that side without a
            // drawable.
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(data.second, 0, R.drawable.ic_half_arrow_right, 0);

            // The listener is set again on each bind, so a recycled row reports the pair it now
            // shows.
            itemView.setOnClickListener(v -> onItemClicked(data, v));
        }

        private void onItemClicked(IntPair data, View v) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), data, false);
            }
        }
    }
}
