/*
 * Drives the password-reset screen: every edit in the email box re-runs validateForm, which
 * toggles the label, the tick icon and whether the retrieve button is enabled. Tapping the button
 * re-checks the field with isEditTextValidate, then posts the trimmed email to resetPassword, and
 * RetrieveResultCallback handles the reply and closes the screen on success.
 */
package com.valralix.ui.fragments.onboarding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.roundview.RoundTextView;
import com.valralix.R;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class RetrieveFragment extends ToolbarFragment {

    @BindView(R.id.tvEmail)
    TextView tvEmail;
    @BindView(R.id.edtEmail)
    EditText edtEmail;
    @BindView(R.id.tvErrorEmail)
    TextView tvErrorEmail;
    @BindView(R.id.btnRetrieve)
    RoundTextView btnRetrieve;

    public static RetrieveFragment newInstance() {
        return new RetrieveFragment();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_retrieve;
    }

    @Override
    protected void onCreateFragment(View rootView) {
        ButterKnife.bind(this, rootView);

        getTitleHeaderView().setText(R.string.reset_password);
        getLeftIconHeaderView().setOnClickListener(v -> finishFragment());

        // Until the first edit, the button keeps whatever enabled state the layout gives it.
        validateEdt(edtEmail);
    }

    public void validateEdt(EditText e) {
        // Only onTextChanged does work; it fires on each change to the text, including one made by
        // setText.
        e.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateForm();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void validateForm() {
        boolean valid = true;

        // INVISIBLE rather than GONE keeps the label's space, so the field does not shift when it
        // appears.
        if (edtEmail.getText().length() > 0) {
            tvEmail.setVisibility(View.VISIBLE);
        } else {
            tvEmail.setVisibility(View.INVISIBLE);
        }


        // Both SignupFragment.isValidate and the email-format check must pass; the format check
        // runs on trimmed text, so surrounding spaces do not affect it.
        if (SignupFragment.isValidate(edtEmail) && StringUtils.isValidEmail(edtEmail.getText().toString().trim())) {
            edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);
        } else {
            edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            valid = false;
        }

        if (valid) {
            btnRetrieve.setEnabled(true);
        } else {
            btnRetrieve.setEnabled(false);
        }
    }

    @OnClick(R.id.btnRetrieve)
    void onClick(View v) {
        if (v.getId() == R.id.btnRetrieve) {
            retrievePass();
        }
    }

    private boolean isValidInput() {

        // Hidden first so an error shown by an earlier tap clears once the field passes.
        tvErrorEmail.setVisibility(View.GONE);

        if (!isEditTextValidate(edtEmail)) {
            tvErrorEmail.setVisibility(View.VISIBLE);
            // Asks for the keyboard on the email field after a 500 ms delay.
            showDelayKeyboard(edtEmail, 500);
            return false;
        }

        return true;
    }

    private void retrievePass() {

        // Re-checks at tap time with isEditTextValidate, separately from the button's enabled
        // state.
        if (!isValidInput()) {
            return;
        }

        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("email", edtEmail.getText().toString().trim());

        Call<ResultResponse> call = ApiClient.getClientApi().resetPassword(params);
        // The callback keeps this fragment and hides the spinner shown here on both success and
        // failure.
        manageCall(call).enqueue(new RetrieveResultCallback(this));
    }
}
