/*
 * Offset-based endless-scroll trigger: the constructor attaches a scroll listener that calls
 * startLoadMore with currentOffset once the end of the list comes near. Subclasses own the state:
 * they must set isLoading while fetching and clear it afterwards, advance currentOffset, and set
 * isEnded when nothing is left, or every scroll event near the end fires another load.
 */
package com.valralix.models.manage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class LoadMoreManager {

    public int currentOffset = 0;
    public boolean isLoading = false;
    public boolean isEnded = false;
    protected LinearLayoutManager manager;

    public LoadMoreManager(RecyclerView recyclerView, LinearLayoutManager manager) {
        this.manager = manager;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalGoods = manager.getItemCount();
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                // An empty list never triggers, so the first page has to be loaded elsewhere.
                if (totalGoods > 0 && !isLoading && !isEnded) {
                    // Fires when at most two items lie below the last visible one; for example,
                    // with 20 items and last visible position 17, 20 <= 20 holds and loading
                    // starts.
                    if (totalGoods <= lastVisibleItem + 3) {
                        startLoadMore(currentOffset);
                    }
                }
            }
        });
    }

    protected abstract void startLoadMore(int offset);
}
