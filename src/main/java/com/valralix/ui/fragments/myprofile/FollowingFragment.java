/*
 * Lists the users that currentUser follows, 12 per request, with pull-to-refresh and
 * scroll-triggered loading of further pages. LoadMoreManager watches the recycler and calls
 * startLoadMore with an offset. Every load, whether first page, refresh or next page, goes through
 * loadPage, which updates the manager's isLoading, currentOffset and isEnded and fills the
 * adapter. A load at offset 0 replaces the list, while any other offset appends to it. Follow and
 * friend button clicks go to processFollowAction and checkFriendStatus, and other row clicks open
 * the user's profile.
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
import com.valralix.models.UserModel;
import com.valralix.models.manage.LoadMoreManager;
import com.valralix.models.response.FollowingResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.widgets.adapter.FriendAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.events.FriendAction;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowingFragment extends ToolbarFragment implements OnItemClickListener
{
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout srlFollowing;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.view_empty_data)
    View viewEmptyData;

    FriendAdapter adapter;
    /**
     * The user whose following list is shown. onCreateFragment sets it to the session user, and
     * loadPage requests its id.
     */
    public UserModel currentUser;
    LoadMoreManager loadMoreManager;

    @Override
    protected void onCreateFragment(View rootView)
    {
        getTitleHeaderView().setText(R.string.following);
        getLeftIconHeaderView().setOnClickListener(this::onBackClicked);

        ButterKnife.bind(this, rootView);

        currentUser = SessionManager.CURRENT.getUser();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FriendAdapter(1);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The manager calls startLoadMore when scrolling needs another page; the spinner is turned
        // on and loadPage appends from the given offset.
        loadMoreManager = new LoadMoreManager(recyclerView, layoutManager)
        {
            @Override
            protected void startLoadMore(int offset)
            {
                srlFollowing.setRefreshing(true);
                loadPage(offset);
            }
        };

        this.srlFollowing.setOnRefreshListener(this::reloadFollowing);
    }

    private void onBackClicked(View view)
    {
        finishFragment();
    }

    private void reloadFollowing()
    {
        loadPage(0);
        // Hides the empty placeholder while reloading; loadPage shows it again if the result is
        // empty.
        viewEmptyData.setVisibility(View.GONE);
    }

    @Override
    protected void onAnimationEnded(boolean isShown)
    {
        super.onAnimationEnded(isShown);
        if(isShown)
        {
            // The spinner is switched on as a task queued through post on the view, while the
            // first page request starts at once.
            srlFollowing.post(this::showRefreshing);
            loadPage(0);
        }
    }

    private void showRefreshing()
    {
        srlFollowing.setRefreshing(true);
    }

    @Override
    protected void fragmentDataSetChanged(String... messages)
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void fragmentModelChanged(Object model, FriendAction action)
    {
        // Rows are removed on unfollow only when the list shown belongs to the session user. For
        // another user's list, only a redraw happens.
        if(currentUser.id == SessionManager.CURRENT.getUserId() && action == FriendAction.UNFOLOW) {
            adapter.remove((UserModel) model);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder holder, View itemView, int position, Object model, boolean isLongClick)
    {
        // Clicks carrying anything other than a UserModel are ignored.
        if (model instanceof UserModel) {
            UserModel user = (UserModel) model;
            switch (itemView.getId()) {
                case R.id.btn_follow: {
                    processFollowAction(user);
                    break;
                }
                case R.id.btn_friend: {
                    checkFriendStatus(user);
                    break;
                }
                default: {
                    switchFragment(ProfileFragment.newInstance(user));
                    break;
                }
            }
        }
    }

    protected void loadPage(int offset)
    {
        // Set before the request so LoadMoreManager does not start an overlapping load; it is
        // cleared again in both callbacks.
        loadMoreManager.isLoading = true;
        Call<FollowingResponse> call = ApiClient.getClientApi().getFollowing(currentUser.id, offset, 12);
        manageCall(call).enqueue(new Callback<FollowingResponse>()
        {
            @Override
            public void onResponse(Call<FollowingResponse> call, Response<FollowingResponse> response)
            {
                loadMoreManager.isLoading = false;
                if (response.body() != null && response.body().isSuccess()) {
                    ArrayList<UserModel> followers = response.body().data.following;
                    // Offset 0 means a fresh list, so the old rows and the offset counter are
                    // reset before the new page is added.
                    if (offset == 0) {
                        adapter.clear();
                        loadMoreManager.currentOffset = 0;
                    }
                    adapter.addAll(followers);
                    // For example, a first page of 12 sets currentOffset to 12 and isEnded to
                    // false. A next page of 5 makes currentOffset 17 and isEnded true, since a
                    // page shorter than 12 is taken as the last one.
                    loadMoreManager.currentOffset += followers.size();
                    loadMoreManager.isEnded = followers.size() != 12;
                    adapter.notifyDataSetChanged();
                }
                // Runs whether or not the body succeeded, so an unsuccessful response on an empty
                // list still shows the placeholder.
                viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                runOnUiThread(this::stopRefreshingOnSuccess);
            }

            private void stopRefreshingOnSuccess()
            {
                srlFollowing.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<FollowingResponse> call, Throwable t)
            {
                // Failures leave the list and the paging counters untouched and show no error.
                // Only the placeholder appears, and only when nothing is loaded.
                loadMoreManager.isLoading = false;
                viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                runOnUiThread(this::stopRefreshingOnFailure);
            }

            private void stopRefreshingOnFailure()
            {
                srlFollowing.setRefreshing(false);
            }
        });
    }

    @Override
    protected int getContentResId()
    {
        return R.layout.fragment_recycler_vs_srl;
    }
}
