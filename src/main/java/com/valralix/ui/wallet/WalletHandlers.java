package com.valralix.ui.wallet;

import android.text.TextUtils;
import android.view.View;

import com.valralix.R;
import com.valralix.data.viewmodel.ETHWalletViewModel;

public final class WalletHandlers {
  public void onRetryClick(View v, ETHWalletViewModel viewModel) {
    viewModel.validateAddress();
  }
  public void enableWallet(ETHWalletViewModel viewModel) {
    viewModel.saving.set(true);
  }

  /**
   * Runs on each text change. It clears the invalid flag and restores the default hint.
   * hintVisible is only ever set to true here, never back to false.
   */
  public void onAddressChanged(CharSequence s, ETHWalletViewModel viewModel) {
    viewModel.invalidAddress.set(false);
    viewModel.addressHint.set(viewModel.getApplication().getString(R.string.eth_hint));
    // Mark as changed when nothing is saved yet or the typed address differs from the saved one.
    if (TextUtils.isEmpty(viewModel.savedAddress.get()) ||
        !viewModel.savedAddress.get().equals(s.toString())) {
      viewModel.hintVisible.set(true);
    }
  }
}
