/*
 * Shows the user's transactions as a paged list with pull-to-refresh. Pages of 12 are requested
 * with an offset and a cursor timestamp. The timestamp is taken only when offset 0 is loaded and
 * is reused for every later page. LoadMoreManager calls startLoadMore with its current offset, and
 * the response handler advances that offset and sets isEnded when a page comes back short.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.models.TransactionModel;
import com.valralix.models.manage.LoadMoreManager;
import com.valralix.models.response.TransactionListResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.widgets.adapter.TransactionAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.utils.DateUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionHistoryFragment extends ToolbarFragment implements OnItemClickListener {
	@BindView(R.id.recycler_view)RecyclerView recyclerView;
	@BindView(R.id.swipe_refresh_layout)SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.view_empty_data)View viewEmptyData;

	TransactionAdapter adapter;
	private LoadMoreManager loadMoreManager;
	/**
	 * UTC time in seconds, taken on each offset-0 load and sent with every following page until
	 * the next refresh.
	 */
	private long cursorTimestamp;

	public static TransactionHistoryFragment newInstance() {
		return new TransactionHistoryFragment();
	}

	@Override
	protected int getContentResId() {
		return R.layout.fragment_recycler_vs_srl;
	}

	@Override
	protected void onCreateFragment(View view) {
		getTitleHeaderView().setText(R.string.transaction_history);
		getLeftIconHeaderView().setOnClickListener(this::onBackClicked);

		ButterKnife.bind(this, view);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);

		loadMoreManager = new LoadMoreManager(recyclerView, layoutManager) {
			@Override
			protected void startLoadMore(int currentOffset) {
				swipeRefreshLayout.setRefreshing(true);
				loadTransactions(currentOffset);
			}
		};

		swipeRefreshLayout.setOnRefreshListener(this::onRefresh);

		adapter = new TransactionAdapter();
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);

		showLoading();
		loadTransactions(0);
	}

	@SuppressWarnings("unused")
	private void onBackClicked(View view) {
		finishFragment();
	}

	@SuppressWarnings("unused")
	private void onRefresh() {
		loadTransactions(0);
		viewEmptyData.setVisibility(View.GONE);
	}

	private void loadTransactions(final int offset) {
		if (offset == 0) {
			cursorTimestamp = DateUtils.getCurrentDateLongSecondUTC();
		}
		manageCall(ApiClient.getClientApi().getTransactions(offset, 12, cursorTimestamp)).enqueue(new Callback<TransactionListResponse>() {
			@Override
			public void onResponse(Call<TransactionListResponse> call, Response<TransactionListResponse> response) {
				// Both callbacks clear the spinner, isLoading and the overlay, so another load can
				// start.
				swipeRefreshLayout.setRefreshing(false);
				loadMoreManager.isLoading = false;
				hideLoading();
				if (response.body() != null && response.body().isSuccess()) {
					if (offset == 0) {
						adapter.clear();

						loadMoreManager.currentOffset = 0;
					}

					List<TransactionModel> transactions = response.body().data.transactions;

					adapter.addAll(transactions);
					// The empty view shows only when the first page returns no transactions.
					viewEmptyData.setVisibility(offset == 0 && transactions.isEmpty() ? View.VISIBLE : View.GONE);

					// Pages of 12 and then 5 move the offset to 12 and then 17. isEnded turns true
					// after the 5-item page. A page of exactly 12 leaves isEnded false, so one
					// more request is made.
					loadMoreManager.currentOffset += transactions.size();
					loadMoreManager.isEnded = transactions.size() != 12;

					adapter.notifyDataSetChanged();
				} else {
					if(!checkSuspended(response.body())) {
						onFailure(null, null);
					}
				}
			}

			@Override
			public void onFailure(Call<TransactionListResponse> call, Throwable t) {
				swipeRefreshLayout.setRefreshing(false);
				loadMoreManager.isLoading = false;
				hideLoading();
				commonErrorRequest(t);
			}
		});
	}

	/**
	 * Clicks on transactions are ignored.
	 */
	@Override
	public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder holder, View view, int position, Object value, boolean isLongClick) {

	}
}
