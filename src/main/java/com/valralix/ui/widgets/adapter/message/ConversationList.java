package com.valralix.ui.widgets.adapter.message;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;

/**
 * The sorted rows of a BaseMessageAdapter. Every change reaches the adapter through the sorted
 * list's callback; a change that is not animated is applied as one batch.
 */
public class ConversationList<T> extends SortedList<T> {

    private final RecyclerView.Adapter<?> adapter;

    public ConversationList(Class<T> itemClass, Callback<T> callback, RecyclerView.Adapter<?> adapter) {
        super(itemClass, callback);
        this.adapter = adapter;
    }

    public int add(T item, boolean animate) {
        if (animate) {
            return add(item);
        }
        beginBatchedUpdates();
        int index = add(item);
        endBatchedUpdates();
        return index;
    }

    /**
     * Replaces the row at index and moves it to its sorted place. With refresh, the row is redrawn
     * even when the callback finds its content unchanged.
     */
    public void updateItemAt(int index, T item, boolean refresh, boolean animate) {
        if (!animate) {
            beginBatchedUpdates();
        }
        updateItemAt(index, item);
        if (!animate) {
            endBatchedUpdates();
        }
        if (refresh) {
            int position = indexOf(item);
            if (position != INVALID_POSITION) {
                adapter.notifyItemChanged(position);
            }
        }
    }
}
