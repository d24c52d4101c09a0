/*
 * Shows UserModel entries in a RecyclerView through AddFriendViewHolder and flips each entry's
 * isFriendSelect flag when its row is tapped. Binding hands the user to the holder and attaches a
 * click handler. The handler toggles the flag in the shared items list, asks RecyclerView to
 * rebind that row, and then forwards the tap to any registered listener.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valralix.models.UserModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.holder.AddFriendViewHolder;

public class AddFriendAdapter extends BaseListAdapter<UserModel, RecyclerView.ViewHolder> {

    public AddFriendAdapter() {
        items.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddFriendViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AddFriendViewHolder) {
            AddFriendViewHolder addFriendViewHolder = (AddFriendViewHolder) holder;
            addFriendViewHolder.bindUser(getItem(position));

            // The lambda keeps the position passed to this bind, so a tap acts on that index of
            // items.
            addFriendViewHolder.parent.setOnClickListener(v -> onItemClick(position, holder, v));
        }
    }

    private void onItemClick(int position, RecyclerView.ViewHolder holder, View v) {
        UserModel userModel = items.get(position);
        userModel.isFriendSelect = !userModel.isFriendSelect;
        // notifyItemChanged makes RecyclerView rebind this row, so it is redrawn from the toggled
        // model before the listener runs.
        notifyItemChanged(position);

        if (listener != null) {
            listener.onItemClickListener(recyclerView, holder, v, position, getItem(position), false);
        }
    }

}
