/*
 * Keeps the wallet address form in sync with an ETHWalletViewModel and forwards its clicks and
 * text edits to a WalletHandlers instance. Setters and observable callbacks only OR bits into
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock, rereads just the view-model fields whose bits are set, re-registers them and pushes their
 * values to the views. Edits in addressInput go two ways: to the handler's onAddressChanged and,
 * through addressWatcher, into viewModel.walletAddress. Click and text callbacks read mListener
 * and mViewModel when the event happens, so swapping the listener needs no rebind.
 */
package com.valralix.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.valralix.R;
import com.valralix.binding.TextChangeListener;
import com.valralix.data.viewmodel.ETHWalletViewModel;
import com.valralix.utils.BindingAdapters;

public class EthWalletBindingImpl extends EthWalletBinding implements com.valralix.binding.ClickListener.ItemClickHandler, com.valralix.binding.TextChangeListener.TextChangeHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Bits 0x1 through 0x20 stand for the six observables in local field order 0 to 5, 0x40 for
     * the listener, 0x80 for the view model and 0x100 for a full rebind. Starting at -1 marks
     * every bit dirty until the constructor's invalidateAll narrows it to 0x100.
     */
    private long mDirtyFlags = -1L;

	@NonNull
	private final ConstraintLayout rootLayout;

	/**
	 * Calls onItemClick with source id 3 when titleText is clicked.
	 */
	@NonNull
	private final View.OnClickListener clickListenerAction3;

	/**
	 * Calls onTextChanged with source id 2 on each edit of addressInput.
	 */
	@NonNull
	private final android.databinding.adapters.TextViewBindingAdapter.OnTextChanged textListener;
	// two-way binding: writes the edited text back into viewModel.walletAddress
	private android.databinding.InverseBindingListener addressWatcher = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Copies the current field text into viewModel.walletAddress and does nothing if the
            // view model or that field is null. The write fires local field 1, which sets bit 0x2
            // and schedules setText on addressInput.
            String textString = android.databinding.adapters.TextViewBindingAdapter.getTextString(addressInput);
            ETHWalletViewModel viewModel150Vm = mViewModel;

            boolean textParsed = (null != viewModel150Vm);
            if (textParsed) {
                // localize variables for thread safety
                android.databinding.ObservableField<java.lang.String> viewModel150VmWalletAddress = viewModel150Vm.walletAddress;

                boolean viewModel150VmWalletAddressJavaLangObjectNull = (viewModel150VmWalletAddress) != (null);
                if (viewModel150VmWalletAddressJavaLangObjectNull) {
                    viewModel150VmWalletAddress.set(((java.lang.String) (textString)));
                }
            }
        }
    };

	/**
	 * Calls onItemClick with source id 1 when backIcon is clicked.
	 */
	@NonNull
	private final View.OnClickListener clickListenerAction1;

    static {
        sIncludes = null;
        // Views without a binding expression are found by id and stored at the given index of the
        // bindings array. The tagged views fill indices 0 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linearLayout, 5);
        sViewsWithIds.put(R.id.ethTitle, 6);
        sViewsWithIds.put(R.id.textInputLayout, 7);
        sViewsWithIds.put(R.id.textView4, 8);
    }


    /**
     * Casts each mapped view from bindings by its fixed index. That index order must match
     * sViewsWithIds and the view tags, or a cast fails at runtime. The value 6 is the number of
     * observable slots that updateRegistration uses.
     */
    private EthWalletBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            , (android.support.design.widget.TextInputLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.support.v7.widget.AppCompatTextView) bindings[3]
            );
        // The tags are cleared once mapBindings has used them to locate these views.
        this.backIcon.setTag(null);
        this.titleText.setTag(null);
        this.addressInput.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nextButton.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListenerAction3 = new com.valralix.binding.ClickListener(this, 3);
        this.textListener = new TextChangeListener(this, 2);
        this.clickListenerAction1 = new com.valralix.binding.ClickListener(this, 1);
        // Sets only the 0x100 bit, so the first executeBindings attaches the listeners and reads
        // every field.
        invalidateAll();
    }

    public EthWalletBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 9 is the size of the bindings array and covers indices 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assignment overwrites the flags instead of ORing into them. The 0x100 bit
                // alone matches every mask in executeBindings, so all views are refreshed.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, including the initial -1 before the constructor
            // calls invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Takes variable id 2 as the WalletHandlers and id 3 as the view model, and returns false
        // for any other id. A value of the wrong type throws ClassCastException from the cast.
        boolean variableSet = true;
        if (2 == variableId) {
            setListener((com.valralix.ui.wallet.WalletHandlers) variable);
        }
        else if (3 == variableId) {
            setViewModel((com.valralix.data.viewmodel.ETHWalletViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.valralix.ui.wallet.WalletHandlers Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x40 lies outside the 0x1bf read mask, so a new listener causes no rereads. It
            // takes effect only when a click or edit reads mListener.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.valralix.data.viewmodel.ETHWalletViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x80 is part of every field mask, so a new view model rereads and re-registers
            // all six observables.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0
        // confirmLabel, 1 walletAddress, 2 confirmCommand, 3 invalidAddress, 4 hintCommand, 5
        // hintVisible. Returning true tells the base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelHint((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelImeAction((android.databinding.ObservableField<java.lang.Runnable>) object, fieldId);
            case 3 :
                return onChangeViewModelEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelFocus((android.databinding.ObservableField<java.lang.Runnable>) object, fieldId);
            case 5 :
                return onChangeViewModelVisible((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelText(android.databinding.ObservableField<java.lang.String> ViewModelText, int fieldId) {
        // Only fieldId 0, a change of the whole observable value, dirties this slot. It sets bit
        // 0x1, which executeBindings uses for confirmLabel and titleText's text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHint(android.databinding.ObservableField<java.lang.String> ViewModelHint, int fieldId) {
        // Bit 0x2 drives the walletAddress read and addressInput's text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelImeAction(android.databinding.ObservableField<java.lang.Runnable> ViewModelImeAction, int fieldId) {
        // Bit 0x4 drives the confirmCommand read and addressInput's IME action.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnabled(android.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
        // Bit 0x8 drives the invalidAddress read and nextButton's visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFocus(android.databinding.ObservableField<java.lang.Runnable> ViewModelFocus, int fieldId) {
        // Bit 0x10 drives the hintCommand read and addressInput's focus callback.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVisible(android.databinding.ObservableBoolean ViewModelVisible, int fieldId) {
        // Bit 0x20 drives the hintVisible read and titleText's enabled state.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the flags under the lock. Changes that arrive during this pass
            // set fresh bits and schedule another pass, so none are lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelInvalidAddressViewVISIBLEViewGONE = 0;
        java.lang.String viewModelConfirmLabel = null;
        java.lang.String viewModelWalletAddress = null;
        java.lang.Runnable viewModelConfirmCommand = null;
        boolean viewModelInvalidAddress = false;
        java.lang.Runnable viewModelHintCommand = null;
        boolean viewModelHintVisible = false;
        com.valralix.ui.wallet.WalletHandlers listener = mListener;
        com.valralix.data.viewmodel.ETHWalletViewModel viewModel = mViewModel;
        android.databinding.ObservableField<java.lang.String> viewModelConfirmLabelGet = null;
        android.databinding.ObservableBoolean viewModelInvalidAddressGet = null;
        android.databinding.ObservableField<java.lang.Runnable> viewModelImeAction = null;
        android.databinding.ObservableField<java.lang.String> viewModelWalletAddressGet = null;
        android.databinding.ObservableField<java.lang.Runnable> viewModelFocus = null;
        android.databinding.ObservableBoolean viewModelHintVisibleGet = null;


        // 0x1bf covers every bit except the listener's 0x40, so a listener change alone skips all
        // view-model reads.
        if ((dirtyFlags & 0x1bfL) != 0) {


            if ((dirtyFlags & 0x181L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.confirmLabel
                        viewModelConfirmLabelGet = viewModel.confirmLabel;
                    }

                    // Points slot 0 at the current observable and replaces any earlier one. With a
                    // null view model the slot is unregistered.
                    updateRegistration(0, viewModelConfirmLabelGet);


                    // If the view model or field is null, the label stays null and titleText is
                    // set to null.
                    if (viewModelConfirmLabelGet != null) {
                        // read viewModel.confirmLabel.get()
                        viewModelConfirmLabel = viewModelConfirmLabelGet.get();
                    }
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.walletAddress
                        viewModelWalletAddressGet = viewModel.walletAddress;
                    }

                    updateRegistration(1, viewModelWalletAddressGet);


                    if (viewModelWalletAddressGet != null) {
                        // read viewModel.walletAddress.get()
                        viewModelWalletAddress = viewModelWalletAddressGet.get();
                    }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.confirmCommand
                        viewModelImeAction = viewModel.confirmCommand;
                    }

                    updateRegistration(2, viewModelImeAction);


                    if (viewModelImeAction != null) {
                        // read viewModel.confirmCommand.get()
                        viewModelConfirmCommand = viewModelImeAction.get();
                    }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.invalidAddress
                        viewModelInvalidAddressGet = viewModel.invalidAddress;
                    }

                    updateRegistration(3, viewModelInvalidAddressGet);


                    // A missing view model or field leaves invalidAddress false, so nextButton
                    // becomes GONE; a true value makes it VISIBLE.
                    if (viewModelInvalidAddressGet != null) {
                        // read viewModel.invalidAddress.get()
                        viewModelInvalidAddress = viewModelInvalidAddressGet.get();
                    }
                if((dirtyFlags & 0x188L) != 0) {
                    if(viewModelInvalidAddress) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read viewModel.invalidAddress.get() ? View.VISIBLE : View.GONE
                    viewModelInvalidAddressViewVISIBLEViewGONE = ((viewModelInvalidAddress) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hintCommand
                        viewModelFocus = viewModel.hintCommand;
                    }

                    updateRegistration(4, viewModelFocus);


                    if (viewModelFocus != null) {
                        // read viewModel.hintCommand.get()
                        viewModelHintCommand = viewModelFocus.get();
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hintVisible
                        viewModelHintVisibleGet = viewModel.hintVisible;
                    }

                    updateRegistration(5, viewModelHintVisibleGet);


                    if (viewModelHintVisibleGet != null) {
                        // read viewModel.hintVisible.get()
                        viewModelHintVisible = viewModelHintVisibleGet.get();
                    }
            }
        }
        // Listeners and the text watcher are attached only on a full rebind. They read mListener
        // and mViewModel at event time, so they never need replacing.
        if ((dirtyFlags & 0x100L) != 0) {

            this.backIcon.setOnClickListener(this.clickListenerAction1);
            this.titleText.setOnClickListener(this.clickListenerAction3);
            // Each edit calls both textListener and addressWatcher; the before and after callbacks
            // are left null.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.addressInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, this.textListener, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, addressWatcher);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            // The enabled state follows hintVisible, which is false when the view model is null.
            this.titleText.setEnabled(viewModelHintVisible);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelConfirmLabel);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            // Passes the Runnable from confirmCommand to BindingAdapters.setImeAction, which
            // decides what triggers it.
            BindingAdapters.setImeAction(this.addressInput, viewModelConfirmCommand);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            BindingAdapters.setOnFocusChanged(this.addressInput, viewModelHintCommand);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // This runs on bit 0x2, so every addressWatcher write schedules a refresh of
            // addressInput.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.addressInput, viewModelWalletAddress);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            this.nextButton.setVisibility(viewModelInvalidAddressViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.valralix.ui.wallet.WalletHandlers listener = mListener;
        com.valralix.data.viewmodel.ETHWalletViewModel viewModel = mViewModel;



        // Source ids match the ClickListener instances: 3 comes from titleText and 1 from
        // backIcon. Other ids are ignored.
        switch(sourceId) {
            case 3: {
                listenerRetryClick(listener, callbackArg_0, viewModel);
                break;
            }
            case 1: {
                listenerEnableWalletBinding(listener, viewModel);
                break;
            }
        }
    }
    private void listenerRetryClick(com.valralix.ui.wallet.WalletHandlers listener, android.view.View callbackArg_0, com.valralix.data.viewmodel.ETHWalletViewModel viewModel) {
        boolean listenerJavaLangObjectNull = false;

        // A null listener makes the click do nothing. The view model may be null and is passed as
        // it is.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            listener.onRetryClick(callbackArg_0, viewModel);
        }
    }
    private void listenerEnableWalletBinding(com.valralix.ui.wallet.WalletHandlers listener, com.valralix.data.viewmodel.ETHWalletViewModel viewModel) {
        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            // enableWallet receives only the view model, not the clicked view.
            listener.enableWallet(viewModel);
        }
    }
    @Override
    public final void onTextChanged(int sourceId , java.lang.CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        // localize variables for thread safety
        com.valralix.ui.wallet.WalletHandlers listener = mListener;
        com.valralix.data.viewmodel.ETHWalletViewModel viewModel = mViewModel;
        boolean listenerJavaLangObjectNull = false;



        // sourceId and the start, before and count arguments are ignored. Only the new text and
        // the current view model reach onAddressChanged, and nothing happens while no listener is
        // set.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {



            listener.onAddressChanged(((java.lang.CharSequence) (callbackArg_0)), viewModel);
        }
    }
}
