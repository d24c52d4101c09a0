/*
 * Same scroll trigger as LoadMoreManager, but it passes a long cursor, lastId, to startLoadMore
 * instead of an offset. Subclasses must set isLoading, isEnded and lastId themselves to stop
 * repeated calls.
 */
package com.valralix.models.manage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class NotificationLoadMoreManager {

    public long lastId = 0;
    public boolean isLoading = false;
    public boolean isEnded = false;
    protected LinearLayoutManager manager;

    public NotificationLoadMoreManager(RecyclerView recyclerView, LinearLayoutManager manager) {
        this.manager = manager;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalGoods = manager.getItemCount();
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                // Unlike LoadMoreManager there is no non-empty check: with 0 items
                // findLastVisibleItemPosition returns -1, and 0 <= 2 holds, so an empty list also
                // triggers a load.
                if (!isLoading && !isEnded) {
                    if (totalGoods <= lastVisibleItem + 3) {
                        startLoadMore(lastId);
                    }
                }
            }
        });
    }

    protected abstract void startLoadMore(long lastId);
}
