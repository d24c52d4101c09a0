/*
 * Static helpers that load data for a notification target through ApiClient's Retrofit calls and
 * then navigate the given BaseActivity to it: a profile, a new message, a live stream or a post.
 * Each navigating helper enqueues one call and hides the activity's loading indicator in both
 * onResponse and onFailure, while getProfile, getLiveDetail and getPostDetail also show it before
 * enqueuing. viewNotification and viewSingleNotification only post read markers and ignore the
 * reply. Retrofit on Android delivers these callbacks on the main thread, so the UI calls inside
 * them are made there.
 */
package com.valralix.utils;

import android.location.Location;
import android.util.Log;

import com.valralix.R;
import com.valralix.models.UserModel;
import com.valralix.models.response.LiveDetailResponse;
import com.valralix.models.response.OtherProfileResponse;
import com.valralix.models.response.PostDetailResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.ui.fragments.PostDetailsFragment;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.BaseFragment;
import com.valralix.ui.fragments.message.NewMessageFragment;
import com.valralix.ui.fragments.notification.NotificationFragment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationUtils {

    /**
     * If the top fragment is already a ProfileFragment it is refilled with setUser and initViews
     * instead of pushing a second profile; an unsuccessful reply or a missing user leaves the
     * screen unchanged with no message.
     */
    public static void getProfile(BaseActivity activity, long id) {
        activity.showLoading();
        ApiClient.getClientApi().getOtherProfile(id).enqueue(new Callback<OtherProfileResponse>() {
            @Override
            public void onResponse(Call<OtherProfileResponse> call, Response<OtherProfileResponse> response) {
                activity.hideLoading();
                // Retrofit returns a null body for non-2xx HTTP codes, so this check also covers
                // server errors, which fall through silently rather than reaching onFailure.
                if (response.body() != null && response.body().isSuccess()) {
                    UserModel userModel = response.body().data.user;
                    if (userModel != null) {
                        BaseFragment currentFragment = activity.getNavigator().getCurrentFragment();
                        if (currentFragment != null && currentFragment instanceof ProfileFragment) {
                            ((ProfileFragment) currentFragment).setUser(userModel);
                            ((ProfileFragment) currentFragment).initViews();
                        } else {
                            activity.getNavigator().addFragment(ProfileFragment.newInstance(userModel));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OtherProfileResponse> call, Throwable t) {
                activity.hideLoading();
                activity.showToast(R.string.error_message_something_went_wrong);
            }
        });
    }

    public static void gotoNotificationPage(BaseActivity activity) {
        activity.getNavigator().addFragment(NotificationFragment.newInstance());
    }

    /**
     * Same reuse-or-add profile flow as getProfile, except that it never calls showLoading before
     * the request.
     */
    public static void getProfileFriendRequest(BaseActivity activity, long id) {
        ApiClient.getClientApi().getOtherProfile(id).enqueue(new Callback<OtherProfileResponse>() {
            @Override
            public void onResponse(Call<OtherProfileResponse> call, Response<OtherProfileResponse> response) {
                activity.hideLoading();
                if (response.body() != null && response.body().isSuccess()) {
                    UserModel userModel = response.body().data.user;
                    if (userModel != null) {
                        BaseFragment currentFragment = activity.getNavigator().getCurrentFragment();
                        if (currentFragment != null && currentFragment instanceof ProfileFragment) {
                            ((ProfileFragment) currentFragment).setUser(userModel);
                            ((ProfileFragment) currentFragment).initViews();
                        } else {
                            ProfileFragment profileFragment = ProfileFragment.newInstance(userModel);
                            activity.getNavigator().addFragment(profileFragment);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OtherProfileResponse> call, Throwable t) {
                activity.hideLoading();
                activity.showToast(R.string.error_message_something_went_wrong);
            }
        });
    }

    /**
     * Sends the id as a JSON string field, for example 42 becomes {"last_noti_id":"42"}; the reply
     * is discarded by RetrofitEmptyCallback.
     */
    public static void viewNotification(long lastNotiID) {
        JSONObject object = new JSONObject();
        try {
            object.put("last_noti_id", String.valueOf(lastNotiID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonRequest = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonRequest);
        ApiClient.getClientApi().viewNotification(body).enqueue(new RetrofitEmptyCallback<>());
    }

    /**
     * Marks one notification, for example 7 becomes {"noti_id":"7"}; like viewNotification, it
     * needs no activity and reports nothing.
     */
    public static void viewSingleNotification(long notiID) {
        JSONObject object = new JSONObject();
        try {
            object.put("noti_id", String.valueOf(notiID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonRequest = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonRequest);
        ApiClient.getClientApi().viewSingleNotification(body).enqueue(new RetrofitEmptyCallback<>());
    }

    /**
     * Fetches the user's profile only to get a UserModel, then opens NewMessageFragment for that
     * user with the animated add; nothing happens if the reply is unsuccessful or has no user.
     */
    public static void sayThanks(BaseActivity activity, long userID) {
        ApiClient.getClientApi().getOtherProfile(userID).enqueue(new Callback<OtherProfileResponse>() {
            @Override
            public void onResponse(Call<OtherProfileResponse> call, Response<OtherProfileResponse> response) {
                activity.hideLoading();
                if (response.body() != null && response.body().isSuccess()) {
                    UserModel userModel = response.body().data.user;
                    if (userModel != null) {
                        activity.getNavigator().addFragmentWithAnimation(NewMessageFragment.newInstanceForUser(userModel), false, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<OtherProfileResponse> call, Throwable t) {
                activity.hideLoading();
                activity.showToast(R.string.error_message_something_went_wrong);
            }
        });
    }

    /**
     * The uuid is sent as a field map; on success an isLive of exactly 1 starts the stream, and
     * any other value opens the broadcaster's profile.
     */
    public static void getLiveDetail(final BaseActivity activity, String uid) {
        activity.showLoading();
        Map<String, String> data = new HashMap<>();
        data.put("uuid", uid);
        ApiClient.getClientApi().getLiveDetail(data).enqueue(new Callback<LiveDetailResponse>() {
            @Override
            public void onResponse(Call<LiveDetailResponse> call, Response<LiveDetailResponse> response) {
                activity.hideLoading();
                LiveDetailResponse dataDetail = response.body();
                if (dataDetail == null) {
                    return;
                }
                if (dataDetail.isSuccess()) {
                    UserModel dataBroadCast = dataDetail.data;
                    if (dataDetail.data.isLive != 1) {
                        activity.getNavigator().addFragment(ProfileFragment.newInstance(dataBroadCast.getUser()));
                    } else {
                        Utils.startLiveStream(activity, dataBroadCast);
                    }
                } else {
                    // A failed reply shows the server's message only when it is non-empty; a
                    // network failure in onFailure below only logs, with no message to the user.
                    if (dataDetail.message != null && !dataDetail.message.isEmpty())
                        activity.showMessageDialog(dataDetail.message);
                }


            }

            @Override
            public void onFailure(Call<LiveDetailResponse> call, Throwable t) {
                Log.d("ClientAPI", "onResponse");
                activity.hideLoading();
            }
        });
    }


    public static void getPostDetail(final BaseActivity activity, int id, Location location) {
        activity.showLoading();
        ApiClient.getClientApi().getPostDetail(id).enqueue(new Callback<PostDetailResponse>() {
            @Override
            public void onResponse(Call<PostDetailResponse> call, Response<PostDetailResponse> response) {
                activity.hideLoading();
                PostDetailResponse dataDetail = response.body();

                // A null body or an unsuccessful reply is routed to onFailure(null, null), so both
                // cases show the same deleted-or-missing dialog; onFailure does not read its
                // parameters, so the nulls are harmless.
                if (dataDetail != null && dataDetail.isSuccess()) {
                    // The second argument is passed as null, and the caller's location is
                    // forwarded unchanged to the fragment.
                    PostDetailsFragment postDetailsFragment = PostDetailsFragment.newInstance(dataDetail.data.post, null,location);
                    activity.getNavigator().addFragment(postDetailsFragment);
                } else
                    onFailure(null,null);
            }

            @Override
            public void onFailure(Call<PostDetailResponse> call, Throwable t) {
                Log.d("ClientAPI", "onResponse");
                activity.hideLoading();
                activity.showMessageDialog(activity.getString(R.string.post_deleted_or_not_exist));
            }
        });
    }
}
