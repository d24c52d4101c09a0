/*
 * Lists a user's friends in a pull-to-refresh list that pages by offset in batches of 12.
 * onCreateFragment binds the views, takes currentUser from the session, and wires a FriendAdapter
 * and a LoadMoreManager whose startLoadMore calls loadPage. The first load starts when the opening
 * animation ends, and a swipe reloads from offset 0. loadPage replaces or appends rows and updates
 * the manager's offset and end flag. Row clicks dispatch to follow, friend-status or profile
 * actions.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.events.FriendAction;
import com.valralix.models.UserModel;
import com.valralix.models.manage.LoadMoreManager;
import com.valralix.models.response.FriendsResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.widgets.adapter.FriendAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsFragment extends ToolbarFragment implements OnItemClickListener {
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout srlFriend;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.view_empty_data)
    public View viewEmptyData;
    /**
     * The user whose friends are listed; it is set from SessionManager in onCreateFragment and
     * compared against the session user id in fragmentModelChanged.
     */
    public UserModel currentUser;
    FriendAdapter adapter;
    /**
     * Owns the paging state (isLoading, currentOffset, isEnded) that loadPage reads and writes.
     */
    LoadMoreManager loadMoreManager;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_recycler_vs_srl;
    }

    @Override
    protected void onCreateFragment(View view) {
        getTitleHeaderView().setText(R.string.friends);
        getLeftIconHeaderView().setOnClickListener(this::onBackClicked);
        // The header text is set before ButterKnife.bind; every bound field below is used only
        // after the bind.
        ButterKnife.bind(this, view);
        currentUser = SessionManager.CURRENT.getUser();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FriendAdapter(1);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadMoreManager = new LoadMoreManager(recyclerView, layoutManager) {
            @Override
            protected void startLoadMore(int offset) {
                // Loads triggered by scrolling turn on the spinner themselves, since they do not
                // start from a swipe gesture.
                srlFriend.setRefreshing(true);
                loadPage(offset);
            }
        };
        srlFriend.setOnRefreshListener(this::refreshData);
    }

    private void onBackClicked(View view) {
        finishFragment();
    }

    private void refreshData() {
        loadPage(0);
        // The empty view is hidden while the reload runs; loadPage shows it again if the result is
        // empty.
        viewEmptyData.setVisibility(View.GONE);
    }

    @Override
    protected void onAnimationEnded(boolean opening) {
        super.onAnimationEnded(opening);
        if (opening) {
            // showRefreshing is posted to the layout's message queue while loadPage(0) starts
            // right away, so the first load waits only for the opening animation.
            srlFriend.post(this::showRefreshing);
            loadPage(0);
        }
    }

    private void showRefreshing() {
        srlFriend.setRefreshing(true);
    }

    @Override
    protected void fragmentDataSetChanged(String... args) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void fragmentModelChanged(Object modelChanged, FriendAction action) {
        // The unfriended user is removed only when the listed user's id matches the session user
        // id; in every case the list is redrawn.
        if (currentUser.id == SessionManager.CURRENT.getUserId() && action == FriendAction.FRIEND_UNFRIEND) {
            adapter.remove((UserModel) modelChanged);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder viewHolder, View view, int position, Object obj, boolean isLongClick) {
        if (obj instanceof UserModel) {
            UserModel userModel = (UserModel) obj;
            switch (view.getId()) {
                case R.id.btn_follow:
                    processFollowAction(userModel);
                    break;
                case R.id.btn_friend:
                    checkFriendStatus(userModel);
                    break;
                // Any other clicked view, including the row itself, opens the user's profile.
                default:
                    switchFragment(ProfileFragment.newInstance(userModel));
                    break;
            }
        }
    }

    protected void loadPage(final int offset) {
        // Set here and cleared in both callbacks below.
        loadMoreManager.isLoading = true;

        Call<FriendsResponse> requestCall = ApiClient.getClientApi().getFriends(currentUser.id, offset, 12);
        manageCall(requestCall).enqueue(new Callback<FriendsResponse>() {
            @Override
            public void onResponse(Call<FriendsResponse> call, Response<FriendsResponse> response) {
                loadMoreManager.isLoading = false;
                if (response.body() != null && response.body().isSuccess()) {
                    ArrayList<UserModel> userList = response.body().data.friends;
                    // Offset 0 is a refresh: rows are cleared and the offset is reset, so it
                    // counts only this batch.
                    if (offset == 0) {
                        adapter.clear();
                        loadMoreManager.currentOffset = 0;
                    }
                    adapter.addAll(userList);
                    // The offset advances by the rows received: batches of 12 and then 5 give
                    // offsets 12 and 17, and the 5-row batch sets isEnded because it is not 12.
                    loadMoreManager.currentOffset += userList.size();
                    loadMoreManager.isEnded = userList.size() != 12;
                    adapter.notifyDataSetChanged();
                }
                // Evaluated on every response, including unsuccessful ones, which leave the
                // existing rows in place.
                viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                srlFriend.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<FriendsResponse> call, Throwable t) {
                // A network failure only resets the loading flag, the empty view and the spinner,
                // and shows no error message.
                loadMoreManager.isLoading = false;
                viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                srlFriend.setRefreshing(false);
            }
        });
    }
}
