/*
 * Holds typed references to the eight views of the Ethereum wallet address screen, plus two bound
 * variables, a view model and a handler set, that a concrete subclass assigns and reads. The
 * constructor passes the binding component, root view and observable count to ViewDataBinding and
 * stores each view reference once, so these fields stay fixed for the binding's life.
 */
package com.valralix.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralix.data.viewmodel.ETHWalletViewModel;
import com.valralix.ui.wallet.WalletHandlers;

public abstract class EthWalletBinding extends ViewDataBinding {
  /**
   * Bound view model; it stays null until a setter assigns it, so every reader must check for
   * null.
   */
  @Nullable
  protected ETHWalletViewModel mViewModel;

  @Nullable
  protected WalletHandlers mListener;

	@NonNull
	public final ImageView backIcon;

	@NonNull
	public final TextView titleText;

	@NonNull
	public final EditText addressInput;

	@NonNull
	public final TextView ethTitle;

	@NonNull
	public final FrameLayout linearLayout;

	@NonNull
	public final TextInputLayout textInputLayout;

	@NonNull
	public final TextView textView4;

	@NonNull
	public final AppCompatTextView nextButton;

  /**
   * localFieldCount is the number of observable slots the base class tracks for this layout.
   */
  protected EthWalletBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView backIcon, TextView titleText, EditText addressInput, TextView ethTitle, FrameLayout linearLayout, TextInputLayout textInputLayout, TextView textView4, AppCompatTextView nextButton) {
    super(bindingComponent, root, localFieldCount);
		this.backIcon = backIcon;
		this.titleText = titleText;
		this.addressInput = addressInput;
		this.ethTitle = ethTitle;
		this.linearLayout = linearLayout;
		this.textInputLayout = textInputLayout;
		this.textView4 = textView4;
		this.nextButton = nextButton;
  }
}
