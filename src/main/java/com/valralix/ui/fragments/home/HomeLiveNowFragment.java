/*
 * Lists users who are live now in a single column, 12 per page, with a banner row first and the
 * device location handed to the adapter. The fragment registers itself with MainActivity as
 * location listener, so it must be hosted by that activity. loadLiveNow keeps the page index and
 * loading flag that the scroll listener reads, appends each page to liveUsers and pushes the whole
 * list into the adapter. refreshContent then sets the banner, the empty view and the location.
 * Clicks on the empty-data text are forwarded to the parent HomeFragment.
 */
package com.valralix.ui.fragments.home;

import android.app.AlertDialog;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.AdvertiseModel;
import com.valralix.models.UserModel;
import com.valralix.models.response.ListBannerResponse;
import com.valralix.models.response.ListLiveNowResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.adapter.home.LiveAdapter;
import com.valralix.ui.widgets.decoration.BoxItemDecoration;
import com.valralix.utils.DeviceUtils;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.LocationProvider;
import com.valralix.utils.Utils;
import com.valralix.utils.GPSTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeLiveNowFragment extends UserActionFragment implements OnItemClickListener, LocationProvider.LocationUpdateListener {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout srlLiveNow;
    @BindView(R.id.recycler_view)
    RecyclerView rvLiveNow;
    @BindView(R.id.view_empty_data)
    View viewEmptyData;
    @BindView(R.id.tv_empty_data)
    TextView tvEmptyData;

    private LinearLayoutManager layoutManager;

    /**
     * Every user received since the last page-0 response, in order; the adapter is refilled from
     * this list after each page.
     */
    private List<UserModel> liveUsers = new ArrayList<>();
    private LiveAdapter liveNowAdapter = new LiveAdapter();
    private boolean loading = false;
    /**
     * Index of the page last requested. It is set before the call and stepped back by one on a
     * failure or missing body, so a failed page 1 returns to 0 and page 0 stays 0.
     */
    private int page = 0;
    /**
     * Last location received by onLocationUpdated; it is null until the first update.
     */
    private Location location = null;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_recycler_vs_srl;
    }

    @Override
    protected void onCreateFragment(View view) {
        ButterKnife.bind(this, view);

        rvLiveNow.setBackgroundColor(getResources().getColor(R.color.background_white));
        tvEmptyData.setText(R.string.no_live_now);
        // The empty view starts pulled up by space_56, the layout used when no banner is stored.
        updateEmptyViewMargin(false);
        ((MainActivity) getActivity()).setLocationListener(this);

        rvLiveNow.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvLiveNow.addItemDecoration(new BoxItemDecoration((int) DeviceUtils.dp2Px(getActivity(), 8)));
        layoutManager = (LinearLayoutManager) rvLiveNow.getLayoutManager();
        liveNowAdapter.setOnItemClickListener(this);
        rvLiveNow.setAdapter(liveNowAdapter);

        rvLiveNow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // No page is requested while one is in flight, so repeated scrolling past the end
                // does not stack requests.
                if (loading) return;

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // The next page loads when the end of the list is reached past the current page
                if (layoutManager.findFirstVisibleItemPosition() + visibleItemCount >= totalItemCount && totalItemCount >= (page + 1) * 12 + 1) {
                    // With page 0 and 13 items, the test is 13 >= 13, so page becomes 1 and offset
                    // 12 is loaded. With 12 items, page stays 0 and nothing loads.
                    loadLiveNow(page + 1);
                }
            }
        });

        srlLiveNow.setOnRefreshListener(() -> reload());
    }

    private void reload() {
        // Banners and page 0 load independently, and each response calls refreshContent, so the
        // empty view and banner also follow whichever response arrives second.
        loadBanners();
        loadLiveNow(0);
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
        // Each resume reloads page 0, which clears and refills the list once a response with data
        // arrives.
        loadLiveNow(0);
    }

    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, View view, int position, Object item, boolean isLongClick) {
        if (item instanceof UserModel) {
            UserModel user = (UserModel) item;
            // userId is compared as received; tapping one's own stream shows only an OK dialog.
            if (SessionManager.CURRENT.getUserId() != user.userId) {
                Utils.startLiveStream(getActivity(), user);
            } else {
                DialogUtils.getOkAlertDialog(getActivity(), R.string.cant_view_your_stream, (dialog, which) -> {
                    onAlertConfirm(dialog, which);
                }).show();
            }
        }
    }

    private static void onAlertConfirm(AlertDialog dialog, int which) {
        // Nothing to do when the dialog is confirmed
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != GPSTracker.REQUEST_CODE_ACCESS_FINE_LOCATION) {
            return;
        }
    }

    private void updateEmptyViewMargin(boolean useSpace) {
        // Returns before touching resources when detached. The casts below need viewEmptyData
        // inside a FrameLayout, and useSpace picks a top margin of space_79 or minus space_56.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (useSpace) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewEmptyData.getLayoutParams();
            params.setMargins(0, (int) getResources().getDimension(R.dimen.space_79), 0, 0);
            viewEmptyData.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewEmptyData.getLayoutParams();
            params.setMargins(0, -(int) getResources().getDimension(R.dimen.space_56), 0, 0);
            viewEmptyData.setLayoutParams(params);
        }
    }

    @Override
    public void onLocationUpdated(Location location) {
        this.location = location;
        // Only the first location is pushed into the adapter here. Later ones are stored and reach
        // the adapter through refreshContent after the next page response or banner load.
        if (liveNowAdapter != null && liveNowAdapter.getLocation() == null) {
            liveNowAdapter.setLocation(this.location);
            liveNowAdapter.notifyDataSetChanged();
        }
    }

    private void loadLiveNow(int page) {
        loading = true;
        this.page = page;

        Map<String, String> params = new HashMap<>();
        // Page 2, for example, gives offset 24 with limit 12.
        params.put("offset", String.valueOf(page * 12));
        params.put("limit", String.valueOf(12));

        ApiClient.getClientApi().getListLiveNow(
                params
        ).enqueue(new Callback<ListLiveNowResponse>() {
            @Override
            public void onResponse(Call<ListLiveNowResponse> call, Response<ListLiveNowResponse> response) {
                loading = false;
                srlLiveNow.setRefreshing(false);

                List<UserModel> users = response.body() != null ? response.body().data : null;
                if (response.body() == null || users == null) {
                    // A missing body or data list rolls the page back like a failure and leaves
                    // the list unchanged.
                    HomeLiveNowFragment.this.page = page != 0 ? page - 1 : 0;
                    return;
                }

                // An unsuccessful body is passed to checkSuspended, and its data list is still
                // added below.
                if (!response.body().isSuccess()) {
                    checkSuspended(response.body());
                }

                // Page 0 clears the adapter and liveUsers only once its response has data, so a
                // failed reload keeps the old rows.
                if (page == 0) {
                    liveNowAdapter.clear();
                    liveUsers.clear();
                }

                liveUsers.addAll(users);
                // This visibility follows only the new page; refreshContent below sets it again
                // from the whole liveUsers list.
                viewEmptyData.setVisibility(!users.isEmpty() ? View.GONE : View.VISIBLE);

                liveNowAdapter.replaceAll(liveUsers);
                // With 12 rows shown and 12 new, liveUsers holds 24, so the insert starts at 24 -
                // 12 + 1 = 13 and covers 12 rows.
                if (page > 0) {
                    // The new page's rows follow the banner row and the rows already shown.
                    liveNowAdapter.notifyItemRangeInserted(liveUsers.size() - users.size() + 1, users.size());
                } else {
                    liveNowAdapter.notifyDataSetChanged();
                }
                refreshContent();
            }

            @Override
            public void onFailure(Call<ListLiveNowResponse> call, Throwable t) {
                loading = false;
                srlLiveNow.setRefreshing(false);

                HomeLiveNowFragment.this.page = page != 0 ? page - 1 : 0;
            }
        });
    }

    private void refreshContent() {
        // With a stored banner, an empty list puts the empty view space_79 down; without one, it
        // is pulled up by space_56. The stored location is reapplied every time, even when it is
        // null.
        if (SessionManager.CURRENT.getAdvertises() != null && SessionManager.CURRENT.getAdvertises().size() > 0) {
            AdvertiseModel advertiseModel = SessionManager.CURRENT.getAdvertises().get(0);
            liveNowAdapter.setAdvertise(advertiseModel);
            if (liveUsers.size() > 0) {
                viewEmptyData.setVisibility(View.GONE);
            } else {
                viewEmptyData.setVisibility(View.VISIBLE);
                updateEmptyViewMargin(true);
            }
        } else {
            if (liveUsers.size() > 0) {
                viewEmptyData.setVisibility(View.GONE);
            } else {
                viewEmptyData.setVisibility(View.VISIBLE);
                updateEmptyViewMargin(false);
            }
        }
        liveNowAdapter.setLocation(location);
    }

    private void loadBanners() {
        manageCall(ApiClient.getClientApi().getBanners()).enqueue(new Callback<ListBannerResponse>() {
            @Override
            public void onResponse(Call<ListBannerResponse> call, Response<ListBannerResponse> response) {
                // A missing body or list is ignored. An empty list is still stored, and
                // refreshContent then takes the no-banner branch.
                ListBannerResponse body = response.body();
                if (body == null || body.data == null) {
                    return;
                }

                SessionManager.CURRENT.setAdvertises(body.data);
                refreshContent();
                // Only the first row, the one the banner occupies, is redrawn.
                liveNowAdapter.notifyItemChanged(0);
            }

            @Override
            public void onFailure(Call<ListBannerResponse> call, Throwable t) {
                getMixpanelManager().trackError(null, this.getClass().getSimpleName().concat(" getBanners: ").concat(String.valueOf(t.getMessage())));
            }
        });
    }

    @OnClick({ R.id.tv_empty_data })
    public void onClick(final View view) {
        // Only tv_empty_data is bound here; its click is forwarded only when the parent is a
        // HomeFragment and is otherwise dropped.
        switch (view.getId()) {
            case R.id.tv_empty_data:
                Fragment fragment = getParentFragment();
                if (fragment instanceof HomeFragment) {
                    ((HomeFragment) fragment).onEmptyLiveNowClicked();
                }
                break;
            default:
                break;
        }
    }
}
