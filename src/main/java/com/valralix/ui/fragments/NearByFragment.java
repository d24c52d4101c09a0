/*
 * Shows a paged list of nearby posts from the server, with pull-to-refresh, load-more on scroll,
 * and per-item actions. LocationPermissionHelper is asked for permission once the opening
 * animation ends; requestLocation and onLocationUpdated then trigger loadPage(0). loadPage builds
 * the query from pageIndex, clientUnixTime and location; with a location it first resolves a
 * country code on a background Bolts task, then calls requestNearBy on the UI thread. Responses
 * accumulate in nearbyList, which refreshAdapter pushes into the adapter, while isLoadingMore and
 * pageIndex keep scroll paging to one request at a time.
 */
package com.valralix.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.MediaResponseModel;
import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;
import com.valralix.models.response.NearByResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.PostActivity;
import com.valralix.ui.dialogs.CommentDialogFragment;
import com.valralix.ui.dialogs.LikeDialogFragment;
import com.valralix.ui.fragments.base.BaseHeLoBottomViewFragment;
import com.valralix.ui.fragments.viewphotos.ViewPhotosFragment;
import com.valralix.ui.widgets.adapter.NearByAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.decoration.BoxItemDecoration;
import com.valralix.utils.DateUtils;
import com.valralix.utils.DeviceUtils;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.LocationProvider;
import com.valralix.utils.LocationUtils;
import com.valralix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearByFragment extends BaseHeLoBottomViewFragment implements
        SwipeRefreshLayout.OnRefreshListener, NearByAdapter.MediaClickListener, NearByAdapter.MenuActionListener, OnItemClickListener,
        LocationProvider.LocationUpdateListener {

    /**
     * Items per request; loadPage sends offset = pageIndex * 12, so page 2 asks for offset 24,
     * limit 12.
     */
    private static final int PAGE_SIZE = 12;
    /**
     * Matched in onActivityResult so a successful edit in PostActivity reloads the list from the
     * first page.
     */
    private static final int REQUEST_CODE_EDIT_POST = 1011;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout srlLiveNow;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.view_empty_data)
    public View viewEmptyData;
    private NearByAdapter adapter;
    /**
     * All loaded items across pages; null until the first response with data, cleared when page 0
     * arrives and appended to for later pages.
     */
    private List<NearByModel> nearbyList;

    /**
     * Index of the last page requested; the scroll listener increments it before loading, and a
     * failed or empty response decrements it again.
     */
    private int pageIndex;
    /**
     * Set by loadPage and cleared when a response arrives or on failure; while set, scrolling
     * starts no new page request.
     */
    private boolean isLoadingMore;

    private Location location;
    private LinearLayoutManager layoutManager;
    private UserModel currentUser;
    /**
     * UTC seconds captured only when page 0 is requested and reused for later pages, so every page
     * of one listing sends the same time.
     */
    private long clientUnixTime;

    private LocationUtils locationUtils;
    /**
     * Lets only the first location update trigger a reload; reset each time the view is created.
     */
    private boolean locationLoaded;

    public static NearByFragment newInstance() {
        return new NearByFragment();
    }

    @Override
    protected void onCreateFragment(View rootView) {
        ButterKnife.bind(this, rootView);
        locationLoaded = false;

        tvTitle.setText(R.string.nearby);
        currentUser = SessionManager.CURRENT.getUser();

        srlLiveNow.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new BoxItemDecoration((int) DeviceUtils.dp2Px(getActivity(), 8)));
        layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        // Loads the next page once the last item is visible and every page so far came back full.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Repeated onScrolled calls during an outstanding request must not start duplicate
                // loads or push pageIndex further.
                if (isLoadingMore) return;

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // Example: pageIndex 0 with 12 items, first visible 7 and 5 visible gives 12 >= 12
                // and 12 >= 12, so page 1 loads; if only 20 items exist after page 1, 20 >= 24
                // fails and paging stops.
                if (visibleItemCount + pastVisiblesItems >= totalItemCount && totalItemCount >= (pageIndex + 1) * PAGE_SIZE) {
                    pageIndex++;
                    showLoading();
                    loadPage(pageIndex);
                }
            }
        });

        getMixpanelManager().track("Nearby visited");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTabState(4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit or any other request code leaves the list untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EDIT_POST) {
            showLoading();
            loadPage(0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_near_by;
    }

    @Override
    public void onRefresh() {
        // No showLoading here because the swipe spinner already shows progress; requestNearBy
        // stops it.
        loadPage(0);
    }

    @Override
    public void onAttachClicked(List<MediaResponseModel> listMedias, int position) {
        if (listMedias == null || listMedias.isEmpty()) return;

        switchFragment(ViewPhotosFragment.newInstance(listMedias, position));
    }

    @Override
    public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder holder, View view, int position, Object o, boolean isLongClick) {
        // Live-now rows carry a UserModel rather than a NearByModel; the user's own stream is
        // refused with an OK dialog.
        if (holder instanceof NearByAdapter.LiveNowViewHolder) {
            UserModel userModel = (UserModel) o;
            if (SessionManager.CURRENT.getUserId() == userModel.userId) {
                DialogUtils.getOkAlertDialog(getActivity(), R.string.cant_view_your_stream, NearByFragment::onNoOpClick).show();
                return;
            }
            Utils.startLiveStream(getActivity(), userModel);
            return;
        }

        // Remaining clicks are dispatched on the clicked view's id; any other view opens the post
        // details with the current location.
        if (!(o instanceof NearByModel)) return;
        NearByModel nearByModel = (NearByModel) o;
        switch (view.getId()) {
            case R.id.tvLikes:
                LikeDialogFragment.newInstance(nearByModel, SessionManager.CURRENT.getUser()).show(getFragmentManager(), null);

                getMixpanelManager().track("Nearby like clicked");
                break;
            case R.id.tvComments:
            case R.id.btnComment:
                CommentDialogFragment fragment = CommentDialogFragment.newInstance(nearByModel, SessionManager.CURRENT.getUser());
                // On dismiss only this row is redrawn, and only if the dialog reports that a
                // comment was added.
                fragment.setDismissListener(() -> notifyCommentChanged(fragment, position));
                fragment.setCommentListener(this::trackEvent);
                fragment.show(getChildFragmentManager(), null);

                getMixpanelManager().track("Nearby comment clicked");
                break;
            case R.id.ivAvatar:
                switchFragment(ProfileFragment.newInstance(
                        nearByModel.getUser()
                ));
                break;
            case R.id.previewLinkLayout:
                Utils.openBrowser(nearByModel.preview.url, getActivity());
                break;
            default:
                switchFragment(PostDetailsFragment.newInstance(
                        nearByModel, null, location
                ));
                break;
        }
    }

    private void notifyCommentChanged(CommentDialogFragment fragment, int position) {
        boolean commentAdded = fragment.commentAdded;
        if (commentAdded) {
            adapter.notifyItemChanged(position);
        }
    }

    private void trackEvent(String s) {
        getMixpanelManager().trackCommentEvent(s);
    }

    // GONE shows the empty view in place of the list
    private void updateListVisibility(int visibility) {
        if (visibility == View.GONE) {
            viewEmptyData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            viewEmptyData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the loading indicator; no page is requested on this path.
     */
    void showDenied() {
        hideLoading();
    }

    /**
     * Every path that does not throw loads page 0; without a provider the location stays null, so
     * the request carries zero coordinates and no country code. If the settings calls throw while
     * the location is null, the catch also skips the load.
     */
    void requestLocation() {
        locationUtils = LocationUtils.getInstance();
        if (locationUtils.locationProvider == null) {
            locationUtils.initLocation(getActivity());
            showLoading();
            loadPage(0);
        } else {
            location = locationUtils.locationProvider.getCurrentLocation();
            if (location == null) {
                try {
                    locationUtils.locationProvider.requestLocationSettings(getActivity());
                    locationUtils.locationProvider.checkConnectionLocation();
                    showLoading();
                    loadPage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    locationUtils.locationProvider.requestLocationSettings(getActivity());
                    locationUtils.locationProvider.checkConnectionLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showLoading();
                loadPage(0);
            }
        }
        // Registered after every branch so a location that arrives later reaches
        // onLocationUpdated.
        locationUtils.locationProvider.setLocationUpdateListener(NearByFragment.this);
    }

    @Override
    public void onLocationUpdated(Location location) {
        Log.i("info", "-------------Location: " + location.toString());
        this.location = location;
        if (adapter != null && adapter.getLocation() == null) {
            adapter.setLocation(this.location);
        }
        if (!locationLoaded) {
            showLoading();
            loadPage(0);
            locationLoaded = true;
        }
    }


    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission outcome is passed on to LocationPermissionHelper.
        LocationPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onAnimationEnded(boolean opening) {
        super.onAnimationEnded(opening);
        // Permission is requested only when the opening animation finishes, not when closing.
        if (opening) {
            LocationPermissionHelper.requestLocationPermission(this);
        }
    }

    /**
     * Example: pageIndex 1 sends offset "12", limit "12" and the stored clientUnixTime; with no
     * location it sends latitude and longitude 0 and requests at once.
     */
    private void loadPage(int pageIndex) {
        // Set before the request so the scroll listener ignores further scrolls until a response
        // or failure clears it.
        isLoadingMore = true;
        // Keeps the field in step when callers such as onRefresh or onActivityResult restart at 0.
        this.pageIndex = pageIndex;
        Map<String, Object> params = new HashMap<>();
        params.put("offset", String.valueOf(pageIndex * PAGE_SIZE));
        params.put("limit", String.valueOf(PAGE_SIZE));
        if (pageIndex == 0) {
            clientUnixTime = DateUtils.getCurrentDateLongSecondUTC();
        }
        params.put("client_unix_time", clientUnixTime);
        if (location == null) {
            params.put("latitude", 0);
            params.put("longitude", 0);
            requestNearBy(pageIndex, params);
        } else {
            params.put("latitude", location.getLatitude());
            params.put("longitude", location.getLongitude());
            // Resolve the country code first, then request with it
            Task.callInBackground(this::getCountryCode)
                    .continueWith(task -> onCountryCodeResolved(params, pageIndex, task), Task.UI_THREAD_EXECUTOR);
        }
    }

    private String getCountryCode() throws Exception {
        return getBaseActivity().getCountryCode(location.getLatitude(), location.getLongitude());
    }

    /**
     * Adds the resolved code to the same params map built by loadPage and sends the request for
     * that page.
     */
    private Void onCountryCodeResolved(Map<String, Object> params, int pageIndex, Task task) throws
            Exception {
        String countryCode = (String) task.getResult();
        params.put("country_code", countryCode);
        requestNearBy(pageIndex, params);
        return null;
    }

    /**
     * Hides both loading indicators on response or failure and clears isLoadingMore so scrolling
     * can page again.
     */
    private void requestNearBy(int pageIndex, Map<String, Object> params) {
        manageCall(ApiClient.getClientApi().nearBy(params))
                .enqueue(new Callback<NearByResponse>() {
                    @Override
                    public void onResponse(Call<NearByResponse> call, Response<NearByResponse> response) {
                        hideLoading();
                        srlLiveNow.setRefreshing(false);
                        if (response.body() != null && response.body().data != null) {
                            if (nearbyList == null) {
                                nearbyList = new ArrayList<>();
                            }
                            // Page 0 replaces the list, which covers pull-to-refresh and reloads
                            // after an edit; later pages append.
                            if (pageIndex == 0) {
                                nearbyList.clear();
                            }
                            nearbyList.addAll(response.body().data.nearby);
                            refreshAdapter();
                            isLoadingMore = false;
                        } else {
                            // No data: undo the increment so scrolling can request the same page
                            // again, e.g. pageIndex 2 goes back to 1.
                            NearByFragment.this.pageIndex--;
                            isLoadingMore = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<NearByResponse> call, Throwable t) {
                        // A failed first page shows the empty view; a failed later page keeps the
                        // items already shown.
                        if (pageIndex == 0) updateListVisibility(View.GONE);
                        hideLoading();
                        srlLiveNow.setRefreshing(false);
                        NearByFragment.this.pageIndex--;
                        isLoadingMore = false;
                    }
                });
    }

    /**
     * Creates the adapter lazily with listeners and the current location, then reloads it from
     * nearbyList. The first time it is attached to the RecyclerView, later calls only
     * notifyDataSetChanged.
     */
    private void refreshAdapter() {
        if (nearbyList == null) {
            updateListVisibility(View.GONE);
            return;
        }

        boolean newAdapter = false;
        // An empty result shows the empty view instead of the list.
        if (nearbyList.size() > 0) {
            updateListVisibility(View.VISIBLE);
        } else {
            updateListVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new NearByAdapter(getMixpanelManager());
            adapter.setMediaClickListener(this);
            adapter.setOnItemClickListener(this);
            adapter.setLocation(location);
            adapter.setMenuListener(this);

            newAdapter = true;
        }

        adapter.clear();
        adapter.addAll(nearbyList);

        if (!newAdapter && adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onMenuItemAction(MenuItem item, NearByModel model, int position) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                DialogUtils.getOkCancelAlertDialog(getActivity(),
                        R.string.message_delete_this_post, (dialog, which) -> onDeleteConfirmed(model, position, dialog, which)
                ).show();
                break;
            case R.id.action_edit:
                Intent intent = new Intent(getActivity(), PostActivity.class);
                intent.putExtra("KEY_NEARBY_MODEL", model);

                startActivityForResult(intent, REQUEST_CODE_EDIT_POST);
                break;
        }
    }

    private void onDeleteConfirmed(NearByModel model, int position, AlertDialog dialog, int which) {
        // Only the positive button deletes; cancel does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) deletePost(model, position);
    }

    /**
     * Deletes by the post's uuid; on success the model is removed from both nearbyList and the
     * adapter and only that row is animated out.
     */
    private void deletePost(NearByModel model, int position) {
        Call<ResultResponse> call = ApiClient.getClientApi().removePost(ApiClient.buildJsonBody("uuid", model.uuid));
        showLoading();
        manageCall(call).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // A missing body or unsuccessful result is checked for suspension, then handled
                // through onFailure, which hides loading and calls commonErrorRequest with a null
                // throwable.
                if (response.body() == null || !response.body().isSuccess()) {
                    checkSuspended(response.body());
                    onFailure(null, null);
                    return;
                }
                nearbyList.remove(model);
                adapter.remove(model);
                adapter.notifyItemRemoved(position);

                hideLoading();
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                hideLoading();
                commonErrorRequest(t);
            }
        });
    }

    /**
     * Empty click handler for the OK dialog, which only needs to dismiss.
     */
    private static void onNoOpClick(AlertDialog dialog, int which) {
    }
}
