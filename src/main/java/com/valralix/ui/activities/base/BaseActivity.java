/*
 * Shared base for the app's activities. On creation it registers itself in ActivityRegistry and
 * subscribes two local-broadcast receivers, and onDestroy undoes both. Push broadcasts become
 * in-app Crouton banners, and tapping one opens a conversation or the screen picked by the
 * notification's type. The other broadcast refreshes the profile, which can raise phone or
 * suspension dialogs. Key and touch events pass through callback queues that other code adds to
 * and removes from before default handling, and onResume runs deferred work and reports the screen
 * size at most once a day.
 */
package com.valralix.ui.activities.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import bolts.AggregateException;

import com.valralix.MyApplication;
import com.valralix.R;
import com.valralix.data.prefs.PreferenceStore;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.message.database.MessageDBManager;
import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.MessageDBModel;
import com.valralix.models.message.database.models.UserDBModel;
import com.valralix.models.response.ProfileResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.mp.AnalyticsTracker;
import com.valralix.services.ApiClient;
import com.valralix.services.NoConnectivityException;
import com.valralix.services.ServerErrorException;
import com.valralix.ui.activities.live.LiveEndActivity;
import com.valralix.ui.activities.live.LiveVideoPlayerActivity;
import com.valralix.ui.activities.live.RtmpLiveStreamActivity;
import com.valralix.ui.fragments.base.BaseFragment;
import com.valralix.ui.fragments.base.BaseHeLoBottomViewFragment;
import com.valralix.ui.fragments.base.FragmentStackManager;
import com.valralix.ui.fragments.message.MessengerChatFragment;
import com.valralix.ui.fragments.notification.NotificationFragment;
import com.valralix.ui.fragments.onboarding.SendOTPFragment;
import com.valralix.ui.widgets.SwipeDismissTouchListener;
import com.valralix.utils.DeviceUtils;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.NotificationUtils;
import com.valralix.utils.RetrofitEmptyCallback;
import com.valralix.utils.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Subclasses must supply getNavigator, which the notification, dialog and conversation paths all
 * use to show fragments.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Lets other code take part in key handling. Each method returns true to consume the event,
     * except that handleBack's return value is ignored by onBackPressed.
     */
    public interface KeyEventCallback {
        boolean handleBack();

        boolean onKeyUp(int keyCode, KeyEvent event);

        boolean onDispatchKey(KeyEvent event);

        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * Returning true from interceptTouch consumes the touch before the view hierarchy sees it.
     */
    public interface TouchInterceptor {

        boolean interceptTouch(MotionEvent event);
    }

    /**
     * Concurrent queues have weakly consistent iterators, so a callback may add or remove itself
     * while events are being dispatched without a ConcurrentModificationException.
     */
    private final ConcurrentLinkedQueue<KeyEventCallback> keyCallbacks = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<TouchInterceptor> touchInterceptors = new ConcurrentLinkedQueue<>();

    /**
     * Results are keyed by request id. ConcurrentSkipListMap rejects null values, so storeResult
     * with a null result throws NullPointerException.
     */
    private final ConcurrentSkipListMap<Integer, Object> resultStore = new ConcurrentSkipListMap<>();

    /**
     * Run once at the next onResume and then cleared.
     */
    protected Runnable pendingAction;

    /**
     * Every queued runnable is run and the whole map is cleared at the next onResume.
     */
    private final ConcurrentMap<Integer, ConcurrentLinkedQueue<Runnable>> pendingRunnables = new ConcurrentHashMap<>();

    /**
     * Incremented when showDialog shows a dialog and decremented by its dismiss listener;
     * showDialog refuses to show while it is not zero.
     */
    protected int openDialogCount = 0;
    private boolean resumed = false;
    /**
     * Set at the very end of onDestroy; restartActivity polls it before relaunching.
     */
    private boolean destroyed = false;
    /**
     * Both dialogs are built once, on first need, and then reused by checkSuspension.
     */
    private AlertDialog phoneRequiredDialog;
    private AlertDialog suspendedDialog;
    private AnalyticsTracker errorReporter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created before anything else so that showErrorDialog and getErrorReporter have a
        // tracker; onDestroy releases it.
        errorReporter = new AnalyticsTracker(((MyApplication) getApplication()).getMixpanel());
        ActivityRegistry.register(this);

        // Push messages reach the activity through this filter and are handled by fcmReceiver.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(fcmReceiver,
                        new IntentFilter("INTENT_FILTER_FCM"));


        // Broadcasts matching this action trigger a profile refresh, but only while a session is
        // logged in.
        IntentFilter intentFilter = new IntentFilter("fG");
        LocalBroadcastManager.getInstance(this).registerReceiver(profileRefreshReceiver, intentFilter);
    }

    /**
     * Looks up the conversation by id and shows the chat fragment for its first match; nothing
     * happens when the lookup returns null or an empty list.
     */
    public void openConversation(String conv_id) {
        // The cast assumes the database manager returns an ArrayList.
        ArrayList<ConversationDBModel> conv = (ArrayList<ConversationDBModel>) MessageDBManager.getInstance().getConvById(conv_id);
        if (conv == null || conv.isEmpty()) {
            return;
        }
        ConversationDBModel message = conv.get(0);
        if (message != null) {
            MessengerChatFragment fragment = MessengerChatFragment.newInstance(message);
            getNavigator().replaceFragment(fragment);

        }
    }

    public BroadcastReceiver profileRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("fG".equalsIgnoreCase(action) && SessionManager.CURRENT.isLoggedIn()) {
                refreshProfile();
            }
        }
    };

    private HashMap<String, String> notificationData;
    private MessageDBModel notificationMessage;

    /**
     * Handles a push message in three cases: a non-empty data map shows the plain message text,
     * while a system-type message shows its content. Any other message builds text from the
     * sender's username, either the photo string or the username, the sent label and the content;
     * it shows nothing if the sender is not in the local database.
     */
    private BroadcastReceiver fcmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (getNavigator() != null) {
                BaseFragment baseFragment = getNavigator().getCurrentFragment();
                // Bottom-view fragments refresh their badge counts on every push, even when no
                // banner is shown.
                if (null != baseFragment && baseFragment instanceof BaseHeLoBottomViewFragment) {
                    ((BaseHeLoBottomViewFragment) baseFragment).fetchBadges();
                }

                String message = intent.getStringExtra("FCM_MESSAGE");
                // Stored in fields rather than passed along, so the click listener always acts on
                // the most recent broadcast: a newer push replaces what an older, still visible
                // banner would open.
                notificationData = (HashMap<String, String>) intent.getSerializableExtra("FCM_MESSAGE_DATA");
                notificationMessage = (MessageDBModel) intent.getSerializableExtra("FCM_MESSAGE_DATA_MESSAGE");
                if (notificationData != null && !notificationData.isEmpty()) {
                    showCrouton(BaseActivity.this, message, notificationClickListener);
                } else if (notificationMessage != null) {
                    if ("system".equalsIgnoreCase(notificationMessage.type)) {
                        showCrouton(BaseActivity.this, notificationMessage.content, notificationClickListener);
                    } else {
                        long user_id = notificationMessage.user_id;
                        ArrayList<UserDBModel> user = (ArrayList<UserDBModel>) MessageDBManager.getInstance().getUserById(user_id);
                        if (user == null || user.isEmpty()) {
                            return;
                        }
                        UserDBModel dbModel = user.get(0);
                        if (dbModel != null) {
                            if ("photo".equalsIgnoreCase(notificationMessage.type)) {
                                message = getString(R.string.photo_from_other, dbModel.username);
                                showCrouton(BaseActivity.this, message, notificationClickListener);
                            } else {
                                message = dbModel.username + " " + getString(R.string.sent_label) + " " + notificationMessage.content;
                                showCrouton(BaseActivity.this, message, notificationClickListener);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Prefers the data map; otherwise it opens the stored message's conversation. Throwable is
     * caught, so a missing or non-numeric value in the data map fails silently instead of
     * crashing.
     */
    private View.OnClickListener notificationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (notificationData != null && !notificationData.isEmpty()) {
                    openNotificationTarget();
                } else {
                    openConversation(notificationMessage.conv_id);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    // Opens the screen that matches the notification's numeric type
    private void openNotificationTarget() {
        // A missing or non-numeric "type" makes parseInt throw, which the click listener catches.
        // For example, a type of "13" opens the post whose id is in "post_id", and any type not
        // listed falls through to the notification page.
        switch (Integer.parseInt(notificationData.get("type"))) {
            case 1: {
                NotificationUtils.getProfile(BaseActivity.this, Long.parseLong(notificationData.get("friend_id")));
                break;
            }

            case 2: {
                showNotifications();
                break;
            }

            case 3:
            case 13:
            case 14: {
                NotificationUtils.getPostDetail(BaseActivity.this, Integer.parseInt(notificationData.get("post_id")), null);
                break;
            }

            case 4: {
                NotificationUtils.getProfile(BaseActivity.this, Long.parseLong(notificationData.get("followee_id")));
                break;
            }

            case 5: {
                NotificationUtils.getProfile(BaseActivity.this, Long.parseLong(notificationData.get("follower_id")));
                break;
            }

            case 7: {
                NotificationUtils.getLiveDetail(BaseActivity.this, notificationData.get("uuid"));
                break;
            }

            case 8: {
                NotificationUtils.getLiveDetail(BaseActivity.this, notificationData.get("uuid"));
                break;
            }

            case 9: {
                showNotifications();
                break;
            }

            default: {
                showNotifications();
            }
        }
    }

    /**
     * If the notification list is already on screen it reloads from offset 0 in place instead of
     * pushing another notification page.
     */
    private void showNotifications() {
        BaseFragment baseFragment = getNavigator().getCurrentFragment();
        if (null != baseFragment && baseFragment instanceof NotificationFragment) {
            ((NotificationFragment) baseFragment).loadNotifications(0L);
        } else {
            NotificationUtils.gotoNotificationPage(BaseActivity.this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // CalligraphyContextWrapper wraps the base context before the framework attaches it.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    // Finishes this instance and relaunches its intent once it has been destroyed
    public void restartActivity() {
        Intent restartIntent = getIntent();
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);

        final Handler handler = new Handler();
        // Polls every 100 ms until onDestroy has set destroyed, so the new instance is started
        // only after this one is fully torn down.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    startActivity(restartIntent);
                    overridePendingTransition(0, 0);
                } else {
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }

    public void refreshProfile() {
        ApiClient.getClientApi().getProfile().enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // The loading overlay is hidden on any response, but the user is stored only when
                // the body contains data. Suspension dialogs are skipped while the activity is
                // finishing, and failures are ignored.
                hideLoading();
                if (response.body() != null && response.body().data != null) {
                    UserModel userModel = response.body().data;
                    if (!isFinishing()) {
                        checkSuspension(userModel);
                    }
                    SessionManager.CURRENT.setUser(userModel);
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
            }
        });
    }

    /**
     * The prompt is shown only while the boolean stored under the user's id string is true. An
     * empty phone number raises the phone dialog, except on the three live-stream screens;
     * otherwise verifyPhone of 0 raises the suspension dialog.
     */
    public void checkSuspension(UserModel model) {
        boolean showPrompt = PreferenceStore.INSTANCE.getBoolean(String.valueOf(model.id));
        if (!showPrompt) {
            return;
        }
        if (TextUtils.isEmpty(model.phone) &&
                !(this instanceof RtmpLiveStreamActivity)
                && !(this instanceof LiveVideoPlayerActivity) && !(this instanceof LiveEndActivity)) {
            if (null == phoneRequiredDialog) {
                phoneRequiredDialog = DialogUtils.getOkCancelAlertDialogWithNerverShowOption(this, R.string.label_suspended_message, (dialog, which) -> onPhoneDialogClick(model, dialog, which));
            }
            // A dialog that is already showing is not shown again, so repeated refreshes do not
            // stack it.
            if (null != phoneRequiredDialog && !phoneRequiredDialog.isShowing()) {
                phoneRequiredDialog.show();
            }
        } else if (model.verifyPhone == 0) {
            if (null == suspendedDialog) {
                suspendedDialog = DialogUtils.getOkCancelAlertDialogWithNerverShowOption(this, R.string.label_suspended, (dialog, which) -> onSuspendedDialogClick(model, dialog, which));
            }

            if (null != suspendedDialog && !suspendedDialog.isShowing()) {
                suspendedDialog.show();
            }
        }
    }

    /**
     * The positive button opens OTP entry unless it is already the current fragment. The neutral
     * button stores false under the user id so checkSuspension stops prompting.
     */
    private void onPhoneDialogClick(UserModel model, AlertDialog dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (getNavigator().getCurrentFragment() != null && !(getNavigator().getCurrentFragment() instanceof SendOTPFragment)) {
                getNavigator().addFragmentWithAnimation(SendOTPFragment.newInstance(SessionManager.CURRENT.getUserId(), 1), false, 2);
            }
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            PreferenceStore.INSTANCE.putBoolean(String.valueOf(model.getUser().id), false);
        }
    }

    private void onSuspendedDialogClick(UserModel model, AlertDialog dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (getNavigator().getCurrentFragment() != null && !(getNavigator().getCurrentFragment() instanceof SendOTPFragment)) {
                getNavigator().addFragmentWithAnimation(SendOTPFragment.newInstance(SessionManager.CURRENT.getUserId(), 1), false, 2);
            }
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            PreferenceStore.INSTANCE.putBoolean(String.valueOf(model.getUser().id), false);
        }
    }

    /**
     * The action is cleared after it runs, so it fires at most once; an exception thrown from it
     * leaves it set.
     */
    public void runPendingAction() {
        if (null != pendingAction) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Queues are run in map iteration order and each queue in insertion order; null entries are
     * skipped.
     */
    public void runPendingRunnables() {
        for (Map.Entry<Integer, ConcurrentLinkedQueue<Runnable>> entry : pendingRunnables.entrySet()) {
            for (Runnable task : entry.getValue()) {
                if (task != null) {
                    task.run();
                }
            }
        }
        pendingRunnables.clear();
    }

    public void storeResult(int requestId, Object result) {
        resultStore.put(requestId, result);
    }

    /**
     * Returns null when nothing is stored for the id. The unchecked cast to T only fails at the
     * caller's assignment if the stored type differs.
     */
    public <T> T takeResult(int requestId, boolean remove) {
        Object result = resultStore.get(requestId);
        if (remove) {
            resultStore.remove(requestId);
        }
        return (T) result;
    }

    public <T> T takeResult(int requestId) {
        return takeResult(requestId, true);
    }

    public void removeResult(int requestCode) {
        resultStore.remove(requestCode);
    }

    public void showLoading() {
        try {
            // Posted to the UI thread so it can be called from network callbacks.
            runOnUiThread(() -> displayLoading());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayLoading() {
        View loadingView = findViewById(R.id.loading_view);
        if (loadingView == null) {
            return;
        }

        if (!isFinishing()) {
            try {
                // Brought to front so the overlay sits above sibling views that were added after
                // it.
                loadingView.bringToFront();
                loadingView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * False when the layout has no loading_view.
     */
    public boolean isLoadingVisible() {
        View loadingView = findViewById(R.id.loading_view);
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * The view is looked up on the calling thread, but only the visibility change is posted to the
     * UI thread; nothing is done while finishing.
     */
    public void hideLoading() {
        View loadingView = findViewById(R.id.loading_view);
        if (loadingView == null) {
            return;
        }

        if (!isFinishing()) {
            runOnUiThread(() -> hideView(loadingView));
        }
    }

    private static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public AlertDialog showDialog(String text, String okLabel, String cancelLabel, String neutralLabel, DialogUtils.DialogCallBack callback) {
        return showDialog(text, okLabel, cancelLabel, neutralLabel, true, callback);
    }

    /**
     * Only one dialog from this helper can be open at a time: while openDialogCount is non-zero,
     * or while finishing, it returns null and shows nothing. The wrapper dismisses the dialog
     * before running the caller's callback.
     */
    public AlertDialog showDialog(String text, String okLabel, String cancelLabel, String neutralLabel, boolean cancelable, DialogUtils.DialogCallBack callback) {
        if (!isFinishing() && openDialogCount == 0) {
            try {
                AlertDialog dialog = DialogUtils.getAlertDialog(this, getString(R.string.app_name), text, okLabel, cancelLabel, neutralLabel, new DialogUtils.DialogCallBack() {
                    @Override
                    public void onClickDialog(AlertDialog dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onClickDialog(dialog, which);
                        }
                    }
                });
                // The dismiss listener balances the increment below, so the counter returns to
                // zero however the dialog closes.
                dialog.setOnDismissListener(di -> onDialogDismissed(di));
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelable);
                dialog.show();
                // Incremented only after show succeeds; if show throws, the counter stays put and
                // null is returned.
                openDialogCount++;
                return dialog;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        openDialogCount--;
    }

    public AlertDialog showDialog(String text, String okLabel, String cancelLabel, DialogUtils.DialogCallBack callback) {
        return showDialog(text, okLabel, cancelLabel, null, callback);
    }

    public AlertDialog showDialog(String text, String okLabel, String cancelLabel, boolean cancelable, DialogUtils.DialogCallBack callback) {
        return showDialog(text, okLabel, cancelLabel, null, cancelable, callback);
    }

    public AlertDialog showDialog(String text, String okLabel, DialogUtils.DialogCallBack callback) {
        return showDialog(text, okLabel, null, callback);
    }

    public AlertDialog showDialog(String text, String okLabel, boolean cancelable, DialogUtils.DialogCallBack callback) {
        return showDialog(text, okLabel, null, cancelable, callback);
    }

    public AlertDialog showMessageDialog(String message) {
        return showDialog(message, getString(R.string.alert_dismiss_button), null);
    }

    /**
     * Returns null without a dialog for ServerErrorException. Connectivity errors get the
     * localized no-network text, and anything else uses the exception's own message. The error is
     * tracked before the dialog is requested, even if showDialog then declines to show it.
     */
    public AlertDialog showErrorDialog(Throwable throwable) {
        try {
            if (throwable instanceof ServerErrorException) {
                return null;
            }
            if (throwable instanceof AggregateException) {
                List<Throwable> exceptions = ((AggregateException) throwable).getInnerThrowables();
                if (!exceptions.isEmpty()) {
                    // Reports the cause of the first inner exception, or that exception itself
                    // when it has no cause, rather than the aggregate itself.
                    Throwable first = exceptions.get(0);
                    throwable = first.getCause() != null ? first.getCause() : first;
                }
            }
            String message = throwable instanceof NoConnectivityException ? getString(R.string.error_message_no_network_connection) : throwable.getMessage();
            errorReporter.trackError(message, getClass().getSimpleName().concat(" showAlert: ").concat(String.valueOf(throwable.getMessage())));
            return showMessageDialog(message);
        } catch (Throwable t) {
            t.printStackTrace();
            // Failures while building or tracking the dialog are themselves tracked with an empty
            // message.
            errorReporter.trackError("", getClass().getSimpleName().concat(" showAlert: ").concat(String.valueOf(t.getMessage())));
        }
        return null;
    }

    public AlertDialog showDialog(String text, DialogUtils.DialogCallBack callback) {
        return showDialog(text, getString(R.string.alert_dismiss_button), callback);
    }

    public AlertDialog showMessageDialog(int resId) {
        return showMessageDialog(getString(resId));
    }

    public void addKeyCallback(KeyEventCallback callbackEvent) {
        keyCallbacks.add(callbackEvent);
    }

    public void removeKeyCallback(KeyEventCallback callbackEvent) {
        keyCallbacks.remove(callbackEvent);
    }

    public void addTouchInterceptor(TouchInterceptor touchInterceptor) {
        touchInterceptors.add(touchInterceptor);
    }

    public void removeTouchInterceptor(TouchInterceptor touchInterceptor) {
        touchInterceptors.remove(touchInterceptor);
    }

    /**
     * Every registered callback receives handleBack and return values are ignored. super is never
     * called, so with no callbacks the press only logs.
     */
    @Override
    public void onBackPressed() {
        if (!keyCallbacks.isEmpty()) {
            for (KeyEventCallback keyCallback : keyCallbacks) {
                if (keyCallback != null) {
                    keyCallback.handleBack();
                }
            }
        } else {
            Log.e("onBackPressed", "Call back is empty");
        }
    }

    /**
     * Callbacks are asked in insertion order, and the first one returning true consumes the event;
     * otherwise default handling runs. onKeyUp and dispatchKeyEvent follow the same rule.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!keyCallbacks.isEmpty()) {
            for (KeyEventCallback keyCallback : keyCallbacks) {
                if (keyCallback != null && keyCallback.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!keyCallbacks.isEmpty()) {
            for (KeyEventCallback keyCallback : keyCallbacks) {
                if (keyCallback != null && keyCallback.onKeyUp(keyCode, event)) {
                    return true;
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!keyCallbacks.isEmpty()) {
            for (KeyEventCallback keyCallback : keyCallbacks) {
                if (keyCallback != null && keyCallback.onDispatchKey(event)) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * An interceptor returning true stops the event from reaching any view in the activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchInterceptors.isEmpty()) {
            for (TouchInterceptor interceptor : touchInterceptors) {
                if (interceptor != null && interceptor.interceptTouch(ev)) {
                    Log.d("dispatchTouchEvent", "true");
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private Intent newIntent;

    @Override
    protected void onNewIntent(Intent intent) {
        // Kept in newIntent before super runs; getIntent is not replaced here.
        setPendingIntent(intent);
        super.onNewIntent(intent);
    }

    public void setPendingIntent(Intent intent) {

        newIntent = intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Deferred work runs before resumed becomes true, so it sees the activity as not yet
        // resumed.
        runPendingAction();
        runPendingRunnables();
        resumed = true;

        // Reports on each resume, but reportScreenSize itself limits the request to once a day.
        reportScreenSize();
    }

    @Override
    protected void onPause() {
        // Cleared before super so nothing runs while the activity is being paused and still counts
        // as resumed.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        errorReporter.release();
        ActivityRegistry.unregister(this);
        // Cancels all croutons, since croutons shown by showCrouton belong to this activity.
        Crouton.cancelAllCroutons();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(fcmReceiver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(profileRefreshReceiver);
        super.onDestroy();
        // Set after super.onDestroy completes, which is the signal restartActivity waits for.
        destroyed = true;
    }

    public abstract FragmentStackManager getNavigator();

    /**
     * Delegates to the application's click debounce, with no view to key on.
     */
    public boolean isViewActive() {
        return MyApplication.getInstance().debounceClick(null);
    }

    public boolean isViewActive(View view) {
        return MyApplication.getInstance().debounceClick(view);
    }

    /**
     * A null message shows nothing. Duration 0 means Crouton's default configuration and parent.
     */
    public void showCrouton(Activity activity, String msg, View.OnClickListener onClickListener) {
        if (null != msg) {
            showCrouton(activity, msg, 0, onClickListener);
        }
    }

    /**
     * With a non-zero duration the crouton is attached to root_activity_layout and lasts
     * durationSecond*1000 ms, for example 3 gives 3000 ms. Swiping the banner hides it, and
     * showing is posted to the UI thread.
     */
    public void showCrouton(Activity activity, String msg, int durationSecond, View.OnClickListener onClickListener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.crouton_custom_layout, null);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        // The message is parsed as HTML, so markup in push text is rendered.
        tvMessage.setText(Html.fromHtml(msg));
        view.setOnClickListener(onClickListener);

        Crouton crouton = null;

        if (durationSecond == 0) {
            crouton = Crouton.make(activity, view);
        } else {
            Configuration configuration = new Configuration.Builder()
                    .setDuration(durationSecond * 1000)
                    .build();
            crouton = Crouton.make(activity, view, (ViewGroup) findViewById(R.id.root_activity_layout))
                    .setConfiguration(configuration);

        }

        final Crouton shown = crouton;
        view.setOnTouchListener(new SwipeDismissTouchListener(
                view,
                null,
                new SwipeDismissTouchListener.DismissCallback() {
                    @Override
                    public void onDismissed(View view, Object token) {
                        if (shown != null) {
                            runOnUiThread(shown::hide);
                        }
                    }

                    @Override
                    public boolean canDismiss(Object token) {
                        return true;
                    }
                }

        ));

        if (null != shown) {
            runOnUiThread(() -> dismissCrouton(shown));
        }
    }

    /**
     * Cancels every crouton before showing, so only the newest banner is visible and older ones do
     * not queue behind it.
     */
    private void dismissCrouton(Crouton crouton) {
        Crouton.cancelAllCroutons();
        runOnUiThread(crouton::show);
    }

    /**
     * Reports only with a session and when at least DateUtils.DAY has passed since the stored
     * active timestamp. The timestamp is saved before the request is sent and the callback ignores
     * the result, so a failed request is not retried until the next day.
     */
    public void reportScreenSize() {
        if (!SessionManager.CURRENT.hasSession()) {
            return;
        }
        if ((System.currentTimeMillis() - SessionManager.CURRENT.getActiveTimestamp()) < DateUtils.DAY) {
            return;
        }

        Point point = DeviceUtils.getRealScreenSize(BaseActivity.this);
        if (point == null) {
            return;
        }

        SessionManager.CURRENT.setActiveTimestamp(System.currentTimeMillis());
        Map<String, Object> data = new HashMap<>();
        data.put("width", point.x);
        data.put("height", point.y);
        ApiClient.getClientApi().updateActive(data).enqueue(new RetrofitEmptyCallback<>());
    }

    public boolean userSuspendedShown = false;

    /**
     * Returns true for any USER_SUSPENDED response, but the non-cancelable dialog is built only
     * the first time per instance, guarded by userSuspendedShown. Its positive button redirects to
     * login.
     */
    public boolean handleSuspendedResponse(ResultResponse response) {
        if (response != null && "USER_SUSPENDED".equalsIgnoreCase(response.error_code)) {
            if (userSuspendedShown) {
                return true;
            }
            userSuspendedShown = true;
            AlertDialog dialog = DialogUtils.getOkAlertDialog(this, getString(R.string.message_user_suspended),
                    (dialog1, which) -> onSuspendedConfirmClick(dialog1, which));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }
        return false;
    }

    private void onSuspendedConfirmClick(AlertDialog dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ApiClient.redirectToLogin(BaseActivity.this);
        }
    }

    public void showToast(int resourceId) {
        try {
            Toast.makeText(this, getString(resourceId), Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Asks the Geocoder for up to two addresses and keeps the first non-empty country code. Lookup
     * errors are logged and ignored. When none is found it falls back to the default locale's
     * three-letter ISO country code, while Address codes are two-letter.
     */
    public String getCountryCode(double lat, double lng) {
        Geocoder gcd = new Geocoder(BaseActivity.this, Locale.getDefault());
        String countryCode = "";
        try {
            List<Address> addresses = gcd.getFromLocation(lat, lng, 2);
            if (addresses != null && addresses.size() > 0) {
                for (int k = 0; k < addresses.size(); k++) {
                    if (!TextUtils.isEmpty(addresses.get(k).getCountryCode())) {
                        countryCode = addresses.get(k).getCountryCode();
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getISO3Country();
        }

        return countryCode;
    }

    public AnalyticsTracker getErrorReporter() {
        return errorReporter;
    }
}
