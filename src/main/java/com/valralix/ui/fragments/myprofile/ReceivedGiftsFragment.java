/*
 * Lists the gifts the user has received, on the same LoadMoreFragment base as the profile viewers
 * screen. onCreateFragment sets the header, a ReceivedGiftAdapter and load-more, and tracks a
 * visit event. loadData fetches one page and appends it, and a refresh replaces the rows instead.
 * Tapping a gift builds a small UserModel from the sender fields and opens that sender's profile.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valralix.R;
import com.valralix.models.ReceivedGiftModel;
import com.valralix.models.UserModel;
import com.valralix.models.response.ReceiveGiftListResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.LoadMoreFragment;
import com.valralix.ui.widgets.adapter.ReceivedGiftAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages received gifts twelve at a time; currentPage counts the rows loaded so far and is sent as
 * the next offset.
 */
public class ReceivedGiftsFragment extends LoadMoreFragment {

    ReceivedGiftAdapter adapter;

    public static ReceivedGiftsFragment newInstance() {
        return new ReceivedGiftsFragment();
    }

    @Override
    protected void onCreateFragment(View view) {
        super.onCreateFragment(view);

        getTitleHeaderView().setText(R.string.received_gifts);
        getLeftIconHeaderView().setOnClickListener(v -> onBackClick(v));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the same tracking manager that records the visit event below.
        adapter = new ReceivedGiftAdapter(getMixpanelManager());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        initLoadMore(layoutManager);

        // The visit event is tracked each time onCreateFragment runs, not only the first time the
        // screen is opened.
        getMixpanelManager().track("Profile received gifts visited");
    }

    private void onBackClick(View v) {
        finishFragment();
    }

    @Override
    public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder vh, View view, int position, Object model, boolean longClick) {
        // Clicks whose model is not a ReceivedGiftModel, null included, do nothing.
        if (!(model instanceof ReceivedGiftModel)) {
            return;
        }

        ReceivedGiftModel receivedGiftModel = (ReceivedGiftModel) model;
        // The user is built only from the sender id, avatar and username. Every other UserModel
        // field keeps its default, so ProfileFragment starts from a partial user.
        UserModel userModel = new UserModel();
        userModel.id = receivedGiftModel.senderId;
        userModel.avatar = receivedGiftModel.senderAvatar;
        userModel.username = receivedGiftModel.senderUsername;

        switchFragment(ProfileFragment.newInstance(userModel));
    }

    @Override
    protected void loadData(int offset) {
        isLoading = true;
        // The page size 12 must match the 12 in the isEndReached check below.
        Call<ReceiveGiftListResponse> response = this.manageCall(ApiClient.getClientApi().getReceivedGifts(offset, 12));
        response.enqueue(new Callback<ReceiveGiftListResponse>() {
            @Override
            public void onResponse(Call<ReceiveGiftListResponse> call, Response<ReceiveGiftListResponse> response) {
                // isLoading is cleared before branching, so a rejected body also allows the next
                // load.
                isLoading = false;

                // An unsuccessful body goes to checkSuspended. The rows, currentPage and
                // isEndReached stay as they were, so the same offset can be requested again.
                if (response.body() == null || !response.body().isSuccess()) {
                    checkSuspended(response.body());
                } else {
                    // Offset 0 is a refresh: old rows are dropped and counting restarts, so
                    // currentPage equals the number of rows shown.
                    if (offset == 0) {
                        adapter.clear();
                        currentPage = 0;
                    }
                    adapter.addAll(response.body().data.list);
                    // Example: pages of 12 and 12 give currentPage 24; a following page of 5 makes
                    // it 29 and ends paging.
                    currentPage += response.body().data.list.size();
                    // A final page of exactly 12 rows leaves isEndReached false, so one more
                    // request is made. That request ends paging if it returns fewer rows.
                    isEndReached = response.body().data.list.size() != 12;
                    adapter.notifyDataSetChanged();
                }
                // The empty view is shown only while the adapter has no rows, and this is checked
                // after both branches.
                viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                // The spinner is stopped on the UI thread whatever the response was.
                runOnUiThread(() -> stopRefreshing());
            }

            private void stopRefreshing() {
                srlLiveNow.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ReceiveGiftListResponse> call, Throwable t) {
                // A failed call keeps the rows and the paging state, so scrolling or refreshing
                // retries the same offset.
                isLoading = false;
                viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                runOnUiThread(() -> stopRefreshingOnFailure());
            }

            private void stopRefreshingOnFailure() {
                srlLiveNow.setRefreshing(false);
            }
        });
    }
}
