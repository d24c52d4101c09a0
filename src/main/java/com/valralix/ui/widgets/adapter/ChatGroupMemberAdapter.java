/*
 * Shows UserModel entries in a RecyclerView through ChatGroupMemberViewHolder and reports row taps
 * to a registered listener without changing any item. Each bind hands the user to the holder and
 * sets a click handler on the holder's parent view. That handler forwards the holder, the clicked
 * view, the bound position and the item.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valralix.models.UserModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.holder.ChatGroupMemberViewHolder;

public class ChatGroupMemberAdapter extends BaseListAdapter<UserModel, RecyclerView.ViewHolder> {

    public ChatGroupMemberAdapter() {
        items.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatGroupMemberViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChatGroupMemberViewHolder) {
            ChatGroupMemberViewHolder chatGroupMemberViewHolder = (ChatGroupMemberViewHolder) holder;
            chatGroupMemberViewHolder.bindUser(getItem(position));

            chatGroupMemberViewHolder.parent.setOnClickListener(v -> onItemClick(holder, position, v));
        }
    }

    private void onItemClick(RecyclerView.ViewHolder holder, int position, View v) {
        // With no listener set, a tap does nothing; longClick is passed as false.
        if (listener != null) {
            listener.onItemClickListener(recyclerView, holder, v, position, getItem(position), false);
        }
    }

}
