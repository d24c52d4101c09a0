package com.valralix.ui.widgets;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * Calls loadNextPage when the list is scrolled to its end. Callers must call setLoading(false)
 * after each page, or no later page is requested.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = "a";

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 0;
    // The current offset index of data you have loaded
    private int currentPage = 1;

    // True if we are still waiting for the last set of data to load.
    private boolean loading = false;

    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;


    private boolean endOfData = false;
    private boolean refreshing = false;

    /**
     * Once true, no further pages are requested until it is set back to false.
     */
    public void setEndOfData(boolean endOfData) {
        this.endOfData = endOfData;
    }

    public boolean isEndOfData() {
        return endOfData;
    }

    /**
     * While true, scrolling requests nothing.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Also skips an empty adapter, so an empty list never asks for page 2. The adapter must be
        // non-null.
        if (this.endOfData || this.refreshing || recyclerView.getAdapter().getItemCount() == 0) {
            Log.e("onScrolled", "current is end or loading data");
            return;
        }
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = recyclerView.getLayoutManager().getItemCount();
        // The layout manager must be a LinearLayoutManager or a subclass. Any other type makes
        // this cast throw.
        firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        // Example: 20 items, 5 attached children and first visible 15 gives 20 - 5 = 15 <= 15 + 0,
        // so a load starts.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // The first request passes page 2 because currentPage starts at 1. This class only
            // ever increments it.
            currentPage++;
            this.loading = true;
            loadNextPage(currentPage);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private int startingPageIndex = 0;

    // Defines the process for actually loading more data based on page
    public abstract void loadNextPage(int page);

}
