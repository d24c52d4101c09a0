/*
 * Builds the content view from a layout id that each subclass supplies, and adds follow and friend
 * actions on a UserModel that call the client API. Each action shows loading and enqueues a
 * managed call. On a successful body it updates fields of the passed user, hides loading and
 * reports through fragmentModelChanged or fragmentDataSetChanged, which subclasses can override. A
 * missing or unsuccessful body goes through checkSuspended and then the callback's own onFailure
 * with a null throwable, which hides loading and skips error tracking; the exception is
 * callUnFriend when checkSuspended returns true. checkFriendStatus fetches the current status and
 * passes it to handleFriendAction, whose dialogs lead to the private request methods.
 */
package com.valralix.ui.fragments.base;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valralix.R;
import com.valralix.events.FriendAction;
import com.valralix.models.UserModel;
import com.valralix.models.response.FollowResponse;
import com.valralix.models.response.FriendRequestMessageResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.dialogs.AddFriendDialog;
import com.valralix.ui.dialogs.DialogCallback;
import com.valralix.ui.dialogs.FriendRequestConfirmDialog;
import com.valralix.ui.dialogs.ImHelloAlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This contains features for user actions
 *
 */
public abstract class UserActionFragment extends BaseContainerFragment {

    /**
     * You MUST override this to return the fragment content layout
     *
     * @return The layout resource id
     */
    protected abstract int getContentResId();

