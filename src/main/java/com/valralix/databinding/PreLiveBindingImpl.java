/*
 * Binds a PreLiveViewModel and a PreLiveClickHandlers presenter onto the pre-live screen, with the
 * title bound in both directions. Six observables on the view model (local slots 0 to 5) and the
 * two setters each own one bit in mDirtyFlags, from 0x1 to 0x80, and invalidateAll sets 0x100.
 * executeBindings snapshots the bits, re-reads and re-registers only the observables whose masks
 * match, and updates each view behind its own mask. Clicks go out through five coded ClickListener
 * callbacks handled in onItemClick, and through OnClickListenerImpl for iconOne. Edits in
 * inputEdit flow into viewModel.title through mTextAttrChanged.
 */
package com.valralix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.valralix.binding.ClickListener;
import com.valralix.data.viewmodel.PreLiveViewModel;
import com.valralix.models.MyObservableBoolean;
import com.valralix.models.TalentModel;
import com.valralix.ui.handlers.PreLiveClickHandlers;
import com.valralix.utils.BindingAdapters;

public class PreLiveBindingImpl extends PreLiveBinding implements ClickListener.ItemClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // With no id table, mapBindings finds every bound view by its binding tag.
        sViewsWithIds = null;
    }

    /**
     * One instance is cached and reused across passes, so a new presenter only swaps its target
     * and no new listener is allocated.
     */
    private OnClickListenerImpl mOnClickListener;
    // views
    private final RelativeLayout mRoot;

    /**
     * The inverse half of the two-way title binding. It is installed as inputEdit's text watcher
     * on a full bind, and after each edit it copies the field's text into viewModel.title.
     */
    private InverseBindingListener mTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.text.get()
            //         is viewModel.text.set(TextViewBindingAdapter.getTextString(inputEdit))
            String text = TextViewBindingAdapter.getTextString(inputEdit);
            // localize variables for thread safety
            PreLiveViewModel viewModelTextVal = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.text != null
            boolean viewModelTextJavaLangObjectNull = false;
            // viewModel.text
            ObservableField<String> viewModelText = null;
            // viewModel
            viewModelJavaLangObjectNull = (viewModelTextVal) != (null);
            // If the view model or its title field is null, the edit is dropped and nothing is
            // kept for later.
            if (viewModelJavaLangObjectNull) {
                viewModelText = viewModelTextVal.title;
                // viewModel.text != null
                viewModelTextJavaLangObjectNull = (viewModelText) != (null);
                if (viewModelTextJavaLangObjectNull) {
                    // Setting title fires onChangeText (0x20), and the resulting rebind calls
                    // TextViewBindingAdapter.setText. That adapter skips text that is already
                    // equal, so the echo leaves the view as typed.
                    viewModelText.set(text);
                }
            }
        }
    };
    /**
     * Six observable slots, 0 to 5, one for each case in onFieldChange.
     */
    private static final int TAGS_COUNT = 6;
    private long mDirtyFlags = -1L;

    public PreLiveBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Twelve slots: index 0 is the RelativeLayout root, and indices 1 to 11 are the views cast
        // in the constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private PreLiveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, TAGS_COUNT
                , (RelativeLayout) bindings[1]
                , (RelativeLayout) bindings[2]
                , (AppCompatEditText) bindings[4]
                , (FlexboxLayout) bindings[5]
                , (ImageView) bindings[11]
                , (ImageView) bindings[3]
                , (ImageView) bindings[9]
                , (ImageView) bindings[6]
                , (ImageView) bindings[8]
                , (ImageView) bindings[7]
                , (AppCompatTextView) bindings[10]
        );
        this.topBar.setTag(null);
        this.contentLayout.setTag(null);
        this.inputEdit.setTag(null);
        this.tagsLayout.setTag(null);
        this.iconOne.setTag(null);
        this.iconTwo.setTag(null);
        this.iconThree.setTag(null);
        this.iconFour.setTag(null);
        this.iconFive.setTag(null);
        this.iconSix.setTag(null);
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        this.titleText.setTag(null);

        setRootTag(root);

        // listeners
        mCallback2 = new ClickListener(this, 2);
        mCallback1 = new ClickListener(this, 1);
        mCallback4 = new ClickListener(this, 4);
        mCallback5 = new ClickListener(this, 5);
        mCallback3 = new ClickListener(this, 3);

        // The final callbacks are created before invalidateAll requests the first full bind, and
        // that bind attaches them to their views under bit 0x100.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x100 is part of every mask in executeBindings, so setting it alone makes the
            // next pass read and write everything.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 2 and 3 route to the presenter and view model setters, the same ids those setters
        // notify; any other id returns false.
        if (2 == variableId) {
            setPresenter((PreLiveClickHandlers) variable);
        } else if (3 == variableId) {
            setViewModel((PreLiveViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPresenter(PreLiveClickHandlers listener) {
        // Sets only 0x40, because the coded callbacks read mListener at click time; only iconOne's
        // listener needs rebinding.
        this.mListener = listener;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setViewModel(PreLiveViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Sets 0x80, which every view-model mask (0x181 through 0x1a0) includes, so all six
            // observables are re-read and re-registered against the new model.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each slot matches an updateRegistration index in executeBindings: 0 is cameraEnabled, 1
        // talents, 2 description, 3 category, 4 isPrivate and 5 title.
        switch (localFieldId) {
            case 0:
                return onChangeIsSelected((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeTalents((android.databinding.ObservableList<TalentModel>) object, fieldId);
            case 2:
                return onChangeError((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeImageUrl((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeKeyboardShown((MyObservableBoolean) object, fieldId);
            case 5:
                return onChangeText((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeIsSelected(ObservableBoolean ViewModelIsSelected, int fieldId) {
        // Field id 0 is the whole-object change reported on set; any other id returns false and
        // causes no rebind. Each handler sets the bit 1 << slot, so slot 0 sets 0x1 and slot 5
        // sets 0x20.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTalents(android.databinding.ObservableList<TalentModel> viewModelTalents, int fieldId) {
        // A list mutation also arrives here as field id 0, so any change to talents sets 0x2 and
        // redraws the tag views.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeError(ObservableField<String> viewModelError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeImageUrl(ObservableField<String> viewModelImageUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeKeyboardShown(MyObservableBoolean viewModelKeyboardShown, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeText(ObservableField<String> viewModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and clear happen under the lock, so changes arriving while the views
            // are written set fresh bits and request another pass.
            mDirtyFlags = 0;
        }
        PreLiveClickHandlers listener = this.mListener;
        PreLiveViewModel viewModel = this.mViewModel;
        // listener != null ? listener::goBack : null
        OnClickListenerImpl listenerGoBack = null;
        // viewModel.isSelected.get()
        boolean viewModelIsSelectedGet = false;
        // viewModel.talents
        android.databinding.ObservableList<TalentModel> viewModelTalents = null;
        // viewModel.error.get()
        String viewModelErrorGet = null;
        // viewModel.imageUrl.get()
        String viewModelImageUrlGet = null;
        // top bar is hidden once an image is set
        int topBarVisibility = 0;
        // content layout is shown once an image is set
        int contentLayoutVisibility = 0;
        // viewModel.keyboardShown.get()
        boolean viewModelKeyboardShownGet = false;
        // viewModel.text.get()
        String viewModelTextGet = null;

        // Mask 0x140 means a presenter change or a full bind. With a null presenter,
        // listenerGoBack stays null and the write further down clears iconOne's click listener.
        if ((dirtyFlags & 0x140L) != 0 && listener != null) {
            if (mOnClickListener == null) {
                mOnClickListener = new OnClickListenerImpl();
            }
            listenerGoBack = mOnClickListener.setValue(listener);
        }
        // Mask 0x1bf is any observable bit, the 0x80 model swap or 0x100; a presenter-only change
        // (0x40) skips every read below.
        if ((dirtyFlags & 0x1bfL) != 0) {
            // Each block tests its own bit plus 0x180, so a change to one observable re-reads only
            // that observable. Example: title.set(...) gives 0x20, which matches only 0x1a0.
            if ((dirtyFlags & 0x181L) != 0) {
                // read viewModel.isSelected
                ObservableBoolean viewModelIsSelected = (viewModel != null) ? (viewModel.cameraEnabled) : (null);
                // Registering the value read from the current model moves the listener off a
                // replaced model's field, or removes it when that value is null.
                updateRegistration(0, viewModelIsSelected);
                if (viewModelIsSelected != null) {
                    // read viewModel.isSelected.get()
                    viewModelIsSelectedGet = viewModelIsSelected.get();
                }
            }
            if ((dirtyFlags & 0x182L) != 0) {
                // read viewModel.talents
                viewModelTalents = (viewModel != null) ? (viewModel.talents) : (null);
                updateRegistration(1, viewModelTalents);
            }
            if ((dirtyFlags & 0x184L) != 0) {
                // read viewModel.error
                ObservableField<String> viewModelError = (viewModel != null) ? (viewModel.description) : (null);
                updateRegistration(2, viewModelError);
                if (viewModelError != null) {
                    // read viewModel.error.get()
                    viewModelErrorGet = viewModelError.get();
                }
            }
            if ((dirtyFlags & 0x188L) != 0) {
                // read viewModel.imageUrl
                ObservableField<String> viewModelImageUrl = (viewModel != null) ? (viewModel.category) : (null);
                updateRegistration(3, viewModelImageUrl);
                if (viewModelImageUrl != null) {
                    // read viewModel.imageUrl.get()
                    viewModelImageUrlGet = viewModelImageUrl.get();
                }
                // read !TextUtils.isEmpty(viewModel.imageUrl.get())
                boolean viewModelImageUrlNotEmpty = !TextUtils.isEmpty(viewModelImageUrlGet);

                if ((dirtyFlags & 0x188L) != 0) {
                    if (viewModelImageUrlNotEmpty) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                    }
                }

                // Example: when category holds "" or null, isEmpty is true, so topBar is VISIBLE
                // and contentLayout is GONE; any non-empty text swaps the two.
                topBarVisibility = viewModelImageUrlNotEmpty ? View.GONE : View.VISIBLE;
                contentLayoutVisibility = viewModelImageUrlNotEmpty ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x190L) != 0) {
                // read viewModel.keyboardShown
                MyObservableBoolean viewModelKeyboardShown = (viewModel != null) ? (viewModel.isPrivate) : (null);
                updateRegistration(4, viewModelKeyboardShown);
                if (viewModelKeyboardShown != null) {
                    // read viewModel.keyboardShown.get()
                    viewModelKeyboardShownGet = viewModelKeyboardShown.get();
                }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                // read viewModel.text
                ObservableField<String> viewModelText = (viewModel != null) ? (viewModel.title) : (null);
                updateRegistration(5, viewModelText);
                if (viewModelText != null) {
                    // read viewModel.text.get()
                    viewModelTextGet = viewModelText.get();
                }
            }
        }

        // The writes use the same masks as the reads, so each view receives only values computed
        // in this pass; iconTwo loads the same category string that drives the two visibilities.
        if ((dirtyFlags & 0x188L) != 0) {
            this.topBar.setVisibility(topBarVisibility);
            this.contentLayout.setVisibility(contentLayoutVisibility);
            BindingAdapters.loadImage(this.iconTwo, viewModelImageUrlGet);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            BindingAdapters.setError(this.inputEdit, viewModelErrorGet);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            // isPrivate drives showSoftKeyboard on inputEdit, and with no view model the value
            // passed is false.
            BindingAdapters.showSoftKeyboard(this.inputEdit, viewModelKeyboardShownGet);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            // Writes viewModel.title into inputEdit; mTextAttrChanged carries edits back the other
            // way.
            TextViewBindingAdapter.setText(this.inputEdit, viewModelTextGet);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // Only bit 0x100 reaches this block, so the watcher and the coded click callbacks are
            // attached on a full bind and not on later variable changes; the callbacks look up
            // mListener when clicked.
            TextViewBindingAdapter.setTextWatcher(this.inputEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mTextAttrChanged);
            // Wiring by code: iconThree uses 4 (markStreamerVisible), iconFour 1
            // (shareOnFacebook), iconFive 3 (shareLink), iconSix 2 (shareOnTwitter), and titleText
            // 5 (toggleSelected).
            this.iconThree.setOnClickListener(mCallback4);
            this.iconFour.setOnClickListener(mCallback1);
            this.iconFive.setOnClickListener(mCallback3);
            this.iconSix.setOnClickListener(mCallback2);
            this.titleText.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            // Passes the talents list itself, or null when there is no view model.
            BindingAdapters.addTalentView(this.tagsLayout, viewModelTalents);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            this.iconOne.setOnClickListener(listenerGoBack);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // titleText's selected state follows viewModel.cameraEnabled, and it becomes false
            // when there is no view model.
            BindingAdapters.setSelected(this.titleText, viewModelIsSelectedGet);
        }
    }
    // callbacks
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback3;

    /**
     * Receives the code each ClickListener was built with and calls the matching presenter method
     * with the clicked view and the current view model.
     */
    @Override
    public final void onItemClick(int code, android.view.View view) {
        switch(code) {
            case 1: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;

                PreLiveClickHandlers listener = this.mListener;
                PreLiveViewModel viewModel = this.mViewModel;

                // The listener and model are read at click time, so a presenter set after binding
                // is used; a null presenter makes the click do nothing, and the view model may be
                // passed as null.
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {

                    listener.shareOnFacebook(view, viewModel);
                }
                break;
            }
            case 2: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;

                PreLiveClickHandlers listener = this.mListener;
                PreLiveViewModel viewModel = this.mViewModel;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {

                    listener.shareOnTwitter(view, viewModel);
                }
                break;
            }
            case 3: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;

                PreLiveClickHandlers listener = this.mListener;
                PreLiveViewModel viewModel = this.mViewModel;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {

                    listener.shareLink(view, viewModel);
                }
                break;
            }
            case 4: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;

                PreLiveClickHandlers listener = this.mListener;
                PreLiveViewModel viewModel = this.mViewModel;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {

                    listener.markStreamerVisible(view, viewModel);
                }
                break;
            }
            case 5: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;

                PreLiveClickHandlers listener = this.mListener;
                PreLiveViewModel viewModel = this.mViewModel;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {

                    listener.toggleSelected(view, viewModel);
                }
                break;
            }
        }
    }
    /**
     * Holds one PreLiveClickHandlers and forwards clicks to its goBack; executeBindings reuses a
     * single instance through setValue.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private PreLiveClickHandlers value;
        public OnClickListenerImpl setValue(PreLiveClickHandlers value) {
            this.value = value;
            // Returns null for a null handler, so the caller sets no listener on the view rather
            // than one with no target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.goBack(arg0);
        }
    }
}
