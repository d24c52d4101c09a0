/*
 * Backs a wallet-address screen through data-binding observables. loadAddress fetches the saved
 * address on an IO thread and fills both the editable and the saved fields, switching the button
 * label to match. confirmCommand only validates the input locally, while updateAddress sends the
 * current text to the server. Outcomes surface as flags: loading brackets each request,
 * updateSucceeded or updateFailed report the result, and errorMessage is chosen by the error type.
 * Subscriptions go into the inherited disposables, which BaseViewModel releases when the model is
 * cleared.
 */
package com.valralix.data.viewmodel;

import android.app.Application;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;

import com.valralix.R;
import com.valralix.models.ETHModel;
import com.valralix.models.response.BaseApiResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.services.NoConnectivityException;

import io.reactivex.Single;

import java.util.regex.Pattern;

public class ETHWalletViewModel extends BaseViewModel {

    public final ObservableField<String> walletAddress = new ObservableField<>();
    /**
     * getApplication works in field initializers because they run after the super constructor has
     * stored the application.
     */
    public final ObservableField<String> confirmLabel = new ObservableField<>(getApplication().getString(R.string.confirm));
    public final ObservableBoolean loading = new ObservableBoolean();
    public final ObservableBoolean saving = new ObservableBoolean();
    public final ObservableBoolean updateSucceeded = new ObservableBoolean();
    public final ObservableBoolean updateFailed = new ObservableBoolean();
    public final ObservableField<String> addressHint = new ObservableField<>(getApplication().getString(R.string.eth_address));
    public final ObservableBoolean hintVisible = new ObservableBoolean(false);
    public final ObservableBoolean validAddress = new ObservableBoolean();
    public final ObservableBoolean invalidAddress = new ObservableBoolean();
    public final ObservableField<String> errorMessage = new ObservableField<>(getApplication().getString(R.string.eth_update_fail));
    public final ObservableField<String> savedAddress = new ObservableField<>();

    public final ObservableField<Runnable> confirmCommand = new ObservableField<>(
        () -> onConfirmClicked()
    );

    public final ObservableField<Runnable> hintCommand = new ObservableField<>(this::showHint);

    public ETHWalletViewModel(Application application) {
        super(application);
    }

    private void onConfirmClicked() {
        validateAddress();
    }

    public void validateAddress() {
        // Rejection sets invalidAddress; a pass clears it and sets validAddress, and no request is
        // sent here.
        if (!isAddressValid()) {
            invalidAddress.set(true);
            return;
        }

        invalidAddress.set(false);
        validAddress.set(true);
    }

    public void loadAddress() {
        Single<BaseApiResponse<ETHModel>> observable = ApiClient.getClientApi().getETHAddress();

        loading.set(true);
        disposables.add(
            observable
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doFinally(this::onLoadFinished)
                .subscribe(this::onAddressLoaded, this::onUpdateError)
        );
    }

    private void showHint() {
        hintVisible.set(true);
        addressHint.set(getApplication().getString(R.string.eth_hint));
    }

    private void onLoadFinished() throws Exception {
        loading.set(false);
    }

    private void onAddressLoaded(BaseApiResponse response) throws Exception {
        // The raw response type needs a cast back to ETHModel.
        ETHModel model = (ETHModel) response.getData();

        savedAddress.set(model.getWalletAddress());
        walletAddress.set(model.getWalletAddress());
        // An empty stored address shows the confirm label; any saved address shows update instead.
        confirmLabel.set(TextUtils.isEmpty(model.getWalletAddress()) ? getApplication().getString(R.string.confirm) : getApplication().getString(R.string.update));
    }

    public void updateAddress() {
        ETHModel ethModel = new ETHModel();
        ethModel.setWalletAddress(walletAddress.get());
        // Clears an earlier validation error before the request is sent.
        invalidAddress.set(false);
        loading.set(true);

        Single<ResultResponse> updateSingle = ApiClient.getClientApi().updateETHAddress(ethModel);

        disposables.add(
            updateSingle.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(this::onUpdateFinished)
                .subscribe(response -> onUpdateResult(response),
                    this::onUpdateError
                )
        );
    }

    private void onUpdateFinished() throws Exception {
        loading.set(false);
    }

    private void onUpdateResult(ResultResponse resultResponse) throws Exception {
        // Only an exact status of success counts; any other value, including a differently cased
        // one, sets updateFailed.
        if (resultResponse.status.equals("success")) {
            updateSucceeded.set(true);
        } else {
            updateFailed.set(true);
        }
    }

    private void onUpdateError(Throwable throwable) throws Exception {
        // No-connectivity errors get the network message; every other throwable gets the generic
        // HTTP message.
        if (throwable instanceof NoConnectivityException) {
            errorMessage.set(getApplication().getString(R.string.error_message_no_network_connection));
        } else {
            errorMessage.set(getApplication().getString(R.string.http_error_message_other));
        }

        updateFailed.set(true);
    }

    public boolean isAddressValid() {
        // An empty or null address counts as valid, so the field may be left blank.
        if (TextUtils.isEmpty(walletAddress.get())) {
            return true;
        }

        Pattern AUTHORITY_REGEX =
            Pattern.compile("^0x[a-fA-F0-9]{40}$");

        return AUTHORITY_REGEX.matcher(walletAddress.get()).matches();
    }
}
