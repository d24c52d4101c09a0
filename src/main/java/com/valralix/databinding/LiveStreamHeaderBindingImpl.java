/*
 * Binds a live-stream header layout to a view model's observable viewer count, star count and
 * user, and to a handler that receives thumbnail clicks. Each setter or observable change ORs a
 * bit into mDirtyFlags and requests a rebind. executeBindings later takes those bits and refreshes
 * only the views whose inputs are marked. The view model's three observables are registered as
 * local fields 0, 1 and 2, so their change callbacks arrive through onFieldChange with those ids.
 * The nested ActionClickListener forwards clicks on the thumbnail image to the current handler.
 */
package com.valralix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableLong;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.valralix.R;
import com.valralix.data.viewmodel.LiveStreamHeaderViewModel;
import com.valralix.models.UserModel;
import com.valralix.ui.handlers.EndSessionHandler;
import com.valralix.utils.BindingAdapters;

public class LiveStreamHeaderBindingImpl extends LiveStreamHeaderBinding  {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps layout ids of views that take no bound values to slots 6 to 12 of the bindings array,
     * after slots 0 to 5, which hold the tagged views that are bound.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.avarGroup, 6);
        viewsWithIds.put(R.id.layoutAvatar, 7);
        viewsWithIds.put(R.id.imgFriend, 8);
        viewsWithIds.put(R.id.left, 9);
        viewsWithIds.put(R.id.recycler_avatar, 10);
        viewsWithIds.put(R.id.starsLayout, 11);
        viewsWithIds.put(R.id.followLayout, 12);
    }
    /**
     * Created on the first bind with a non-null handler and then kept, so later rebinds only swap
     * the handler inside it.
     */
    private ActionClickListener clickListener;
    // bits: 0x1 viewerCount, 0x2 starCount, 0x4 user, 0x8 handler, 0x10 viewModel, 0x20 full rebind
    private long mDirtyFlags = -1L;

    /**
     * Builds the 13-slot bindings array (slots 0 to 12) from the inflated root and hands it to the
     * private constructor.
     */
    public LiveStreamHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }
    private LiveStreamHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable local fields, matching ids 0 to 2 used by
        // updateRegistration and onFieldChange; each slot is cast to the view type the base
        // constructor expects.
        super(bindingComponent, root, 3
            , (LinearLayout) bindings[6]
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[12]
            , (RelativeLayout) bindings[0]
            , (CircularImageView) bindings[1]
            , (ImageView) bindings[8]
            , (RelativeLayout) bindings[7]
            , (LinearLayout) bindings[9]
            , (RecyclerView) bindings[10]
            , (LinearLayout) bindings[11]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        // The binding tags on these views were only needed to find them during mapping, so they
        // are cleared; the root then receives this binding's tag.
        this.thumbnailImage.setTag(null);
        this.headerLayout.setTag(null);
        this.avatarImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.countText.setTag(null);
        setRootTag(root);
        // Marks every view stale, so the first executeBindings fills all of them.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is the full-rebind bit, and every mask in executeBindings includes it, so all
            // sections run; it also replaces the initial -1 value.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 2 :
                setHandler((EndSessionHandler) variable);
                return true;
            case 3 :
                setViewModel((LiveStreamHeaderViewModel) variable);
                return true;
        }
        return false;
    }

    /**
     * Bit 0x8 reaches only the 0x28 sections of executeBindings, so a new handler refreshes just
     * the thumbnail click listener.
     */
    public void setHandler(EndSessionHandler Handler) {
        this.mPresenter = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x10 is in every mask except 0x28, so the next pass re-reads and re-registers all three
     * observables of the new view model; a null model unregisters them and shows defaults.
     */
    public void setViewModel(LiveStreamHeaderViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCount((ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelLikes((ObservableLong) object, fieldId);
            case 2 :
                return onChangeViewModelUser((ObservableField<UserModel>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks its bit and returns true; any other id returns false, so no rebind
     * follows. The two handlers below follow the same rule for bits 0x2 and 0x4.
     */
    private boolean onChangeViewModelCount(ObservableInt ViewModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLikes(ObservableLong ViewModelLikes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUser(ObservableField<UserModel> ViewModelUser, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change that arrives mid-pass sets fresh
        // bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EndSessionHandler handler = mPresenter;
        String viewModelUserUsername = null;
        String viewModelUserAvatar = null;
        UserModel viewModelUser = null;
        LiveStreamHeaderViewModel viewModel = mViewModel;
        String viewModelLikesGetString = null;
        String viewModelCountGetString = null;
        ObservableField<UserModel> viewModelUserGet1 = null;
        ActionClickListener handlerClickListener = null;
        ObservableInt viewModelCount = null;
        ObservableLong viewModelLikes = null;
        long currentLikesValue = 0;
        int currentCountValue = 0;

        // Runs on a handler change (0x8) or a full rebind (0x20); with a null handler the listener
        // stays null, and the thumbnail's click listener is cleared below.
        if ((dirtyFlags & 0x28L) != 0) {
                if (handler != null) {
                    // one listener instance is reused across rebinds
                    handlerClickListener = (clickListener == null ? (clickListener = new ActionClickListener()) : clickListener).withHandler(handler);
                }
        }
        // 0x37 is the union of the three observable masks, so this block is skipped when only the
        // handler changed.
        if ((dirtyFlags & 0x37L) != 0) {


                // Example: a viewer-count change sets only 0x1. Then 0x1 & 0x31 is nonzero, but
                // 0x1 & 0x32 and 0x1 & 0x34 are zero, so only subtitleText is rewritten.
                if ((dirtyFlags & 0x31L) != 0) {
                        // read viewModel.viewerCount
                        viewModelCount = viewModel != null ? viewModel.viewerCount : null;
                        // Re-points slot 0 at the current observable, dropping the listener on a
                        // previous model's field; with a null view model the count reads as 0 and
                        // shows "0".
                        updateRegistration(0, viewModelCount);
                        currentCountValue = viewModelCount != null ? viewModelCount.get() : 0;


                        viewModelCountGetString = String.valueOf(currentCountValue);
                }
                if ((dirtyFlags & 0x32L) != 0) {

                        // read viewModel.starCount
                        viewModelLikes = viewModel != null ? viewModel.starCount : null;
                        updateRegistration(1, viewModelLikes);
                        currentLikesValue = viewModelLikes != null ? viewModelLikes.get() : 0L;


                        viewModelLikesGetString = String.valueOf(currentLikesValue);
                }
                // If either the field or the user is null, username and avatar stay null, and
                // those nulls are still passed to the views below.
                if ((dirtyFlags & 0x34L) != 0) {

                        // read viewModel.user
                        viewModelUserGet1 = viewModel != null ? viewModel.user : null;
                        updateRegistration(2, viewModelUserGet1);
                        viewModelUser = viewModelUserGet1 != null ? viewModelUserGet1.get() : null;


                        // read viewModel.user.username
                        viewModelUserUsername = viewModelUser != null ? viewModelUser.username : null;

                        // read viewModel.user.avatar
                        viewModelUserAvatar = viewModelUser != null ? viewModelUser.avatar : null;
                }
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.thumbnailImage.setOnClickListener(handlerClickListener);
        }
        // The username is written to countText, while the star count goes to titleText and the
        // viewer count to subtitleText.
        if ((dirtyFlags & 0x34L) != 0) {
            BindingAdapters.loadImage(this.avatarImage, viewModelUserAvatar);
            TextViewBindingAdapter.setText(this.countText, viewModelUserUsername);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelLikesGetString);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelCountGetString);
        }
    }
    /**
     * Forwards a click to the stored handler's endSession, passing the clicked view.
     */
    public static class ActionClickListener implements View.OnClickListener{
        private EndSessionHandler value;
        /**
         * Returns null for a null handler, so the result can go straight to setOnClickListener;
         * executeBindings only calls it with a non-null handler.
         */
        public ActionClickListener withHandler(EndSessionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.endSession(arg0);
        }
    }
}
