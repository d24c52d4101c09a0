/*
 * Lets the user change their password. Each text change in any of the three password fields
 * re-runs one check. That check shows each field's label only while the field holds text, and puts
 * a tick on each field that passes SignupFragment.isValidate and has at least six characters after
 * trimming. It enables the confirm button only when all three fields pass. Tapping confirm checks
 * that the new and confirm values match, then posts the old and new passwords as JSON through
 * ApiClient and closes the screen on a successful result that checkSuspended does not stop.
 */
package com.valralix.ui.fragments.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.roundview.RoundTextView;
import com.valralix.R;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.fragments.onboarding.SignupFragment;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for changing the current user's password.
 * Use the {@link ChangePasswordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChangePasswordFragment extends ToolbarFragment {

    @Override
    protected int getContentResId() {
        return R.layout.fragment_change_password;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ChangePasswordFragment.
     */
    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    protected void onCreateFragment(View view) {
        // Binding must come before the watchers below, because watchTextChanges and
        // updateValidationState read the bound fields.
        ButterKnife.bind(this, view);

        getTitleHeaderView().setText(R.string.change_password);
        getLeftIconHeaderView().setOnClickListener(view1 -> onBackClick(view1));

        // Only text changes call updateValidationState, so the confirm button keeps whatever
        // enabled state the layout gives it until the first edit in any field.
        watchTextChanges(edtCurrentPassword);
        watchTextChanges(edtNewPassword);
        watchTextChanges(edtNewPasswordConfirm);
    }

    private void onBackClick(View v) {
        finishFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down is consumed, so a back press is acted on only in onKeyUp.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the screen only while isShowLoading() is false; during loading the press is
        // swallowed, since true is returned either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isShowLoading()) {
            finishFragment();
        }
        return true;
    }

    @BindView(R.id.tvCurrentPassword)
    TextView tvCurrentPassword;

    @BindView(R.id.edtCurrentPassword)
    EditText edtCurrentPassword;

    @BindView(R.id.tvNewPassword)
    TextView tvNewPassword;

    @BindView(R.id.edtNewPassword)
    EditText edtNewPassword;

    @BindView(R.id.tvNewPasswordConfirm)
    TextView tvNewPasswordConfirm;

    @BindView(R.id.edtNewPasswordConfirm)
    EditText edtNewPasswordConfirm;

    @BindView(R.id.btnConfirm)
    RoundTextView btnConfirm;

    @OnClick(R.id.btnConfirm)
    void onClickConfirm() {
        submitPasswordChange();
    }

    /**
     * Attaches a watcher that re-runs updateValidationState on every change to the given field;
     * the other two callbacks do nothing.
     */
    public void watchTextChanges(EditText edt) {
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateValidationState();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void updateValidationState() {
        if (edtCurrentPassword.getText().length() > 0) {
            tvCurrentPassword.setVisibility(View.VISIBLE);
        } else {
            tvCurrentPassword.setVisibility(View.INVISIBLE);
        }

        if (edtNewPassword.getText().length() > 0) {
            tvNewPassword.setVisibility(View.VISIBLE);
        } else {
            tvNewPassword.setVisibility(View.INVISIBLE);
        }

        if (edtNewPasswordConfirm.getText().length() > 0) {
            tvNewPasswordConfirm.setVisibility(View.VISIBLE);
        } else {
            tvNewPasswordConfirm.setVisibility(View.INVISIBLE);
        }

        // isValid starts true and any failing field clears it, so the button is enabled only when
        // all three pass. For example, a trimmed current password of "abc12" has 5 characters, so
        // it gets no tick and keeps the button disabled even if isValidate accepts it.
        boolean isValid = true;

        if (SignupFragment.isValidate(edtCurrentPassword) && edtCurrentPassword.getText().toString().trim().length() >= 6) {

            edtCurrentPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);

        } else {
            edtCurrentPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            isValid = false;
        }

        if (SignupFragment.isValidate(edtNewPassword) && edtNewPassword.getText().toString().trim().length() >= 6) {

            edtNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);

        } else {
            edtNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            isValid = false;
        }

        if (SignupFragment.isValidate(edtNewPasswordConfirm) && edtNewPasswordConfirm.getText().toString().trim().length() >= 6) {

            edtNewPasswordConfirm.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);

        } else {
            edtNewPasswordConfirm.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            isValid = false;
        }

        if (isValid) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
    }

    /**
     * Only the new and confirm values are compared here; the six-character rule is enforced only
     * through the button's enabled state.
     */
    private void submitPasswordChange() {
        String oldPasswordStr = edtCurrentPassword.getText().toString().trim();
        String newPasswordStr = edtNewPassword.getText().toString().trim();
        String confirmPasswordStr = edtNewPasswordConfirm.getText().toString().trim();
        // The comparison uses trimmed text, so "secret1 " and "secret1" count as a match, and the
        // trimmed "secret1" is what gets sent.
        if (!confirmPasswordStr.equals(newPasswordStr)) {
            showAlert(R.string.password_not_match);
            return;
        }
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("old_password", oldPasswordStr);
            jsonBody.put("new_password", newPasswordStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The two passwords are sent as a JSON object with the keys old_password and new_password.
        RequestBody body = RequestBody
                .create(MediaType.parse("application/json"), jsonBody.toString());

        Call<ResultResponse> call = ApiClient.getClientApi().changePassword(body);
        // The call is passed through manageCall before enqueue, and the returned call replaces it,
        // so the enqueued call is whatever manageCall hands back.
        call = manageCall(call);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                hideLoading();
                ResultResponse resultResponse = response.body();
                // A null body, which Retrofit returns for a non-2xx response, leaves the screen
                // open and shows no message.
                if (resultResponse != null) {
                    if (!resultResponse.isSuccess()) {
                        if (resultResponse.message != null && !resultResponse.message.isEmpty()) {
                            showAlert(resultResponse.message);
                        }
                    } else {
                        // On success the screen closes only if checkSuspended returns false; the
                        // toast appears only when the server sent a non-empty message.
                        if (!checkSuspended(response.body())) {
                            if (resultResponse.message != null && !resultResponse.message.isEmpty()) {
                                Toast.makeText(getActivity(), resultResponse.message, Toast.LENGTH_LONG).show();
                            }
                            finishFragment();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // Network and conversion failures arrive here; loading is hidden and the throwable
                // is handed to commonErrorRequest.
                Log.d("ClientAPI", "onResponse");
                hideLoading();
                commonErrorRequest(t);
            }
        });
    }
}
