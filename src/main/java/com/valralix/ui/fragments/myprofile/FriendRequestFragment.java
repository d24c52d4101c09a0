/*
 * Shows friend requests as a list that loads in batches of 12, where each row can be declined,
 * confirmed or opened as a profile. The base LoadMoreFragment supplies the recycler, refresh
 * spinner, empty-data view and paging flags. onCreateFragment wires these to a
 * FriendRequestAdapter and calls initLoadMore, after which loadData fetches batches and appends
 * them. A decline or confirm click sends one request and, on success, removes that row and updates
 * the empty view. An unsuccessful reply goes through onFailure and commonErrorRequest.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.models.FriendRequestModel;
import com.valralix.models.response.FriendRequestResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.LoadMoreFragment;
import com.valralix.ui.widgets.adapter.FriendRequestAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendRequestFragment extends LoadMoreFragment {
    /**
     * Holds the rows; it is created in onCreateFragment, and every callback below relies on that
     * having run first.
     */
    FriendRequestAdapter adapter;
    @BindView(R.id.tv_empty_data)
    TextView tvEmptyData;

    public static FriendRequestFragment newInstance() {
        return new FriendRequestFragment();
    }

    @Override
    protected void onCreateFragment(View view) {
        // The base setup runs before ButterKnife binds tvEmptyData and before recyclerView is used
        // below.
        super.onCreateFragment(view);
        ButterKnife.bind(this, view);
        getTitleHeaderView().setText(R.string.friends_request);
        getLeftIconHeaderView().setOnClickListener(this::onBackClicked);
        tvEmptyData.setText(R.string.no_data_friend_request);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FriendRequestAdapter();
        recyclerView.setAdapter(adapter);
        // The fragment itself receives row clicks through onItemClickListener, which dispatches on
        // the id of the clicked child view.
        adapter.setOnItemClickListener(this);
        // initLoadMore gets the same layout manager instance that recyclerView was just given.
        initLoadMore(layoutManager);
    }

    private void onBackClicked(View view) {
        finishFragment();
    }

    @Override
    public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder viewHolder, View view, int position, Object obj, boolean isLongClick) {
        // Clicks that carry anything other than a FriendRequestModel are ignored, and so are view
        // ids other than the three handled below.
        if (obj instanceof FriendRequestModel) {
            FriendRequestModel requestModel = (FriendRequestModel) obj;
            switch (view.getId()) {
                case R.id.btn_decline:
                    // The loader is hidden on both outcomes: after the row is removed on success,
                    // or inside onFailure otherwise.
                    showLoading();
                    Call<ResultResponse> call = ApiClient.getClientApi().declineFriend(requestModel.id);
                    manageCall(call).enqueue(new Callback<ResultResponse>() {
                        @Override
                        public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                            if (response.body() != null && response.body().isSuccess()) {
                                // -1 marks the model as declined before it leaves the adapter; the
                                // confirm branch sets 1 on the same field.
                                requestModel.acceptedDeclined = -1;
                                adapter.remove(requestModel);
                                // Animates the removal at the position reported with the click.
                                adapter.notifyItemRemoved(position);
                                viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                                hideLoading();
                            } else {
                                // A missing body or a false isSuccess is routed into onFailure
                                // with a null call and throwable, so both error paths hide the
                                // loader and call commonErrorRequest.
                                onFailure(null, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultResponse> call, Throwable t) {
                            hideLoading();
                            commonErrorRequest(t);
                        }
                    });
                    break;
                case R.id.btn_confirm:
                    showLoading();
                    // Reuses the call variable from the decline branch; this branch matches
                    // decline except for the acceptFriend endpoint and acceptedDeclined = 1.
                    call = ApiClient.getClientApi().acceptFriend(requestModel.id);
                    manageCall(call).enqueue(new Callback<ResultResponse>() {
                        @Override
                        public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                            if (response.body() != null && response.body().isSuccess()) {
                                requestModel.acceptedDeclined = 1;
                                adapter.remove(requestModel);
                                adapter.notifyItemRemoved(position);
                                viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                                hideLoading();
                            } else {
                                onFailure(null, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultResponse> call, Throwable t) {
                            hideLoading();
                            commonErrorRequest(t);
                        }
                    });
                    break;
                case R.id.iv_avatar:
                    // Tapping the avatar opens the requester's profile without any network
                    // request.
                    switchFragment(ProfileFragment.newInstance(requestModel));
                    break;
            }
        }
    }

    @Override
    protected void loadData(final int page) {
        // Set before the request is enqueued and cleared in both callbacks below.
        isLoading = true;
        // Asks for up to 12 requests; the same 12 is used below to decide whether the end has been
        // reached.
        Call<FriendRequestResponse> requestCall = ApiClient.getClientApi().getListFriendRequest(page, 12);
        manageCall(requestCall).enqueue(new Callback<FriendRequestResponse>() {
            @Override
            public void onResponse(Call<FriendRequestResponse> call, Response<FriendRequestResponse> response) {
                isLoading = false;
                if (response.body() != null && response.body().data != null) {
                    // Page 0 means a fresh load or refresh, so the old rows are dropped and
                    // currentPage is reset before the new batch is appended.
                    if (page == 0) {
                        adapter.clear();
                        currentPage = 0;
                    }
                    adapter.addAll(response.body().data);
                    // the next page starts after the last loaded request's id
                    FriendRequestModel lastItem = adapter.getLastItem();
                    if (lastItem != null) {
                        // currentPage ends up holding an id rather than a page count: if the last
                        // row's requestId is 305, currentPage becomes 305.
                        currentPage = lastItem.requestId;
                    }
                    // Any batch size other than 12 ends paging: 12 rows leave it open, while 7
                    // rows close it.
                    isEndReached = response.body().data.size() != 12;
                    adapter.notifyDataSetChanged();
                }
                // Runs even when the body or its data is null, so the empty view reflects whatever
                // rows remain in the adapter.
                viewEmptyData.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
                // Hiding the spinner is queued through runOnUiThread.
                runOnUiThread(this::hideRefreshing);
            }

            private void hideRefreshing() {
                srlLiveNow.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<FriendRequestResponse> call, Throwable t) {
                // A failed load leaves the existing rows untouched; only the loading flag, empty
                // view and spinner are updated, and no error is shown.
                isLoading = false;
                viewEmptyData.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
                runOnUiThread(this::hideRefreshingOnError);
            }

            private void hideRefreshingOnError() {
                srlLiveNow.setRefreshing(false);
            }
        });
    }
}
