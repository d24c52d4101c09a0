/*
 * Runs the email login screen. Text watchers on both inputs re-run validateForm on each change,
 * which shows field labels, sets tick icons and enables the login button only when both fields
 * pass. A login click re-checks the input, then posts a JSON sign-in request on a background
 * thread. The response is handled on the UI thread, where it either stores the session and resets
 * to the home screen, shows an alert or inline errors, or routes to an OTP screen chosen by the
 * error code. A final continuation hides the loading indicator in every outcome.
 */
package com.valralix.ui.fragments.onboarding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.response.UserResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.StringUtils;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Response;

public class LoginFragment extends ToolbarFragment {


    /**
     * ButterKnife fills these fields in onCreateFragment, so they are null before that call.
     */
    @BindView(R.id.tvRetrievePass)
    TextView tvRetrievePass;
    @BindView(R.id.edtEmail)
    EditText edtEmail;
    @BindView(R.id.edtPass)
    EditText edtPass;
    @BindView(R.id.tvEmail)
    TextView tvEmail;
    @BindView(R.id.tvPassword)
    TextView tvPassword;
    @BindView(R.id.tvErrorEmail)
    TextView tvErrorEmail;
    @BindView(R.id.tvErrorPass)
    TextView tvErrorPass;
    @BindView(R.id.btnLogin)
    AppCompatTextView btnLogin;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_login;
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @BindView(R.id.tvHostEnvironment)
    TextView tvHostEnvironment;

