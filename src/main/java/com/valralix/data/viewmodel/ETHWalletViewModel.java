package com.valralix.data.viewmodel;

import android.app.Application;
import android.databinding.k;
import android.databinding.l;
import android.text.TextUtils;

import com.valralix.R;
import com.valralix.models.ETHModel;
import com.valralix.models.response.BaseApiResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.services.NoConnectivityException;

import io.reactivex.u;

import java.util.regex.Pattern;

public class ETHWalletViewModel extends BaseViewModel {

    public final l<String> walletAddress = new l<>();
    public final l<String> confirmLabel = new l<>(a().getString(R.string.confirm));
    public final k loading = new k();
    public final k saving = new k();
    public final k updateSucceeded = new k();
    public final k updateFailed = new k();
    public final l<String> addressHint = new l<>(a().getString(R.string.eth_address));
    public final k hintVisible = new k(false);
    public final k validAddress = new k();
    public final k invalidAddress = new k();
    public final l<String> errorMessage = new l<>(a().getString(R.string.eth_update_fail));

    public final l<Runnable> confirmCommand = new l<>(
        () -> onConfirmClicked()
    );

    public final l<Runnable> hintCommand = new l<>(this::showHint);

    public ETHWalletViewModel(Application application) {
        super(application);
    }

    private void onConfirmClicked() {
        validateAddress();
    }

    /**
     * On failure only invalidAddress is set. validAddress is never set back to false here.
     */
    public void validateAddress() {
        if (!isAddressValid()) {
            invalidAddress.set(true);
            return;
        }

        invalidAddress.set(false);
        validAddress.set(true);
    }

    /**
     * Sets loading before subscribing. onLoadFinished resets it.
     */
    public void loadAddress() {
        u<BaseApiResponse> observable = ApiClient.getInstance().getETHAddress();

        loading.set(true);
        disposables.a(
            observable
                .a(io.reactivex.a.b.a_2.a())
                .b(io.reactivex.h.a_2.b())
                .a(this::onLoadFinished)
                .a(this::onAddressLoaded, ETHWalletViewModel::ignoreLoadError)
        );
    }

    private void showHint() {
        hintVisible.set(true);
        addressHint.a(a().getString(R.string.eth_hint));
    }

    private void onLoadFinished() throws Exception {
        loading.set(false);
    }

    private void onAddressLoaded(BaseApiResponse response) throws Exception {
        // The response data must be an ETHModel, or this cast throws.
        ETHModel model = (ETHModel) response.getData();

        walletAddress.a(model.getWalletAddress());
        // The label reads confirm when no address is stored and update otherwise.
        confirmLabel.a(TextUtils.isEmpty(model.getWalletAddress()) ? a().getString(R.string.confirm) : a().getString(R.string.update));
    }

    public void updateAddress() {
        ETHModel ethModel = new ETHModel();
        ethModel.setWalletAddress(walletAddress.a());
        // A previous invalid-address state is cleared before sending.
        invalidAddress.set(false);
        loading.set(true);

        u<ResultResponse> updateSingle = ApiClient.getInstance().updateETHAddress(ethModel);

        disposables.a(
            updateSingle.b(io.reactivex.h.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(this::onUpdateFinished)
                .a(response -> onUpdateResult((ResultResponse) response),
                    this::onUpdateError
                )
        );
    }

    private void onUpdateFinished() throws Exception {
        loading.set(false);
    }

    private void onUpdateResult(ResultResponse resultResponse) throws Exception {
        // Only the exact, case-sensitive "success" counts. Any other status is a failure.
        if (resultResponse.status.equals("success")) {
            updateSucceeded.set(true);
        } else {
            updateFailed.set(true);
        }
    }

    private void onUpdateError(Throwable throwable) throws Exception {
        // A connectivity error gets its own message. Every other error shares one.
        if (throwable instanceof NoConnectivityException) {
            errorMessage.a(a().getString(R.string.error_message_no_network_connection));
        } else {
            errorMessage.a(a().getString(R.string.http_error_message_other));
        }

        updateFailed.set(true);
    }

    public boolean isAddressValid() {
        // An empty address counts as valid.
        if (TextUtils.isEmpty(walletAddress.a())) {
            return true;
        }

        // The address must be "0x" plus exactly 40 hex digits in either case, 42 characters in
        // all. With 39 digits it fails.
        Pattern AUTHORITY_REGEX =
            Pattern.compile("^0x[a-fA-F0-9]{40}$");

        return AUTHORITY_REGEX.matcher(walletAddress.a()).matches();
    }

    // Errors while loading the address are silently ignored
    private static void ignoreLoadError(Throwable throwable) throws Exception {
    }
}
