/*
 * Lists the users who viewed the current profile, twelve per page, using the paging fields and
 * hooks of LoadMoreFragment. onCreateFragment wires the header, the layout manager, a
 * FriendAdapter and load-more. loadData fetches one page, clears the list first when offset is 0,
 * and then appends the rows. The gift list counts rows, but here currentPage is set to the
 * lastViewTime of the last row shown. Row taps go to the follow action, the friend-status check or
 * the viewer's profile, depending on the view that was tapped.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valralix.R;
import com.valralix.events.FriendAction;
import com.valralix.models.UserModel;
import com.valralix.models.response.UserListResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.LoadMoreFragment;
import com.valralix.ui.widgets.adapter.FriendAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileViewersFragment extends LoadMoreFragment {

    FriendAdapter adapter;

    public static ProfileViewersFragment newInstance() {
        return new ProfileViewersFragment();
    }

    @Override
    protected void onCreateFragment(View view) {
        super.onCreateFragment(view);
        getTitleHeaderView().setText(R.string.who_views_my_profile);
        getLeftIconHeaderView().setOnClickListener(v -> onBackClick(v));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FriendAdapter(1);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        initLoadMore(layoutManager);
    }

    private void onBackClick(View v) {
        finishFragment();
    }

    @Override
    public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder vh, View view, int position, Object model, boolean longClick) {
        // Rows whose model is not a UserModel, null included, are ignored before the cast.
        if (!(model instanceof UserModel)) {
            return;
        }

        UserModel userModel = (UserModel) model;
        // Only the follow and friend buttons get their own action; a tap anywhere else on the row
        // opens that user's profile.
        switch (view.getId()) {
            case R.id.btn_follow:
                processFollowAction(userModel);
                break;
            case R.id.btn_friend:
                checkFriendStatus(userModel);
                break;
            default:
                switchFragment(ProfileFragment.newInstance(userModel));
                break;
        }
    }

    @Override
    protected void fragmentDataSetChanged(String... emitters) {
        // Every data or model change redraws all rows, because the adapter holds no per-row change
        // tracking here.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void fragmentModelChanged(Object model, FriendAction action) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData(int offset) {
        // isLoading stays true until one of the two callbacks below clears it, on success or on
        // failure.
        isLoading = true;
        // The page size 12 must stay equal to the 12 in the isEndReached check below.
        Call<UserListResponse> response = this.manageCall(ApiClient.getClientApi().getListViews(offset, 12));
        response.enqueue(new Callback<UserListResponse>() {
            @Override
            public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                isLoading = false;

                // A missing body or missing data is passed to checkSuspended, and the list and
                // paging fields are left unchanged.
                if (response.body() == null || response.body().data == null) {
                    checkSuspended(response.body());
                } else {
                    // Offset 0 is a refresh, so old rows are dropped and currentPage is reset
                    // before the new page is added.
                    if (offset == 0) {
                        adapter.clear();
                        currentPage = 0;
                    }

                    adapter.addAll(response.body().data);
                    // currentPage is read from the last row after appending, so it reflects the
                    // oldest view shown. If the adapter is still empty, it keeps its value, which
                    // is 0 after a refresh.
                    UserModel lastItem = adapter.getLastItem();
                    if (lastItem != null) {
                        currentPage = lastItem.lastViewTime;
                    }
                    // Example: 12 rows keep paging open, while 7 rows, or 0 rows, set isEndReached
                    // and stop further loads.
                    isEndReached = response.body().data.size() != 12;
                    adapter.notifyDataSetChanged();
                }

                // The empty view follows the row count after every response, including a body that
                // was rejected.
                viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                // The refresh spinner is stopped through runOnUiThread so the SwipeRefreshLayout
                // is touched on the UI thread.
                runOnUiThread(() -> stopRefreshing());
            }

            private void stopRefreshing() {
                srlLiveNow.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<UserListResponse> call, Throwable t) {
                isLoading = false;
                // On failure, the rows and paging fields are kept, so the next load asks for the
                // same offset again.
                viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                runOnUiThread(() -> stopRefreshingOnFailure());
            }

            private void stopRefreshingOnFailure() {
                srlLiveNow.setRefreshing(false);
            }
        });
    }
}
