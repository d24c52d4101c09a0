/*
 * Lists UserModel entries through FriendViewHolder. Each row has a friend button, a follow button
 * and a whole-row tap, and all three go to the same item-click listener. The mode given to the
 * constructor decides on every bind whether the buttons show, and it writes isViewerType onto the
 * bound item, so the model reflects the mode once its row has been bound. The listener tells the
 * three taps apart by the view it receives.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valralix.models.UserModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.holder.FriendViewHolder;

public class FriendAdapter extends BaseListAdapter<UserModel, RecyclerView.ViewHolder> {

    private int mode; //2 hides the friend and follow buttons and marks items as viewers

    public FriendAdapter(int mode) {
        items.clear();
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FriendViewHolder) {
            FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
            friendViewHolder.bindUser(getItem(position));

            // Handlers are set again on every bind, so a reused holder reports the position of its
            // latest bind.
            friendViewHolder.btnFriend.setOnClickListener(v -> onFriendClick(holder, position, v));

            friendViewHolder.btnFollow.setOnClickListener(v -> onFollowClick(holder, position, v));

            // Mode 2 uses INVISIBLE, so the buttons keep their space in the row; any other mode
            // value shows them and clears isViewerType.
            if (mode == 2) {
                friendViewHolder.btnFriend.setVisibility(View.INVISIBLE);
                friendViewHolder.btnFollow.setVisibility(View.INVISIBLE);
                getItem(position).isViewerType = true;
            } else {
                getItem(position).isViewerType = false;
                friendViewHolder.btnFriend.setVisibility(View.VISIBLE);
                friendViewHolder.btnFollow.setVisibility(View.VISIBLE);
            }

            friendViewHolder.itemView.setOnClickListener(v -> onItemClick(holder, position, v));
        }
    }

    /**
     * onFriendClick, onFollowClick and onItemClick pass identical arguments apart from the view v;
     * without a listener each does nothing.
     */
    private void onFriendClick(RecyclerView.ViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onItemClickListener(recyclerView, holder, v, position, getItem(position), false);
        }
    }

    private void onFollowClick(RecyclerView.ViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onItemClickListener(recyclerView, holder, v, position, getItem(position), false);
        }
    }

    private void onItemClick(RecyclerView.ViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onItemClickListener(recyclerView, holder, v, position, getItem(position), false);
        }
    }

}
