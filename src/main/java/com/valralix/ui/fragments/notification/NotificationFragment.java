/*
 * Shows the user's notifications, paged twelve at a time with an id cursor kept by
 * NotificationLoadMoreManager, and acts on them. The list is loaded from scratch when the forward
 * enter animation ends and on pull-to-refresh. Such a first load records the first row's id in
 * latestNotificationId and reports it through markViewed. Load-more then asks for the rows after
 * the last loaded id. Tapping a row marks it read and dispatches by notification type to a
 * profile, a post, a live item or friend-request handling. Clear all sends latestNotificationId
 * with type all.
 */
package com.valralix.ui.fragments.notification;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.models.NotificationModel;
import com.valralix.models.NotificationResponse;
import com.valralix.models.UserModel;
import com.valralix.models.manage.NotificationLoadMoreManager;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.fragments.base.BaseFragment;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.adapter.notification.NotificationAdapter;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.NotificationUtils;
import com.valralix.utils.RetrofitEmptyCallback;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends UserActionFragment implements OnItemClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout srlFriend;

    @BindView(R.id.tv_empty_data)
    TextView tvEmptyData;

    @BindView(R.id.view_empty_data)
    View viewEmptyData;

    @BindView(R.id.iv_toolbar_back)
    ImageView ivToolbarBack;

    @BindView(R.id.tv_toolbar_title)
    AppCompatTextView tvToolbarTitle;

    @BindView(R.id.tv_toolbar_right_text)
    AppCompatTextView tvToolbarRightText;

    @BindView(R.id.iv_toolbar_right1)
    ImageView ivToolbarRight1;

    /**
     * latestNotificationId stays -1 until a refresh returns at least one row, so clearing all
     * before that sends -1.
     */
    private long latestNotificationId = -1;
    /**
     * loadMoreManager holds the isLoading and isEnded flags and the lastId cursor, all of which
     * loadNotifications updates.
     */
    NotificationLoadMoreManager loadMoreManager;
    NotificationAdapter adapter;

    private ArrayList<UserModel> users;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_notification;
    }

    @Override
    protected void onCreateFragment(View view) {
        ButterKnife.bind(this, view);
        users = new ArrayList<>();
        tvEmptyData.setText(R.string.no_notification_label);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NotificationAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The anonymous subclass sends each load-more request to loadNotifications with the
        // manager's current cursor.
        loadMoreManager = new NotificationLoadMoreManager(recyclerView, layoutManager) {
            @Override
            protected void startLoadMore(long lastId) {
                loadNotifications(lastId);
            }
        };
        srlFriend.setOnRefreshListener(() -> refreshNotifications());
    }

    /**
     * A refresh is a load with cursor 0. The empty view is hidden until the response decides
     * whether to show it again.
     */
    private void refreshNotifications() {
        loadNotifications(0);
        if (viewEmptyData != null) {
            viewEmptyData.setVisibility(View.GONE);
        }
    }

    public void loadNotifications(long lastId) {
        // isLoading is set before the request, and both callbacks clear it.
        loadMoreManager.isLoading = true;

        // The full-screen loading indicator is skipped during pull-to-refresh, so only one
        // indicator is shown at a time.
        if (!srlFriend.isRefreshing()) {
            showLoading();
        }

        // The cursor is sent as a string, and 0 asks for the first page.
        this.manageCall(ApiClient.getClientApi().getNotificationList(String.valueOf(lastId), 12))
                .enqueue(new Callback<NotificationResponse>() {
                    @Override
                    public void onResponse(Call<NotificationResponse> call,
                                           Response<NotificationResponse> response) {
                        loadMoreManager.isLoading = false;
                        hideLoading();
                        // A missing or unsuccessful body goes to checkSuspended and leaves the
                        // rows and cursor unchanged.
                        if (response.body() == null || !response.body().isSuccess()) {
                            checkSuspended(response.body());
                        } else {
                            ArrayList<NotificationModel> responseData = response.body().data;

                            // Cursor 0 means a fresh list. Old rows are dropped, the cursor is
                            // reset, and the first row's id is recorded and reported as viewed.
                            if (lastId == 0) {
                                adapter.clear();
                                loadMoreManager.lastId = 0;
                                if (responseData != null && !responseData.isEmpty()) {
                                    latestNotificationId = responseData.get(0).getId();
                                    markViewed(latestNotificationId);
                                }
                            }
                            adapter.addAll(responseData);
                            if (responseData != null && !responseData.isEmpty()) {
                                // The cursor moves to the id of the last row received. Example: if
                                // a page ends with id 39, the next load-more sends lastId 39.
                                loadMoreManager.lastId = responseData.get(responseData.size() - 1).getId();
                            }
                            // A null page, or one with fewer or more than 12 rows, ends paging.
                            // Exactly 12 rows allow another request.
                            loadMoreManager.isEnded = responseData == null || responseData.size() != 12;
                            adapter.notifyDataSetChanged();
                        }

                        // The empty view is shown whenever no rows remain, whether the body was
                        // accepted or not.
                        if (viewEmptyData != null) {
                            viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        }

                        // Both callbacks stop the pull-to-refresh spinner, so it never stays
                        // spinning after a reply.
                        srlFriend.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<NotificationResponse> call, Throwable t) {
                        loadMoreManager.isLoading = false;
                        hideLoading();

                        if (viewEmptyData != null) {
                            viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        }

                        srlFriend.setRefreshing(false);
                    }
                });
    }

    /**
     * notiId 0 means clear all, which sends type all with latestNotificationId as a number. Any
     * other id sends type single with that id as a string.
     */
    private void clearNotifications(long notiId) {

        JSONObject contentJson = new JSONObject();
        try {
            if (notiId != 0) {
                contentJson.put("type", "single");
                contentJson.put("noti_id", String.valueOf(notiId));
            } else {
                contentJson.put("type", "all");
                contentJson.put("noti_id", latestNotificationId);
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and the request is still sent with whatever fields
            // were put.
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                contentJson.toString());

        this.manageCall(ApiClient.getClientApi().clearNotification(body)).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call,
                                   Response<ResultResponse> response) {
                // Only a successful clear-all empties the list here. Single clears come from
                // friend-request answers, whose own callbacks remove the row.
                if (response.body() != null && response.body().isSuccess() && notiId == 0) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    if (viewEmptyData != null) {
                        viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
            }
        });
    }

    /**
     * On success the row with notiId is flagged read and redrawn; failures are ignored.
     */
    private void markAsRead(long notiId) {
        // The id is sent as a string under noti_id, as in the single clear.
        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("noti_id", String.valueOf(notiId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                contentJson.toString());

        this.manageCall(ApiClient.getClientApi().readNotification(body)).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call,
                                   Response<ResultResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    // The row is looked up by id instead of position, because the list may have
                    // changed while the request was in flight.
                    if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                        // Finds the row by the id sent with this request.
                        for (int i = 0; i < adapter.getItems().size(); i++) {
                            NotificationModel item = (NotificationModel) adapter.getItems().get(i);
                            if (item.getId() == notiId) {
                                item.setRead(1);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Reports the newest shown id as last_noti_id. The reply goes to RetrofitEmptyCallback, and
     * nothing in this class reads it.
     */
    protected void markViewed(long notiId) {
        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("last_noti_id", String.valueOf(notiId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), contentJson.toString());

        this.manageCall(ApiClient.getClientApi().viewNotification(body)).enqueue(new RetrofitEmptyCallback<>());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
    }

    @Override
    protected void onAnimationEnded(boolean forward) {
        super.onAnimationEnded(forward);

        // The list loads only after a forward animation, so returning to this fragment with a
        // backward animation does not reload it.
        if (forward) {
            loadNotifications(0);
        }
    }

    private void setupToolbar() {
        // The right text is hidden and then shown again. The end state is right text and title
        // visible, with the right icon hidden.
        tvToolbarRightText.setVisibility(View.GONE);
        ivToolbarRight1.setVisibility(View.GONE);
        tvToolbarRightText.setVisibility(View.VISIBLE);
        tvToolbarTitle.setVisibility(View.VISIBLE);

        tvToolbarTitle.setText(getString(R.string.notifications));
        // The clear-all label is shown in upper case in the toolbar.
        tvToolbarRightText.setText(getString(R.string.clear_all_label).toUpperCase());
    }


    @OnClick(R.id.tv_toolbar_right_text)
    public void onRightButtonClick() {
        showClearDialog();
    }

    @OnClick(R.id.iv_toolbar_back)
    public void onBackButtonClick() {
        this.finishFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = super.onCreateView(inflater, container, savedInstanceState);
        // The views are bound on the view returned by the base class. onCreateFragment binds them
        // once more.
        ButterKnife.bind(this, currentView);
        return currentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder vh, View view, int position, Object model, boolean longClick) {
        NotificationModel notificationModel = (NotificationModel) model;
        // Every tap, including Say Thanks and the friend-request buttons, first sends a read
        // request for the row.
        markAsRead(notificationModel.getId());

        // The Say Thanks button is checked before the type switch, so it wins whatever the
        // notification type is.
        if (view.getId() == R.id.btnSayThanks) {
            NotificationUtils.sayThanks(getBaseActivity(), notificationModel.getMeta_data().sender_id);
        } else {
            // Each type reads a different meta_data field. Types not listed here do nothing beyond
            // the read request.
            switch (notificationModel.getType()) {
                case 1:
                    NotificationUtils.getProfile(getBaseActivity(), notificationModel.getMeta_data().friend_id);
                    break;
                case 2:
                    onNotificationAction(view, position, notificationModel);
                    break;
                case 3:
                case 13:
                case 14:
                    // The post is opened with a value from openNotificationTarget, which requires
                    // the host activity to be a MainActivity.
                    NotificationUtils.getPostDetail(getBaseActivity(),
                            notificationModel.getMeta_data().post_id,
                            ((MainActivity) getActivity()).openNotificationTarget());
                    break;
                case 4:
                    NotificationUtils.getProfile(getBaseActivity(), notificationModel.getMeta_data().followee_id);
                    break;
                case 5:
                    NotificationUtils.getProfile(getBaseActivity(), notificationModel.getMeta_data().follower_id);
                    break;
                case 7:
                    NotificationUtils.getLiveDetail(getBaseActivity(), notificationModel.getMeta_data().uuid);
                    break;
                case 8:
                    NotificationUtils.getLiveDetail(getBaseActivity(), notificationModel.getMeta_data().uuid);
                    break;
                case 9: {
                    // For type 9, the sender's profile opens only when this fragment is the
                    // current one on the back stack. Otherwise the notification page is opened.
                    BaseFragment currentFragment = getFragmentBackStack().getCurrentFragment();
                    if (currentFragment != null && currentFragment instanceof NotificationFragment) {
                        NotificationUtils.getProfile(getBaseActivity(), notificationModel.getMeta_data().sender_id);
                    } else {
                        NotificationUtils.gotoNotificationPage(getBaseActivity());
                    }
                    break;
                }
                case 16:
                    NotificationUtils.getProfile(getBaseActivity(), notificationModel.getMeta_data().sender_id);
                    break;
                default:
                    break;
            }
        }
    }

    private void showClearDialog() {
        AlertDialog alertDialog = DialogUtils.getOkAlertDialog(getActivity(),
                getString(R.string.clear_notification_message),
                (dialog, which) -> onClearConfirmed(dialog, which));
        alertDialog.show();
    }

    /**
     * The dialog and button values are ignored, and a confirmed dialog always clears all
     * notifications.
     */
    private void onClearConfirmed(AlertDialog dialog, int which) {
        clearNotifications(0);
    }

    private void onNotificationAction(View view, int position, NotificationModel notificationModel) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // The clear request is sent right after the accept request, without waiting for
                // it, so the notification is cleared even if accepting fails.
                acceptFriendRequest(position, notificationModel);
                clearNotifications(notificationModel.getId());
                break;
            case R.id.btn_decline:
                declineFriendRequest(position, notificationModel);
                clearNotifications(notificationModel.getId());
                break;
            default:
                NotificationUtils.getProfileFriendRequest(getBaseActivity(), notificationModel.getMeta_data().friend_id);
                break;
        }
    }

    /**
     * On success, the model is marked accepted with 1 and removed. The click position is used for
     * the removal animation, so it must still match that row.
     */
    private void acceptFriendRequest(final int position, final NotificationModel notificationModel) {
        showLoading();
        this.manageCall(ApiClient.getClientApi().acceptFriend(notificationModel.getMeta_data().friend_id)).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    notificationModel.acceptedDeclined = 1;
                    adapter.remove(notificationModel);
                    adapter.notifyItemRemoved(position);
                    if (viewEmptyData != null) {
                        viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                    hideLoading();
                } else {
                    // A rejected body reuses onFailure with a null Throwable, so
                    // commonErrorRequest receives null and the loading indicator is hidden.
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
     * Works like acceptFriendRequest, but marks the model declined with -1. A rejected body is
     * also sent to onFailure with a null Throwable.
     */
    private void declineFriendRequest(final int position, final NotificationModel notificationModel) {
        showLoading();
        this.manageCall(ApiClient.getClientApi().declineFriend(notificationModel.getMeta_data().friend_id)).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    notificationModel.acceptedDeclined = -1;
                    adapter.remove(notificationModel);
                    adapter.notifyItemRemoved(position);
                    if (viewEmptyData != null) {
                        viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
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
    }
}
