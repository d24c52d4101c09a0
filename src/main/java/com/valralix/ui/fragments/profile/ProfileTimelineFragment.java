/*
 * Shows one user's timeline posts as a paged list with pull-to-refresh, and routes taps on posts,
 * avatars, comment and like counts, attachments and live-stream rows to dialogs, other fragments
 * or activities. onCreateFragment binds the views, starts location tracking, builds the
 * NearByAdapter and a LoadMoreManager, then requests page 0. Later pages come from
 * LoadMoreManager.startLoadMore, and page 0 comes again from swipe-refresh or from a successful
 * edit result. loadTimeline and its callbacks share the adapter, the LoadMoreManager's isLoading,
 * currentOffset and isEnded fields, and requestTime. Location arrives through onLocationUpdated
 * and is pushed into the adapter once, and the listener is detached in onDestroyView.
 */
package com.valralix.ui.fragments.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.events.FriendAction;
import com.valralix.data.session.SessionManager;
import com.valralix.models.MediaResponseModel;
import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;
import com.valralix.models.manage.LoadMoreManager;
import com.valralix.models.response.ResultResponse;
import com.valralix.models.response.TimelineResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.PostActivity;
import com.valralix.ui.activities.ProfileActivity;
import com.valralix.ui.activities.base.ActivityRegistry;
import com.valralix.ui.activities.live.LiveVideoPlayerActivity;
import com.valralix.ui.dialogs.CommentDialogFragment;
import com.valralix.ui.dialogs.LikeDialogFragment;
import com.valralix.ui.fragments.PostDetailsFragment;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.fragments.viewphotos.ViewPhotosFragment;
import com.valralix.ui.widgets.adapter.NearByAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.decoration.BoxItemDecoration;
import com.valralix.utils.DateUtils;
import com.valralix.utils.DeviceUtils;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.LocationProvider;
import com.valralix.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileTimelineFragment extends UserActionFragment
        implements NearByAdapter.MediaClickListener,
        NearByAdapter.MenuActionListener,
        OnItemClickListener, LocationProvider.LocationUpdateListener {

    /**
     * The profile owner: its id selects whose timeline is fetched, and the object is passed to the
     * adapter, post details and the live player.
     */
    public UserModel user;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout srlTimeline;
    @BindView(R.id.view_empty_data)
    View viewEmptyData;
    @BindView(R.id.tv_empty_data)
    TextView tv_empty_data;
    NearByAdapter adapter;
    ProfileFragment profileFragment;
    /**
     * Paging state; loadTimeline sets isLoading for each request and updates currentOffset and
     * isEnded from each successful page.
     */
    LoadMoreManager loadMoreManager;
    LocationUtils locationUtils;
    /**
     * Read only in onCreateFragment when it is passed to the adapter, so setTimelineListener must
     * be called before the view is created to have any effect.
     */
    private TimelineListener timelineListener;
    /**
     * Timestamp sent with every page request; it is renewed only when page 0 is requested.
     */
    private long requestTime;
    private Location location;
    /**
     * Makes only the first location that reaches an existing adapter trigger setLocation and a
     * full redraw; later updates only replace the location field.
     */
    private boolean locationApplied;

    /**
     * Fields are set directly on the new instance; user must be non-null before the view is
     * created, because onCreateFragment and loadTimeline read user.id.
     */
    public static ProfileTimelineFragment newInstance(ProfileFragment fragment, UserModel user) {
        ProfileTimelineFragment timelineFragment = new ProfileTimelineFragment();
        timelineFragment.profileFragment = fragment;
        timelineFragment.user = user;
        return timelineFragment;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_recycler_vs_srl;
    }

    public void setTimelineListener(TimelineListener listener) {
        this.timelineListener = listener;
    }

    @Override
    protected void onAnimationEnded(boolean enter) {
        super.onAnimationEnded(enter);
    }

    @Override
    protected void onCreateFragment(View root) {
        // Must come first, because every later step uses the bound views.
        ButterKnife.bind(this, root);
        // Padding for empty view
        tv_empty_data.setPadding(0, 0, 0, (int) DeviceUtils.dp2Px(getActivity(), 212.0F));
        recyclerView.setBackgroundColor(getResources().getColor(R.color.background_white));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The decoration receives 8dp converted to pixels for this device; dp2Px returns a float,
        // hence the cast.
        recyclerView.addItemDecoration(new BoxItemDecoration((int) DeviceUtils.dp2Px(getActivity(), 8.0F)));
        recyclerView.setLayoutManager(layoutManager);
        // If onLocationUpdated runs before the adapter exists, it only stores the location and
        // leaves locationApplied false, so setLocation below passes whatever has been stored,
        // possibly null.
        initLocation();
        adapter = new NearByAdapter(user, getMixpanelManager());
        adapter.setLocation(location);
        adapter.setTimelineListener(timelineListener);
        adapter.setOnItemClickListener(this);
        adapter.setMenuListener(this);
        adapter.setMediaClickListener(this);
        recyclerView.setAdapter(adapter);
        ProfileTimelineFragment that = this;
        // When the manager asks for a page, the spinner is shown and that page is fetched; the
        // manager decides the page number.
        loadMoreManager = new LoadMoreManager(recyclerView, layoutManager) {
            @Override
            protected void startLoadMore(int page) {
                srlTimeline.setRefreshing(true);
                loadTimeline(page);
            }
        };
        srlTimeline.setOnRefreshListener(() -> that.refreshTimeline());
        // The initial load must come after loadMoreManager is created, because loadTimeline writes
        // its isLoading flag first.
        loadTimeline(0);
    }

    /**
     * The empty view is hidden at once; the response or failure callback shows it again if the
     * list is still empty.
     */
    private void refreshTimeline() {
        loadTimeline(0);
        viewEmptyData.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onKeyBackPress() {
        // Do nothing
    }

    /**
     * 1011 is the request code used to open PostActivity for an edit; an OK result reloads from
     * page 0 and is not passed to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1011) {
            loadTimeline(0);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void fragmentDataSetChanged(String... args) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void fragmentModelChanged(Object data, FriendAction action) {

    }

    @Override
    public void onAttachClicked(List<MediaResponseModel> mediaRes, int position) {
        if (null != mediaRes && !mediaRes.isEmpty()) {
            ViewPhotosFragment fragment = ViewPhotosFragment.newInstance(mediaRes, position);
            switchFragment(fragment);
        }
    }

    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder vh, View view, int position, Object data, boolean longClick) {
        // Inside ProfileActivity with a LiveVideoPlayerActivity still registered: if the player's
        // id from displayLoading equals this profile's user id, only the profile activity closes;
        // otherwise both close and the tapped stream starts. With no player registered, the tap
        // does nothing.
        if (vh instanceof NearByAdapter.LiveNowViewHolder) {
            FragmentActivity activity = getActivity();
            if (null != activity && activity instanceof ProfileActivity) {
                Activity liveVideoPlayerActivity = ActivityRegistry.get(LiveVideoPlayerActivity.class.getName());
                if (null != liveVideoPlayerActivity && liveVideoPlayerActivity instanceof LiveVideoPlayerActivity) {
                    long streamId = ((LiveVideoPlayerActivity) liveVideoPlayerActivity).displayLoading();
                    if (user.id == streamId) {
                        getActivity().finish();
                    } else {
                        liveVideoPlayerActivity.finish();
                        getActivity().finish();
                        startLiveStream((UserModel) data);
                    }
                }
            } else if (SessionManager.CURRENT.getUserId() == user.id) {
                DialogUtils.getOkAlertDialog(getActivity(), R.string.cant_view_your_stream, (dialog, which) -> ignoreDialogClick(dialog, which)).show();
                return;
            } else if (isViewProfileFromViewerOrStream()) {
                return;
            } else {
                startLiveStream((UserModel) data);
            }
        } else if (data instanceof NearByModel) {
            NearByModel nearByModel = (NearByModel) data;
            switch (view.getId()) {
                case R.id.btnComment:
                case R.id.tvComments:
                    CommentDialogFragment commentDialogFragment = CommentDialogFragment.newInstance(nearByModel, SessionManager.CURRENT.getUser());
                    ProfileTimelineFragment that = this;
                    // The whole list is redrawn once the comment dialog is dismissed.
                    commentDialogFragment.setDismissListener(() -> that.refreshAdapter());
                    commentDialogFragment.show(getFragmentManager(), null);
                    break;
                case R.id.tvLikes:
                    LikeDialogFragment likeDialogFragment = LikeDialogFragment.newInstance(nearByModel, SessionManager.CURRENT.getUser());
                    likeDialogFragment.show(getFragmentManager(), null);
                    break;
                case R.id.ivAvatar:
                    if (!isViewProfileFromViewerOrStream()) {
                        switchFragment(ProfileFragment.newInstance(nearByModel.getUser()));
                    }
                    break;
                default:
                    // In the viewer or stream context the post is not opened; outside MainActivity
                    // the tap also does nothing.
                    if (isViewProfileFromViewerOrStream()) {
                        return;
                    }
                    FragmentActivity activity = getActivity();
                    if (null != activity && activity instanceof MainActivity)
                        switchFragment(PostDetailsFragment.newInstance(nearByModel, user, location));
                    break;
            }
        }
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets userId on both the stream user and the profile user to the profile's id, and copies the
     * stream's rtmpPlay onto the profile user, which changes that object in place. The profile
     * user is then sent as STREAM_INFO, with the stream's uuid as STREAM_ID.
     */
    private void startLiveStream(UserModel streamUser) {
        streamUser.userId = user.id;
        user.userId = user.id;
        Intent intent = new Intent(getActivity(), LiveVideoPlayerActivity.class);
        user.rtmpPlay = streamUser.rtmpPlay;
        intent.putExtra("STREAM_INFO", user);
        intent.putExtra("STREAM_ID", streamUser.uuid);
        startActivity(intent);
    }

    @Override
    public void onLocationUpdated(Location location) {
        this.location = location;
        if (null != adapter && !locationApplied) {
            locationApplied = true;
            this.adapter.setLocation(this.location);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On first use the shared LocationUtils creates its provider. Otherwise the existing provider
     * requests location settings again and checks its connection, and any exception is only
     * printed. In both cases this fragment is then set as the provider's update listener.
     */
    private void initLocation() {
        locationUtils = LocationUtils.getInstance();
        if (locationUtils.locationProvider == null) {
            locationUtils.initLocation(getActivity());
        } else {
            try {
                locationUtils.locationProvider.requestLocationSettings(getActivity());
                locationUtils.locationProvider.checkConnectionLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        locationUtils.locationProvider.setLocationUpdateListener(this);
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared only if it is still this fragment, so a listener set since then
        // by another screen stays in place.
        if (null != locationUtils && null != locationUtils.locationProvider
                && locationUtils.locationProvider.getLocationUpdateListener() == this) {
            locationUtils.locationProvider.setLocationUpdateListener(null);
        }
        super.onDestroyView();
    }

    protected void loadTimeline(final int page) {
        // Set before the request and cleared in both callbacks.
        loadMoreManager.isLoading = true;
        // save request time for first request
        if (page == 0) {
            // Only page 0 takes a new timestamp; every following page reuses it, so a refresh
            // resets the time that later pages are requested with.
            requestTime = DateUtils.getDateLongSecondUTCToRequestServer();
        }
        // Requests 12 items per page of this user's timeline; the call goes through manageCall
        // before it is queued.
        manageCall(ApiClient.getClientApi().getTimeline(user.id, page, 12, requestTime)).enqueue(new Callback<TimelineResponse>() {
            @Override
            public void onResponse(Call<TimelineResponse> call, Response<TimelineResponse> response) {
                loadMoreManager.isLoading = false;
                if (null != response.body() && response.body().isSuccess()) {
                    ArrayList<NearByModel> data = response.body().data.timeline;
                    // Only a successful page 0 replaces the list, so a failed reload keeps the old
                    // rows.
                    if (page == 0) {
                        adapter.clear();
                        loadMoreManager.currentOffset = 0;
                    }
                    adapter.addAll(data);
                    loadMoreManager.currentOffset += data.size();
                    // Any page shorter than 12 ends paging; for example, 12 items and then 5 give
                    // currentOffset 17 and isEnded true.
                    loadMoreManager.isEnded = (data.size() != 12);
                    adapter.notifyDataSetChanged();
                }
                // Runs for both successful and unsuccessful bodies, so the empty view always
                // matches what the adapter holds.
                viewEmptyData.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
                runOnUiThread(()->onResponseDone());
            }

            private void onResponseDone() {
                srlTimeline.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<TimelineResponse> call, Throwable t) {
                loadMoreManager.isLoading = false;
                viewEmptyData.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
                runOnUiThread(()->onFailureDone());
            }

            private void onFailureDone() {
                srlTimeline.setRefreshing(false);
            }
        });
    }

    @Override
    public void onMenuItemAction(MenuItem item, NearByModel model, int position) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                if (!isViewProfileFromViewerOrStream()) {
                    Intent intent = new Intent(getActivity(), PostActivity.class);
                    intent.putExtra("KEY_NEARBY_MODEL", model);
                    startActivityForResult(intent, 1011);
                }
                break;
            case R.id.action_delete:
                ProfileTimelineFragment that = this;
                DialogUtils.getOkCancelAlertDialog(getActivity(), R.string.message_delete_this_post, (dialog, which) -> that.confirmDelete(model, position, dialog, which)).show();
                break;
        }
    }

    /**
     * Only the positive button deletes the post; any other button does nothing further.
     */
    private void confirmDelete(NearByModel model, int position, AlertDialog dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                deletePost(model, position);
                break;
        }
    }

    /**
     * The loading indicator stays until a callback runs; on success the model is removed and the
     * removal is animated at the position passed in from the menu action.
     */
    private void deletePost(NearByModel model, final int position) {
        Call<ResultResponse> call = ApiClient.getClientApi().removePost(ApiClient.buildJsonBody("uuid", model.uuid));
        showLoading();
        manageCall(call).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (null != response.body() && response.body().isSuccess()) {
                    adapter.remove(model);
                    adapter.notifyItemRemoved(position);
                    hideLoading();
                } else {
                    // An unsuccessful body goes down the failure path with a null call and
                    // throwable.
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                hideLoading();
                commonErrorRequest(t);
            }
        });
    }

    /**
     * An empty handler, so the OK button only closes the dialog.
     */
    private static void ignoreDialogClick(AlertDialog dialog, int which) {
    }

    /**
     * Handed to the adapter; this fragment never calls onPageRequested itself.
     */
    public interface TimelineListener {
        void onPageRequested(int page);
    }
}
