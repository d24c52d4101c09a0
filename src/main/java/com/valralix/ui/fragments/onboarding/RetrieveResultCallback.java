/*
 * Handles the reset-password reply for RetrieveFragment. Every outcome first hides the loading
 * spinner; a successful result shows a confirmation alert whose button closes the fragment, a
 * failed result shows the server message when one is present, and a missing body or network
 * failure goes to commonErrorRequest.
 */
package com.valralix.ui.fragments.onboarding;

import com.valralix.R;
import com.valralix.models.response.ResultResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RetrieveResultCallback implements Callback<ResultResponse> {

    final RetrieveFragment fragment;

    RetrieveResultCallback(RetrieveFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
        fragment.hideLoading();

        ResultResponse data = response.body();
        if (null != data) {
            if (data.isSuccess()) {
                fragment.showAlertWithAction(fragment.getString(R.string.message_reset_password), fragment.getString(R.string.alert_ok_button), (dialog, which) -> {
                    fragment.finishFragment();
                });
            } else {
                // An unsuccessful result with a null or empty message shows nothing beyond hiding
                // the spinner.
                if (data.message != null && data.message.isEmpty() == false) {
                    fragment.showAlert(data.message);
                }
            }
        } else {
            // Retrofit gives a null body for non-2xx replies, so the HTTP status message becomes
            // the error text.
            fragment.commonErrorRequest(new Exception(response.message()));
        }
    }

    @Override
    public void onFailure(Call<ResultResponse> call, Throwable t) {
        fragment.hideLoading();
        fragment.commonErrorRequest(t);
    }
}
