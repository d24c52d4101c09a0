/*
 * Runs an ETH wallet address screen by binding an ETHWalletViewModel to a data-binding layout and
 * reacting to its observable flags. Every flag callback is added through observe, which also
 * records how to remove it, and onDestroyView runs those removals. The success, failure and
 * valid-address callbacks use their flags as one-shot events: each one resets its flag to false
 * before it shows a dialog. A valid address leads to a confirm dialog, and a positive answer calls
 * updateAddress. Confirming the success dialog sets saving, and the saving callback closes the
 * fragment.
 */
package com.valralix.ui.fragments.myprofile;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.databinding.Observable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import com.valralix.R;
import com.valralix.data.viewmodel.BaseViewModel;
import com.valralix.data.viewmodel.ETHWalletViewModel;
import com.valralix.ui.fragments.base.DataBindingFragment;
import com.valralix.ui.wallet.WalletHandlers;
import com.valralix.utils.DialogUtils;

public class EthWalletFragment extends DataBindingFragment {

	/**
	 * Holds the undo actions for callbacks added through observe. onDestroyView runs them and then
	 * clears the list, so the view model keeps no callbacks that point at a destroyed view.
	 */
	private final List<Runnable> callbackRemovals = new ArrayList<>();

	/**
	 * ViewModelProviders scoped to this fragment returns the same ETHWalletViewModel on repeated
	 * calls, so the binding and the casts below share one instance.
	 */
	protected BaseViewModel getViewModel() {
		return createViewModel();
	}

	public static EthWalletFragment newInstance() {
		return new EthWalletFragment();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_eth_wallet;
	}

	@Override
	protected int getVariableId() {
		return 3;
	}

	protected ETHWalletViewModel createViewModel() {
		return ViewModelProviders.of(this).get(ETHWalletViewModel.class);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The callbacks are registered before loadAddress runs, so any flag change the load causes
		// reaches them.
		initBindingVariables();
		observeLoading();
		observeFinish();
		observeSuccessDialog();
		observeErrorDialog();
		observeConfirmDialog();

		// ADJUST_PAN makes the window pan to keep the focused input above the soft keyboard,
		// instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		((ETHWalletViewModel) viewModel).loadAddress();
	}

	private void initBindingVariables() {
		bindViewModel(2, new WalletHandlers());
	}

	@Override
	public void onDestroyView() {
		for (Runnable removal : callbackRemovals) {
			removal.run();
		}
		callbackRemovals.clear();
		super.onDestroyView();
	}

	/**
	 * The lambda captures this exact field and callback instance, so the removal detaches only
	 * what was added here.
	 */
	private void observe(Observable field, Observable.OnPropertyChangedCallback callback) {
		field.addOnPropertyChangedCallback(callback);
		callbackRemovals.add(() -> field.removeOnPropertyChangedCallback(callback));
	}

	private void observeLoading() {
		observe(((ETHWalletViewModel) viewModel).loading, new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable sender, int propertyId) {
				if(((ETHWalletViewModel) viewModel).loading.get()) {
					showLoading();
				}
				else {
					hideLoading();
				}
			}
		});
	}

	private void observeFinish() {
		observe(((ETHWalletViewModel) viewModel).saving, new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable sender, int propertyId) {
				if(((ETHWalletViewModel) viewModel).saving.get()) {
					finishFragment();
				}
			}
		});
	}

	private void observeSuccessDialog() {
		observe(((ETHWalletViewModel) viewModel).updateSucceeded, new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable sender, int propertyId) {
				// The flag goes back to false before the dialog is shown. A later set(true) is
				// then a fresh change, and the callback fired by this reset skips work because
				// get() is false.
				if(((ETHWalletViewModel) viewModel).updateSucceeded.get()) {
					((ETHWalletViewModel) viewModel).updateSucceeded.set(false);
					DialogUtils.getOkAlertDialog(getContext(), R.string.eth_update_succeed, this::onSucceedConfirmed).show();
				}
			}

			// Setting saving triggers the observeFinish callback, which closes the fragment once
			// the user acknowledges success.
			private void onSucceedConfirmed(AlertDialog dialog, int which) {
				((ETHWalletViewModel) viewModel).saving.set(true);
			}
		});
	}

	private void observeErrorDialog() {
		observe(((ETHWalletViewModel) viewModel).updateFailed, new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable sender, int propertyId) {
				if(((ETHWalletViewModel) viewModel).updateFailed.get()) {
					((ETHWalletViewModel) viewModel).updateFailed.set(false);
					// The dialog text comes from the view model's errorMessage, which is read at
					// the moment the failure flag turns true.
					DialogUtils.getOkAlertDialog(getContext(), ((ETHWalletViewModel) viewModel).errorMessage.get(), this::onErrorDismissed).show();
				}
			}

			private void onErrorDismissed(AlertDialog dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	private void observeConfirmDialog() {
		observe(((ETHWalletViewModel) viewModel).validAddress, new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable sender, int propertyId) {
				if(((ETHWalletViewModel) viewModel).validAddress.get()) {
					((ETHWalletViewModel) viewModel).validAddress.set(false);
					DialogUtils.getOkCancelAlertDialog(getContext(), R.string.eth_confirm, this::onConfirmChosen).show();
				}
			}

			private void onConfirmChosen(AlertDialog dialog, int which) {
				// Only the positive button starts updateAddress. Any other button resets
				// validAddress and leaves the stored address unchanged.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					((ETHWalletViewModel) viewModel).updateAddress();
				}
				else {
					((ETHWalletViewModel) viewModel).validAddress.set(false);
				}
			}
		});
	}
}
