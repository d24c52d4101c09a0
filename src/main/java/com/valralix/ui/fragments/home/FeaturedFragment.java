/*
 * Shows featured users in a two-column grid that loads 12 users at a time, and taps on a user open
 * their profile or live stream. loadFeatured is the only path that fills the list. An offset-0
 * call bumps featuredGeneration and, on success, replaces the adapter contents. The scroll
 * listener asks for the next offset from loadedCount and appends to the list. The loading flag,
 * loadedCount and featuredGeneration are shared by the scroll listener and the request callbacks.
 * The first banner is read from SessionManager at creation and replaced when loadBanners succeeds,
 * and every handled list response posts an EventBusEvent.
 */
package com.valralix.ui.fragments.home;

import android.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.events.EventBusEvent;
import com.valralix.models.response.ListBannerResponse;
import com.valralix.models.response.UserListResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.adapter.home.FeaturedAdapter;
import com.valralix.ui.widgets.decoration.GridItemDecoration;
import com.valralix.utils.DeviceUtils;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeaturedFragment extends UserActionFragment implements OnItemClickListener {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout srlLiveNow;
    @BindView(R.id.recycler_view)
    RecyclerView rvLiveNow;
    @BindView(R.id.view_empty_data)
    View viewEmptyData;

    /**
     * Number of users received since the last successful offset-0 load; it doubles as the offset
     * of the next page request.
     */
    public int loadedCount = 0;
    /**
     * Set when a request starts and cleared by a current-generation response or failure; the
     * scroll listener requests no page while it is true.
     */
    public boolean loading = false;
    /**
     * Raised by every offset-0 load; responses from an earlier one are ignored.
     */
    private int featuredGeneration = 0;

    FeaturedAdapter adapter;
    GridLayoutManager layoutManager;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_recycler_vs_srl;
    }

    @Override
    protected void onCreateFragment(View view) {
        ButterKnife.bind(this, view);

        // The grid has two columns; the lookup lets position 0 span both only while the adapter
        // reports load-more enabled, and every other cell takes one column.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 && adapter != null && adapter.isLoadMoreEnabled() ? 2 : 1;
            }
        });

        rvLiveNow.setBackgroundColor(getResources().getColor(R.color.background_white));
        rvLiveNow.setLayoutManager(layoutManager);
        rvLiveNow.addItemDecoration(new GridItemDecoration((int) DeviceUtils.dp2Px(getActivity(), 8)));
        rvLiveNow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // With loadedCount 24, 25 items and last visible position 22, the test 22 + 3 >=
                // 25 holds, so offset 24 is requested. If that page returns 5 users, loadedCount
                // becomes 29, 29 % 12 = 5, and scrolling loads nothing more.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Load the next page near the end of the list while every loaded page was full
                if (!FeaturedFragment.this.loading && loadedCount % 12 == 0 && (lastVisibleItem + 3) >= totalItemCount) {
                    // The spinner is switched on through post, so it runs on the refresh layout's
                    // queue after this scroll callback returns.
                    srlLiveNow.post(() -> showRefreshing());

                    loadFeatured(loadedCount);
                }
            }

            private void showRefreshing() {
                FeaturedFragment.this.srlLiveNow.setRefreshing(true);
            }
        });

        adapter = new FeaturedAdapter();
        // The first stored advertise is shown at once, so the banner row does not wait for
        // loadBanners; a null or empty list leaves the adapter without one.
        if (SessionManager.CURRENT.getAdvertises() != null && SessionManager.CURRENT.getAdvertises().size() > 0) {
            adapter.setAdvertise(SessionManager.CURRENT.getAdvertises().get(0));
        }
        adapter.setOnItemClickListener(this);
        rvLiveNow.setAdapter(adapter);

        srlLiveNow.setOnRefreshListener(() -> reload());
    }

    private void reload() {
        loadBanners();
        loadFeatured(0);
        // The empty view stays hidden while the refresh is pending; the featured callback shows it
        // again if the adapter is still empty.
        viewEmptyData.setVisibility(View.GONE);
    }

    @Override
    protected void onAnimationEnded(boolean isEntered) {
        super.onAnimationEnded(isEntered);
        if (isEntered) {
            loadBanners();
        }
    }

    @Override
    protected void onKeyBackPress() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts from offset 0, which bumps the generation, so page responses still
        // in flight are dropped.
        loadFeatured(0);
    }

    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, View view, int position, Object item, boolean isLongClick) {
        if (item instanceof UserModel) {
            UserModel user = (UserModel) item;
            // A user whose isLive is not 1 opens the profile. Otherwise id is copied into userId
            // before it is compared with the session user and passed to startLiveStream. Tapping
            // one's own stream only shows an OK dialog.
            if (user.isLive != 1) {
                switchFragment(ProfileFragment.newInstance(user));
            } else {
                user.userId = user.id;
                if (SessionManager.CURRENT.getUserId() != user.userId) {
                    Utils.startLiveStream(getActivity(), user);
                } else {
                    DialogUtils.getOkAlertDialog(getActivity(), R.string.cant_view_your_stream, (dialog, which) -> {
                        onAlertConfirm(dialog, which);
                    }).show();
                }
            }
        }
    }

    private static void onAlertConfirm(AlertDialog dialog, int which) {
        // Nothing to do when the dialog is confirmed
    }

    private void loadBanners() {
        manageCall(ApiClient.getClientApi().getBanners()).enqueue(new Callback<ListBannerResponse>() {
            @Override
            public void onResponse(Call<ListBannerResponse> call, Response<ListBannerResponse> response) {
                // Only a non-empty banner list updates the session and the adapter, so an empty
                // response keeps the banner already shown.
                if (response.body() != null && response.body().data != null && response.body().data.size() > 0) {
                    SessionManager.CURRENT.setAdvertises(response.body().data);
                    adapter.setAdvertise(response.body().data.get(0));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ListBannerResponse> call, Throwable t) {
                // String.valueOf turns a null message into the text "null", so concat never
                // receives null.
                getMixpanelManager().trackError(null, "FeatureFragment".concat(" getBanners: ").concat(String.valueOf(t.getMessage())));
            }
        });
    }

    private void updateEmptyViewMargin() {
        // The casts below need viewEmptyData to sit in a FrameLayout. With load-more enabled the
        // empty view is pushed down by space_79; otherwise it is pulled up by space_56.
        boolean isLoadMoreEnabled = adapter.isLoadMoreEnabled();
        if (getActivity() == null) {
            return;
        }

        if (isLoadMoreEnabled) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewEmptyData.getLayoutParams();
            params.setMargins(0, (int) getResources().getDimension(R.dimen.space_79), 0, 0);
            viewEmptyData.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewEmptyData.getLayoutParams();
            params.setMargins(0, -(int) getResources().getDimension(R.dimen.space_56), 0, 0);
            viewEmptyData.setLayoutParams(params);
        }
    }

    private void loadFeatured(int offset) {
        loading = true;
        if (offset == 0) {
            featuredGeneration++;
        }
        // With generation 3, a scroll request for offset 12 captures 3. A pull-to-refresh then
        // raises the field to 4, so the offset-12 response compares 3 with 4 and returns without
        // touching the list.
        final int generation = featuredGeneration;
        manageCall(ApiClient.getClientApi().featuredList(offset, 12)).enqueue(new Callback<UserListResponse>() {
            @Override
            public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                if (generation != featuredGeneration) {
                    return;
                }
                loading = false;

                if (response.body() != null && response.body().data != null && response.body().isSuccess()) {
                    // Clearing happens only after a successful offset-0 response, so a failed
                    // refresh leaves the previous items on screen.
                    if (offset == 0) {
                        adapter.clear();
                        loadedCount = 0;
                    }

                    // Counts accumulate page by page, for example 12, then 24, then 29 if the
                    // third page returns 5 users.
                    loadedCount += response.body().data.size();

                    adapter.addAll(response.body().data);
                    adapter.notifyDataSetChanged();
                } else {
                    // An unsuccessful or bodiless response goes to checkSuspended with the body as
                    // it is, which may be null.
                    checkSuspended(response.body());
                }
                // Both callbacks end the same way: the empty view follows the adapter contents,
                // the margin is updated, the spinner stops and an event is posted.
                viewEmptyData.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                updateEmptyViewMargin();
                srlLiveNow.setRefreshing(false);
                postRefreshEvent();
            }


            @Override
            public void onFailure(Call<UserListResponse> call, Throwable t) {
                if (generation != featuredGeneration) {
                    return;
                }
                loading = false;
                viewEmptyData.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                updateEmptyViewMargin();
                srlLiveNow.setRefreshing(false);

                getMixpanelManager().trackError(null, "FeatureFragment".concat(" loadFeatured: ").concat(String.valueOf(t.getMessage())));

                postRefreshEvent();
            }
        });
    }

    private void postRefreshEvent() {
        // Posts a new EventBusEvent on the default bus after every current-generation featured
        // response, success or failure.
        EventBus.getDefault().post(new EventBusEvent());
    }
}