    /**
     * Binding must come first because every later line uses the bound views.
     */
    @Override
    protected void onCreateFragment(View rootView) {
        ButterKnife.bind(this, rootView);
        tvHostEnvironment.setVisibility(View.GONE);
        // ORing in the underline flag keeps the paint flags the view already has.
        tvRetrievePass.setPaintFlags(tvRetrievePass.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Both fields share one form check, so editing either one re-evaluates the whole form.
        validateEdt(edtEmail);
        validateEdt(edtPass);

        tvErrorEmail.setVisibility(View.GONE);
        tvErrorPass.setVisibility(View.GONE);

        // The button starts disabled and only validateForm can enable it, after some text has
        // changed.
        btnLogin.setEnabled(false);

        getMixpanelManager().trackEvent("Login visited");
    }

    /**
     * Only onTextChanged does any work, so validation runs after each edit of the text.
     */
    public void validateEdt(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateForm();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Recomputes the whole form state from the current text on each call, so the result does not
     * depend on which field changed.
     */
    private void validateForm() {
        boolean isSuccess = true;
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift as the
        // field empties or fills.
        if (edtEmail.getText().length() > 0) {
            tvEmail.setVisibility(View.VISIBLE);
        } else {
            tvEmail.setVisibility(View.INVISIBLE);
        }
        if (edtPass.getText().length() > 0) {
            tvPassword.setVisibility(View.VISIBLE);
        } else {
            tvPassword.setVisibility(View.INVISIBLE);
        }

        // The email must pass both SignupFragment.isValidate and StringUtils.isValidEmail on the
        // trimmed text before it gets the tick.
        if (SignupFragment.isValidate(edtEmail) && StringUtils.isValidEmail(edtEmail.getText().toString().trim())) {
            edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);
        } else {
            edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            isSuccess = false;
        }

        // Length is measured on the untrimmed text, so spaces count: "abc12" (5) fails and
        // "abc123" (6) passes.
        if (SignupFragment.isValidate(edtPass) && edtPass.getText().toString().length() >= 6) {
            edtPass.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);
        } else {
            edtPass.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            isSuccess = false;
        }

        // isSuccess stays true only if neither branch above cleared it.
        if (isSuccess) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    /**
     * One handler serves three views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.tvRetrievePass, R.id.iv_toolbar_back, R.id.btnLogin})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRetrievePass:
                getMixpanelManager().trackEvent("Login retrieve password clicked");
                switchFragment(RetrieveFragment.newInstance());
                break;

            case R.id.iv_toolbar_back:
                finishFragment();
                break;
            case R.id.btnLogin:
                // Kept as a local so the background and UI lambdas all refer to this fragment
                // explicitly.
                LoginFragment fragment = this;
                getMixpanelManager().trackEvent("Login clicked");
                // isValidInput uses isEditTextValidate, which is separate from validateForm's
                // checks. If it fails, no request is sent and loading is never shown.
                if (isValidInput()) {
                    getMixpanelManager().trackEvent("Login email valid");
                    getMixpanelManager().trackEvent("Login password valid");
                    showLoading();
                    // The callable runs on a Bolts background executor. Any exception it throws,
                    // such as a network failure from execute(), becomes the task's error.
                    Task.callInBackground((Callable<Response<UserResponse>>) () -> {
                        JSONObject jsonObject = new JSONObject();
                        // The email is trimmed to match what validateForm checked, while the
                        // password is sent exactly as typed.
                        jsonObject.put("email", edtEmail.getText().toString().trim());
                        jsonObject.put("password", edtPass.getText().toString());
                        RequestBody body =
                                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                        // execute() is synchronous, which is why it runs inside the background
                        // task and not on the UI thread.
                        return ApiClient.getClientApi().signin("email-signin", body).execute();
                    }).continueWith(task -> {
                        // When isTaskFail reports failure there is no Response to read, so only
                        // the task's error is tracked and shown.
                        if (isTaskFail(task)) {
                            fragment.getMixpanelManager().trackError(task.getError().getMessage(), null);
                            fragment.showAlert(task.getError());
                        } else {

                            Response<UserResponse> response = task.getResult();
                            UserResponse userResponse = response.body();
                            // Success needs three things: an HTTP success status, a non-null body
                            // and the body's own isSuccess flag.
                            if (response.isSuccessful()) {
                                if (userResponse != null) {
                                    if (userResponse.isSuccess()) {
                                        // The session is stored before navigation, so the home
                                        // screen opens with the user already set.
                                        SessionManager.CURRENT.setUserResponse(userResponse);
                                        SessionManager.CURRENT.setPasswordAccount(true);
                                        // The numeric user id is turned into a string and passed
                                        // as both of the first two identifyUser arguments.
                                        String useId = String.valueOf(userResponse.data.user.id);
                                        String username = userResponse.data.user.username;
                                        String fullName = userResponse.data.user.fullName;
                                        String email = fragment.edtEmail.getText().toString().trim();
                                        fragment.getMixpanelManager()
                                                .identifyUser(useId, useId, username, fullName, email, userResponse.data.user.gender);
                                        fragment.getFragmentBackStack().resetToFragment(HomeFragment.newInstance(), 2, true, 0);

                                        // Only a MainActivity host resumes pending actions after
                                        // login.
                                        if (fragment.getBaseActivity() != null && fragment.getBaseActivity() instanceof MainActivity)
                                            ((MainActivity) fragment.getBaseActivity()).resumePendingActions();

                                    } else {
                                        // Putting the constant first means a null error_code makes
                                        // every check false and falls through to the unknown-error
                                        // alert.
                                        if ("USER_SUSPENDED".equalsIgnoreCase(userResponse.error_code)) {
                                            fragment.getMixpanelManager()
                                                    .trackError(fragment.getString(R.string.message_user_suspended), userResponse.message);
                                            fragment.showAlert(R.string.message_user_suspended);
                                        } else if ("MESSAGE_ERROR".equalsIgnoreCase(userResponse.error_code)) {
                                            fragment.getMixpanelManager()
                                                    .trackError(userResponse.message, "MESSAGE_ERROR");
                                            fragment.showAlert(userResponse.message);
                                        } else if ("INCORRECT_EMAIL".equalsIgnoreCase(userResponse.error_code)
                                                || "INCORRECT_PASSWORD"
                                                .equalsIgnoreCase(userResponse.error_code)) {

                                            fragment.getMixpanelManager()
                                                    .trackError(userResponse.message, userResponse.error_code);

                                            // Both inline error labels show the same server
                                            // message, because the response does not say which
                                            // field was wrong.
                                            fragment.tvErrorEmail.setText(userResponse.message);
                                            fragment.tvErrorPass.setText(userResponse.message);
                                            fragment.tvErrorEmail.setVisibility(View.VISIBLE);
                                            fragment.tvErrorPass.setVisibility(View.VISIBLE);
                                        } else if ("USER_PHONE".equalsIgnoreCase(userResponse.error_code)) {
                                            fragment.switchFragment(SendOTPFragment.newInstance(null, userResponse.data.userId));
                                        } else if("SUSPENDED_BY_NOT_VERIFY_PHONE".equalsIgnoreCase(userResponse.error_code)){
                                            // The dialog cannot be cancelled, so leaving it goes
                                            // through its button, and the OTP screen opens only
                                            // when the positive button is pressed.
                                            AlertDialog dialog = DialogUtils.getOkAlertDialog(fragment.getActivity(), userResponse.message,
                                                    (dialog1, which) -> {
                                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                                            fragment.switchFragment(SendOTPFragment.newInstance(userResponse.data.userId, userResponse.data.phone, userResponse.data.birthday, 2));
                                                        }
                                                    });
                                            dialog.setCancelable(false);
                                            dialog.show();
                                        } else if ("SUSPENDED_BY_PHONE".equalsIgnoreCase(userResponse.error_code)) {
                                            AlertDialog dialog = DialogUtils.getOkAlertDialog(fragment.getActivity(), userResponse.message,
                                                    (dialog1, which) -> {
                                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                                            fragment.switchFragment(SendOTPFragment.newInstance(null, userResponse.data.userId, 2));
                                                        }
                                                    });
                                            dialog.setCancelable(false);
                                            dialog.show();
                                        } else if ("USER_INACTIVE".equalsIgnoreCase(userResponse.error_code)) {
                                            // An inactive user goes straight to the verification
                                            // screen with no dialog.
                                            fragment.switchFragment(
                                                    VerifyOTPFragment.newInstance(userResponse.data.userId, userResponse.data.phone, true, 0));
                                        } else if ("PHONE_EXIST".equalsIgnoreCase(userResponse.error_code)) {
                                            AlertDialog dialog = DialogUtils.getOkAlertDialog(fragment.getActivity(),
                                                    fragment.getString(R.string.phone_exist_label),
                                                    (dialog1, which) -> {
                                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                                            fragment.switchFragment(
                                                                    SendOTPFragment.newInstance(userResponse.data.userId, true, userResponse.data.phone));
                                                        }
                                                    });
                                            dialog.setCancelable(false);
                                            dialog.show();
                                        } else {
                                            fragment.getMixpanelManager()
                                                    .trackError(fragment.getString(R.string.error_message_unknown), null);
                                            fragment.showAlert(R.string.error_message_unknown);
                                        }
                                    }
                                } else {
                                    // The HTTP status succeeded but the body was missing, so the
                                    // response's status message is shown.
                                    fragment.showAlert(response.message());
                                    fragment.getMixpanelManager().trackError(response.message(), null);
                                }
                            } else {
                                fragment.showAlert(response.message());
                                fragment.getMixpanelManager().trackError(response.message(), null);
                            }
                        }

                        return null;
                    }, Task.UI_THREAD_EXECUTOR).continueWith(task -> {
                        // continueWith runs even if the handler above threw, so the loading
                        // indicator is always hidden once a request was sent.
                        fragment.hideLoading();
                        return null;
                    });
                }
                break;
        }
    }

    /**
     * Clears both error labels, then checks email before password and stops at the first failure.
     * At most one error is shown, and the keyboard is opened on that field with a delay argument
     * of 500.
     */
    private boolean isValidInput() {
        tvErrorEmail.setVisibility(View.GONE);
        tvErrorPass.setVisibility(View.GONE);
        if (!isEditTextValidate(edtEmail)) {
            tvErrorEmail.setVisibility(View.VISIBLE);
            showDelayKeyboard(edtEmail, 500);

            return false;
        }

        if (!isEditTextValidate(edtPass)) {
            tvErrorPass.setVisibility(View.VISIBLE);
            showDelayKeyboard(edtPass, 500);

            return false;
        }

        return true;
    }
}
