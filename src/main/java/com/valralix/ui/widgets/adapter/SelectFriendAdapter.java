/*
 * Lists UserModel entries through SelectFriendViewHolder, toggles each entry's isFriendSelect flag
 * on a row tap and then notifies any listener. The click handler reads the holder's current
 * adapter position when the tap happens, not the index it was bound with. deselectItem lets
 * outside code clear a selection by finding an equal item.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valralix.models.UserModel;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.holder.SelectFriendViewHolder;

public class SelectFriendAdapter extends BaseListAdapter<UserModel, RecyclerView.ViewHolder> {

    public SelectFriendAdapter() {
        items.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectFriendViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SelectFriendViewHolder) {
            SelectFriendViewHolder addFriendViewHolder = (SelectFriendViewHolder) holder;
            addFriendViewHolder.bindUser(getItem(position));

            addFriendViewHolder.parent.setOnClickListener(v -> {
                int currentPosition = holder.getAdapterPosition();
                // NO_POSITION (-1) means the holder has no current adapter position, for example
                // after its item was removed; the tap is then ignored instead of indexing items
                // with -1.
                if (currentPosition != RecyclerView.NO_POSITION) {
                    onItemClick(currentPosition, holder, v);
                }
            });
        }
    }

    private void onItemClick(int position, RecyclerView.ViewHolder holder, View v) {
        UserModel userModel = items.get(position);
        userModel.isFriendSelect = !userModel.isFriendSelect;
        notifyItemChanged(position);

        if (listener != null) {
            listener.onItemClickListener(recyclerView, holder, v, position, getItem(position), false);
        }

    }

    public void deselectItem(UserModel userModel) {
        // indexOf matches with UserModel.equals; the flag is cleared without notifyItemChanged, so
        // the visible row changes only when it is next rebound.
        int index = items.indexOf(userModel);
        if (index >= 0) {
            UserModel userModelInList = items.get(index);
            userModelInList.isFriendSelect = false;
        }

    }
}