    /**
     * This method is final, so a subclass supplies only getContentResId. The base onCreateView
     * adds the inflated layout to its content container and then passes it to onCreateFragment.
     */
    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return safeInflater(inflater, container, getContentResId());
    }

    /***********************************************************************************************
     * Follow action
     **********************************************************************************************/

    /**
     * Check follow or UnFollow
     *
     * @param user for following/un_following action
     */
    public void processFollowAction(final UserModel user) {
        // Forwards to callFollow with no checks. The user must be non-null, because callFollow
        // reads and writes its fields.
        callFollow(user);
    }

    /**
     * Call API to follow or UnFollow
     *
     * @param user for following/un_following action
     */
    private void callFollow(final UserModel user) {
        showLoading();
        // The flag flips before the request so that the action string below follows the new state.
        // For example, isFollow false becomes true and "follow" is sent; if the call fails,
        // onFailure flips it back to false.
        user.isFollow = !user.isFollow; // Toggle first, reverted on failure
        manageCall(ApiClient.getClientApi().followUser(user.isFollow ? "follow" : "un-follow", user.id))
                .enqueue(new Callback<FollowResponse>() {
                    @Override
                    public void onResponse(Call<FollowResponse> call, Response<FollowResponse> response) {
                        // followNumber is taken from the response, so the count the hook sees is
                        // the server's value, not a local increment.
                        if (response.body() != null && response.body().isSuccess()) {
                            user.followNumber = response.body().data.followNumber;
                            // The action reported follows the already toggled flag: true reports a
                            // follow and false an unfollow.
                            fragmentModelChanged(user, user.isFollow ? FriendAction.FOLOW : FriendAction.UNFOLOW);
                            hideLoading();
                        } else { // Bad request
                            checkSuspended(response.body());
                            // The null throwable sends this through the failure path, which
                            // reverts the toggle and hides loading; checkFragmentIsValid then
                            // returns true, so nothing is tracked.
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<FollowResponse> call, Throwable t) {
                        hideLoading();
                        // This runs for both network errors and unsuccessful bodies, so any result
                        // that is not a success restores the flag set in callFollow. Unlike the
                        // friend actions, no toast is shown here.
                        user.isFollow = !user.isFollow; // Revert
                        // Returns here for a null throwable or a fragment without a context, so
                        // getString and t.getMessage below run only when both exist.
                        if (checkFragmentIsValid(t)) return;
                        // The tag joins the runtime subclass name with the method name, so logs
                        // show which screen failed. String.valueOf keeps a null message from
                        // throwing in concat.
                        getMixpanelManager().trackError(getString(R.string.error_message_something_went_wrong), UserActionFragment.this.getClass().getSimpleName().concat(" callFollow: ").concat(String.valueOf(t.getMessage())));
                    }
                });
    }

    /***********************************************************************************************
     * Friend action
     **********************************************************************************************/

    /**
     * Check friend status
     *
     * @param user for friend action
     */
    public void checkFriendStatus(final UserModel user) {
        showLoading();
        // Fetches the stored request message and the friendship status before any dialog opens, so
        // handleFriendAction picks its branch from fresh server data instead of the model's cached
        // status.
        manageCall(ApiClient.getClientApi().getFriendRequestMessage(user.id))
                .enqueue(new Callback<FriendRequestMessageResponse>() {
                    @Override
                    public void onResponse(Call<FriendRequestMessageResponse> call, Response<FriendRequestMessageResponse> response) {
                        if (response.body() != null && response.body().isSuccess()) {
                            hideLoading();
                            user.requestedMessage = response.body().data.message;
                            user.friendStatus = response.body().data.friendStatus;
                            // Loading is hidden before the dialog opens. The user object now
                            // carries the fetched fields that the dialogs and request methods
                            // read.
                            handleFriendAction(user);
                        } else { // Bad request
                            checkSuspended(response.body());
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<FriendRequestMessageResponse> call, Throwable t) {
                        hideLoading();
                        showToast(R.string.error_message_something_went_wrong);
                        // After the toast, an unsuccessful body or a fragment without a context
                        // stops here. Only a real network error with a context asks subclasses to
                        // refresh and logs the error.
                        if (checkFragmentIsValid(t)) return;
                        fragmentDataSetChanged();
                        getMixpanelManager().trackError(getString(R.string.error_message_something_went_wrong), UserActionFragment.this.getClass().getSimpleName().concat(" checkFriendStatus: ").concat(String.valueOf(t.getMessage())));
                    }
                });
    }

    /**
     * Handle friend action by [User status]
     * <p/>
     * friend       --> un-friend
     * you_sent     --> cancel request
     * you_received --> accept/decline request
     * other        --> add friend
     *
     * @param user for friend action
     */
    public void handleFriendAction(final UserModel user) {
        // The child fragment manager ties the dialogs to this fragment rather than to the
        // activity.
        FragmentManager fm = getChildFragmentManager();
        // Putting the literal first makes a null or unknown status fall through to the add-friend
        // branch instead of throwing. The values compared are the ones the request methods below
        // assign.
        if ("friend".equalsIgnoreCase(user.friendStatus)) {
            // Un-friend
            ImHelloAlertDialog.newInstance(user.username,
                            getString(R.string.message_un_friend_confirm, user.username),
                            user.avatar,
                            new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    // Confirming runs callUnFriend; dismissing does nothing.
                                    callUnFriend(user);
                                }

                                @Override
                                public void onDismiss() {
                                }
                            })
                    .show(fm, "ImHelloAlertDialog");
        } else if ("you_sent".equalsIgnoreCase(user.friendStatus)) {
            // Cancel friend request
            ImHelloAlertDialog.newInstance(user.username,
                            getString(R.string.message_cancel_friend_request_confirm),
                            user.avatar,
                            new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    callCancelFriendRequest(user);
                                }

                                @Override
                                public void onDismiss() {
                                }
                            })
                    .show(fm, "ImHelloAlertDialog");
        } else if ("you_received".equalsIgnoreCase(user.friendStatus)) {
            // Accept or decline friend request
            FriendRequestConfirmDialog.newInstance(user, new DialogCallback() {
                @Override
                public void onConfirm() {
                    callAcceptFriendRequest(user);
                }

                @Override
                public void onDismiss() {
                    // The dismiss callback is wired to decline, so whatever
                    // FriendRequestConfirmDialog reports as a dismissal declines the request
                    // instead of leaving it pending.
                    callDeclineFriendRequest(user);
                }
            }).show(fm, "FriendRequestConfirmDialog");
        } else {
            // Add friend request
            AddFriendDialog.newInstance(user, new AddFriendDialog.AddFriendListener() {
                @Override
                public void onSubmit(String msg) {
                    // The message typed in the add-friend dialog is sent with the request;
                    // cancelling the dialog sends nothing.
                    callFriendRequest(user, msg);
                }

                @Override
                public void onCancel() {

                }
            }).show(fm, "AddFriendDialog");
        }
    }

    /**
     * Call API to send friend request
     *
     * @param user    for friend action
     * @param message sent with the request
     */
    private void callFriendRequest(final UserModel user, String message) {
        showLoading();
        manageCall(ApiClient.getClientApi().addFriend(user.id, message))
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        if (response.body() != null && response.body().isSuccess()) {
                            // Setting you_sent makes the next handleFriendAction on this user
                            // offer to cancel the request. This path reports through
                            // fragmentDataSetChanged, not fragmentModelChanged, so a subclass that
                            // overrides only the model hook is not told.
                            user.friendStatus = "you_sent";
                            fragmentDataSetChanged();
                            hideLoading();
                        } else { // Bad request
                            checkSuspended(response.body());
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        // The toast shows for every failure, including an unsuccessful body routed
                        // here with a null throwable.
                        showToast(R.string.error_message_something_went_wrong);
                        hideLoading();
                        if (checkFragmentIsValid(t)) return;
                        getMixpanelManager().trackError(getString(R.string.error_message_something_went_wrong), UserActionFragment.this.getClass().getSimpleName().concat(" callFriendRequest: ").concat(String.valueOf(t.getMessage())));
                    }
                });
    }

    /**
     * Returns true when there is no throwable (the unsuccessful-body path) or no context. Callers
     * then return before getString and t.getMessage, which need both.
     */
    private boolean checkFragmentIsValid(Throwable t) {
        return t == null || getContext() == null;
    }

    /**
     * Call API to accept friend request
     *
     * @param user for friend action
     */
    private void callAcceptFriendRequest(final UserModel user) {
        showLoading();
        manageCall(ApiClient.getClientApi().acceptFriend(user.id))
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        if (response.body() != null && response.body().isSuccess()) {
                            // friend sends the next handleFriendAction on this user to the
                            // un-friend confirmation.
                            user.friendStatus = "friend";
                            fragmentModelChanged(user, FriendAction.FRIEND_ACCEPTED);
                            hideLoading();
                        } else { // Bad request
                            checkSuspended(response.body());
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        // Accept, cancel and decline hide loading and show the toast on any
                        // failure. They revert nothing, because the status changes only on
                        // success.
                        hideLoading();
                        showToast(R.string.error_message_something_went_wrong);
                        if (checkFragmentIsValid(t)) return;
                        getMixpanelManager().trackError(getString(R.string.error_message_something_went_wrong), UserActionFragment.this.getClass().getSimpleName().concat(" callAcceptFriendRequest: ").concat(String.valueOf(t.getMessage())));
                    }
                });
    }

    /**
     * Call API to cancel friend request
     *
     * @param user for friend action
     */
    private void callCancelFriendRequest(final UserModel user) {
        showLoading();
        manageCall(ApiClient.getClientApi().cancelFriendRequest(user.id))
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        if (response.body() != null && response.body().isSuccess()) {
                            // no_request matches no branch in handleFriendAction, so the next
                            // action on this user opens the add-friend dialog. Decline and
                            // un-friend set the same value.
                            user.friendStatus = "no_request";
                            fragmentModelChanged(user, FriendAction.FRIEND_CANCELED);
                            hideLoading();
                        } else { // Bad request
                            checkSuspended(response.body());
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        hideLoading();
                        showToast(R.string.error_message_something_went_wrong);
                        if (checkFragmentIsValid(t)) return;
                        getMixpanelManager().trackError(getString(R.string.error_message_something_went_wrong), UserActionFragment.this.getClass().getSimpleName().concat(" callCancelFriendRequest: ").concat(String.valueOf(t.getMessage())));
                    }
                });
    }


    /**
     * Call API to decline friend request
     *
     * @param user for friend action
     */
    private void callDeclineFriendRequest(final UserModel user) {
        showLoading();
        manageCall(ApiClient.getClientApi().declineFriend(user.id))
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        if (response.body() != null && response.body().isSuccess()) {
                            hideLoading();
                            user.friendStatus = "no_request";
                            // The hook runs after the status reset, so a subclass that handles
                            // FRIEND_DECLINED reads no_request from the model.
                            fragmentModelChanged(user, FriendAction.FRIEND_DECLINED);
                        } else { // Bad request
                            checkSuspended(response.body());
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        hideLoading();
                        showToast(R.string.error_message_something_went_wrong);
                        if (checkFragmentIsValid(t)) return;
                        getMixpanelManager().trackError(getString(R.string.error_message_something_went_wrong), UserActionFragment.this.getClass().getSimpleName().concat(" callDeclineFriendRequest: ").concat(String.valueOf(t.getMessage())));
                    }
                });
    }

    /**
     * Call API to un-friend request
     *
     * @param user for friend action
     */
    private void callUnFriend(final UserModel user) {
        showLoading();
        // Unlike the other friend calls, un-friend sends the id as a string inside a JSON body
        // built by ApiClient.
        manageCall(ApiClient.getClientApi().unFriend(ApiClient.buildJsonBody("user_id", user.id + "")))
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        if (response.body() != null && response.body().isSuccess()) {
                            user.friendStatus = "no_request";
                            fragmentModelChanged(user, FriendAction.FRIEND_UNFRIEND);
                            hideLoading();
                        } else { // Bad request
                            // A true result ends handling here, so onFailure, with its hideLoading
                            // and toast, does not run.
                            if (checkSuspended(response.body())) return;
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        showToast(R.string.error_message_something_went_wrong);
                        hideLoading();
                        if (checkFragmentIsValid(t)) return;
                        getMixpanelManager().trackError(getString(R.string.error_message_something_went_wrong), UserActionFragment.this.getClass().getSimpleName().concat(" callUnFriend: ").concat(String.valueOf(t.getMessage())));
                    }
                });
    }

    /**
     * Check Suspended Mode
     * Lets the activity handle a suspended response
     *
     * @param resultResponse the response to check
     * @return the activity's result, false without an activity
     */
    public boolean checkSuspended(ResultResponse resultResponse) {
        // Delegates to the hosting activity. The other callers ignore the result, and the argument
        // is null when the response had no body.
        if (mActivity != null)
            return mActivity.handleSuspendedResponse(resultResponse);
        return false;
    }

    /**
     * Called after a follow or friend action changed the model
     *
     * @param actionModel updated model
     * @param action      friend action
     */
    protected void fragmentModelChanged(Object actionModel, FriendAction action) {
    }

    /**
     * This hook does nothing by default. It is called with no arguments after a friend request
     * succeeds, and after a friend-status lookup fails with a throwable while the fragment has a
     * context.
     */
    protected void fragmentDataSetChanged(String... data) {
    }
}
