/*
 * Supplies shared fragment plumbing on top of StatusBarFragment: navigation through the activity's
 * navigator, keyboard helpers, alert dialogs, Retrofit call tracking and a deferred
 * fragment-result hand-off. Calls passed to manageCall collect in a lazily created list that
 * onDestroy cancels. A result stored with setRequestCode, setResultCode and setResultData waits
 * until the fragment's animation ends, then onFragmentResult receives it once. commonErrorRequest
 * picks a message for a failure, reports it to the analytics manager and shows it through
 * showAlert.
 */
package com.valralix.ui.fragments.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import bolts.Continuation;
import bolts.Task;

import com.valralix.R;
import com.valralix.services.NoConnectivityException;
import com.valralix.services.ServerErrorException;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.KeyboardUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;

/**
 * Base app fragment
 */

public abstract class BaseAppFragment extends StatusBarFragment {
    /**
     * Created on the first manageCall and set back to null in onDestroy; null means no call has
     * been registered since the last destroy.
     */
    private ArrayList<Call> retrofit2Calls;
    protected final int REQUEST_CAMERA = 0;
    protected final int REQUEST_SELECT_FILE = 1;
    protected static final String TEMP_PHOTO_FILE_NAME = "_temp_photo.jpg";
    /**
     * -1 marks "no pending result"; endFragmentResultNow delivers only when this differs from -1,
     * so resultCode and data are ignored until a request code is set.
     */
    private int requestCode = -1;
    private int resultCode = -1;
    private Object data;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Unregisters this fragment from CallbackRegistry and hides the soft keyboard before the
        // parent class tears the view down.
        CallbackRegistry.removeCallback(this);
        this.hideKeyboard();

        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By default the created view is handed to KeyboardUtils.hideSoftKeyboardViewGroup;
        // subclasses switch this off by overriding isEnableAutoHideKeyboard.
        if (view != null && isEnableAutoHideKeyboard()) {
            KeyboardUtils.hideSoftKeyboardViewGroup(getActivity(), view);
        }
    }

    @Override
    public void onDestroy() {
        // Cancel all call API request when fragment is destroyed
        if (retrofit2Calls != null) {
            for (Call call : retrofit2Calls) {
                // Each cancel has its own try so one failing call does not stop the rest from
                // being cancelled.
                try {
                    call.cancel();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            // Dropping the list lets a later manageCall start a fresh one instead of adding to
            // cancelled calls.
            retrofit2Calls = null;
        }

        super.onDestroy();
    }

    /**
     * Switch fragment by replacing the current fragment
     *
     * @param newFragment new fragment
     */
    public void switchFragment(BaseFragment newFragment) {
        // Unlike the other switch overloads, this one replaces the current fragment through
        // replaceFragment instead of adding on top.
        getFragmentBackStack().replaceFragment(newFragment);
    }


    public void switchFragment(BaseFragment newFragment, int animationIn) {
        getFragmentBackStack().addFragmentWithAnimation(newFragment, true, animationIn);
    }

    public void switchFragmentBottomIn(BaseFragment newFragment) {
        getFragmentBackStack().addFragment(newFragment);
    }

    public void finishFragmentBottomOut() {
        finishFragment(6);
    }

    public void switchFragment(BaseFragment newFragment, boolean keepCurrent) {
        // Always uses animation type 1; callers wanting another animation use the three-argument
        // overload.
        getFragmentBackStack().addFragmentWithAnimation(newFragment, keepCurrent, 1);
    }

    public void switchFragmentBottomIn(BaseFragment newFragment, boolean keepCurrent, int animationIn) {
        getFragmentBackStack().addFragmentWithAnimation(newFragment, keepCurrent, animationIn);
    }

    /**
     * Switch fragment with optional parameters: animation, keep current fragment at stack
     *
     * @param newFragment   new fragment
     * @param keepCurrent   whether to keep the current fragment
     * @param animationType animation type
     */
    public void switchFragment(BaseFragment newFragment, boolean keepCurrent, int animationType) {
        getFragmentBackStack().addFragmentWithAnimation(newFragment, keepCurrent, animationType);
    }

    /**
     * Get fragment's backstack
     *
     * @return fragment's backstack
     */
    public FragmentStackManager getFragmentBackStack() {
        return getBaseActivity().getNavigator();
    }

    public boolean isEditTextValidate(EditText editText) {
        // True only for a non-null field whose text is non-blank after trimming; for example "  "
        // gives false and " a " gives true.
        return editText != null && editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString().trim());
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftKeyboard(getActivity());
    }

    public void hideKeyboardDelay(long delay) {

        // Schedules the check after delay milliseconds without blocking; the continuation runs on
        // the UI thread executor and hides the keyboard only if it is still shown at that moment.
        Task.delay(delay).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> t) throws Exception {
                if (KeyboardUtils.isKeyboardShow(getBaseActivity())) {
                    hideKeyboard();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void showDelayKeyboard(View editText, long delayMillis) {
        editText.requestFocus();
        KeyboardUtils.showDelayKeyboard(editText, delayMillis);
    }

    public void showMessageAndFocusEditText(String message, EditText editText) {
        AlertDialog dialog = createMessageAndFocusEditTextDialog(message, editText);
        dialog.show();
    }

    public AlertDialog createMessageAndFocusEditTextDialog(String message, EditText editText) {
        // The dismiss button refocuses editText and reopens the keyboard 200 ms later, returning
        // the user to the field the message is about.
        return DialogUtils.getAlertDialog(getContext(), message, R.string.alert_dismiss_button, new DialogUtils.DialogCallBack() {
            @Override
            public void onClickDialog(AlertDialog dialog, int which) {
                showDelayKeyboard(editText, 200);
            }
        });
    }

    public void showMessageAndFocusEditText(int message, EditText editText) {
        showMessageAndFocusEditText(getString(message), editText);
    }

    public void terminateRefreshing(SwipeRefreshLayout swRefresh) {
        if (swRefresh != null) {
            swRefresh.setRefreshing(false);
            swRefresh.destroyDrawingCache();
            swRefresh.clearAnimation();
        }
    }

    public boolean isOrientationValidate() {
        // Portrait gives true; landscape or an undefined orientation gives false.
        return getResources().getConfiguration().orientation
                != android.content.res.Configuration.ORIENTATION_LANDSCAPE &&
                getResources().getConfiguration().orientation
                        != android.content.res.Configuration.ORIENTATION_UNDEFINED;
    }

    public AlertDialog showAlert(String message) {
        try {
            // Returns null without showing anything when detached or the message is empty; any
            // throwable from showing is printed and also yields null, so callers must accept a
            // null dialog.
            if (getActivity() == null || TextUtils.isEmpty(message)) {
                return null;
            }
            return getBaseActivity().showMessageDialog(message);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public AlertDialog showAlert(Throwable throwable) {
        try {
            // Unlike the other overloads there is no attachment check; failures are caught and
            // reported as a null result.
            return getBaseActivity().showErrorDialog(throwable);

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

    }

    public AlertDialog showAlertWithAction(String message, DialogUtils.DialogCallBack callBack) {
        try {
            if (getActivity() == null) {
                return null;
            }
            return getBaseActivity().showDialog(message, callBack);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public AlertDialog showAlertWithAction(String title, String message, DialogUtils.DialogCallBack callBack) {
        try {
            if (getActivity() == null) {
                return null;
            }
            return getBaseActivity().showDialog(title, message, callBack);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public AlertDialog showAlert(int stringResId) {
        try {
            if (getActivity() == null) {
                return null;
            }
            return getBaseActivity().showMessageDialog(stringResId);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isTaskFail(Task task) {
        // A task counts as failed when it ended with an error or was cancelled; a successful or
        // still running task gives false.
        return task.isFaulted() || task.isCancelled();
    }

    /**
     * Registers call for cancellation in onDestroy and returns the same instance so the call can
     * be wrapped inline.
     */
    public <T> Call<T> manageCall(Call<T> call) {
        if (retrofit2Calls == null) {
            retrofit2Calls = new ArrayList<>();
        }
        retrofit2Calls.add(call);
        return call;
    }

    @Override
    protected void onAnimationEnded(boolean isEnter) {
        super.onAnimationEnded(isEnter);
        // Delivery is deferred to here so onFragmentResult runs after the transition animation has
        // finished.
        endFragmentResultNow();
    }

    public void endFragmentResultNow() {

        // Example: setRequestCode(5), setResultCode(1), setResultData(x), then this calls
        // onFragmentResult(5, 1, x) once and resets all three, so a second call does nothing.
        if (requestCode != -1) {
            onFragmentResult(requestCode, resultCode, data);
            requestCode = -1;
            resultCode = -1;
            data = null;
        }
    }

    protected void onFragmentResult(int requestCode, int resultCode, Object data) {

    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultData(Object data) {
        this.data = data;
    }


    public void commonErrorRequest(Throwable throwable) {

        if (getActivity() == null) {
            return;
        }

        // Server errors are skipped entirely: no alert and no tracking.
        if (throwable instanceof ServerErrorException) {
            return;
        } else {

            String message = getString(R.string.error_message_something_went_wrong);
            // Example: an UnknownHostException or NoConnectivityException shows the no-network
            // message; any other throwable, including null, shows the generic one.
            if (throwable instanceof UnknownHostException ||
                    throwable instanceof NoConnectivityException) {
                message = getString(R.string.error_message_no_network_connection);
            }
            // Tracking happens only when the throwable carries a non-empty message, which is
            // appended after the class name.
            if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                getMixpanelManager()
                        .trackRequestError(message, getClass().getSimpleName()
                                .concat(" commonErrorRequest: ")
                                .concat(throwable.getMessage()));
            }
            showAlert(message);

        }
    }

    protected boolean isEnableAutoHideKeyboard() {
        return true;
    }
}
