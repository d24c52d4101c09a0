/*
 * Base for list screens with swipe-to-refresh: it loads page 0 on creation and on pull-to-refresh,
 * and asks for currentPage again when scrolling nears the end. The scroll check reads currentPage,
 * isLoading and isEndReached, while this class never advances currentPage or sets isLoading.
 */
package com.valralix.ui.fragments.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;

public abstract class LoadMoreFragment extends ToolbarFragment implements OnItemClickListener {
  @BindView(R.id.swipe_refresh_layout) public SwipeRefreshLayout srlLiveNow;
  @BindView(R.id.recycler_view) public RecyclerView recyclerView;
  @BindView(R.id.view_empty_data) public View viewEmptyData;

  public int currentPage = 0;
  public boolean isLoading = false;
  public boolean isEndReached = false;
  protected LinearLayoutManager layoutManager;

  @Override protected int getContentResId() {
    return R.layout.fragment_recycler_vs_srl;
  }

  @Override protected void onCreateFragment(View contentView) {
    // Views must be bound before the listener and visibility calls below touch them.
    ButterKnife.bind(this, contentView);
    srlLiveNow.setOnRefreshListener(() -> onRefresh());
    viewEmptyData.setVisibility(View.GONE);
    // Posting defers the spinner until the view is laid out, where a direct setRefreshing may not
    // show it.
    srlLiveNow.post(() -> showRefreshing());
    loadData(0);
  }

  protected abstract void loadData(int currentPage);

  private void onRefresh() {
    // Clears isEndReached so paging can resume, and requests page 0 directly without changing
    // currentPage.
    isEndReached = false;
    loadData(0);
    viewEmptyData.setVisibility(View.GONE);
  }

  private void showRefreshing() {
    srlLiveNow.setRefreshing(true);
  }

  protected void initLoadMore(LinearLayoutManager mLayoutManager) {
    layoutManager = mLayoutManager;
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // getItemCount is the total number of items, not only the visible ones.
        int visibleItemCount = mLayoutManager.getItemCount();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        // Load the next page when the last visible item is within 3 of the end
        if (!isLoading && !isEndReached) {
          // Example: with 20 items, a last visible position of 17 gives 20 <= 20 and loads;
          // position 16 gives 20 <= 19 and does not.
          if (visibleItemCount <= (lastItem + 3)) {
            srlLiveNow.post(() -> showRefreshing());
            loadData(currentPage);
          }
        }
      }

      private void showRefreshing() {
        srlLiveNow.setRefreshing(true);
      }
    });
  }
}
