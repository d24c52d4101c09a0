/*
 * Binds an ItemLiveNowViewModel and a click listener onto one live-now row. Four sources feed
 * mDirtyFlags: changes to the view model's observable user field (0x1, through onFieldChange),
 * setClickListener (0x2), setViewModel (0x4) and invalidateAll (0x8). executeBindings snapshots
 * the bits and reads the user and the distance text only when a matching bit is set. It then
 * writes each view behind its own mask, so a change touches only the views that depend on it.
 */
package com.valralix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralix.R;
import com.valralix.data.viewmodel.ItemLiveNowViewModel;
import com.valralix.models.UserModel;
import com.valralix.utils.BindingAdapters;

public class ItemLiveNowBindingImpl extends ItemLiveNowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Index 10 is located through this view id rather than through a binding tag. It is the
        // titleText slot, the one bound view the constructor does not clear a tag on and that
        // executeBindings never writes.
        sViewsWithIds.put(R.id.tv_live_now, 10);
    }

    // views
    private final LinearLayout mRoot;
    /**
     * Passed to the super constructor as the number of observable slots; the single slot, 0,
     * tracks viewModel.user.
     */
    private static final int TAGS_COUNT = 1;
    private long mDirtyFlags = -1L;

    public ItemLiveNowBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eleven slots: index 0 is the LinearLayout root, and indices 1 to 10 are the item views
        // in the order the constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ItemLiveNowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, TAGS_COUNT
                , (ImageView) bindings[1]
                , (TextView) bindings[7]
                , (TextView) bindings[5]
                , (TextView) bindings[8]
                , (TextView) bindings[6]
                , (TextView) bindings[3]
                , (TextView) bindings[9]
                , (TextView) bindings[2]
                , (TextView) bindings[10]
                , (TextView) bindings[4]
        );
        this.coverImage.setTag(null);
        // The root keeps its own reference because it receives the click listener; it is not a
        // field of the base class.
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.contentText.setTag(null);
        this.statusText.setTag(null);
        this.followText.setTag(null);
        this.viewsText.setTag(null);
        this.usernameText.setTag(null);
        this.likesText.setTag(null);
        this.levelText.setTag(null);
        this.talentsText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 is part of every mask that executeBindings tests (0xd, 0xa and 0xc), so this
            // bit alone forces a full bind.
            mDirtyFlags = 0x8L;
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
        // Ids 7 and 3 route to the two setters, matching the ids those setters pass to
        // notifyPropertyChanged; any other id returns false.
        if (7 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (3 == variableId) {
            setViewModel((ItemLiveNowViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setViewModel(ItemLiveNowViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // A new view model sets only 0x4. Moving the user registration onto the new model's
            // field happens in the next executeBindings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the registration made by updateRegistration(0, ...) in
                // executeBindings, so the object here is the view model's user field.
                return onChangeUser((ObservableField<UserModel>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeUser(ObservableField<UserModel> viewModelUser, int fieldId) {
        // Field id 0 is the whole-object change that ObservableField.set reports; any other id
        // returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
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
            // The snapshot and clear happen under the lock, so updates racing with this pass mark
            // new bits and trigger another pass.
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.mClickListener;
        ItemLiveNowViewModel viewModel = this.mViewModel;
        String viewModelGetDistanceText = null;
        // viewModel.user.get().coverPhoto
        String viewModelUserCoverPhoto = null;
        // viewModel.user.get().content
        String viewModelUserContent = null;
        // viewModel.user.get().username
        String viewModelUserUsername = null;
        // viewModel.user.get().getTalents()
        String viewModelUserTalents = null;
        // String.valueOf(viewModel.user.get().likesOfPost)
        String viewModelUserLikesText = null;
        // String.valueOf(viewModel.user.get().viewNow)
        String viewModelUserViewNowText = null;
        // String.valueOf(viewModel.user.get().level)
        String viewModelUserLevelText = null;
        // String.valueOf(viewModel.user.get().followNumber)
        String viewModelUserFollowNumberText = null;

        // Mask 0xd covers a user change, a view model swap and a full invalidation, so a
        // listener-only change (0x2) skips all of these reads. Example: user.set(...) gives flags
        // 0x1, which matches 0xd but not 0xc, so getDistanceText is not called.
        if ((dirtyFlags & 0xdL) != 0) {
            if ((dirtyFlags & 0xcL) != 0 && viewModel != null) {
                // read viewModel.getDistanceText()
                viewModelGetDistanceText = viewModel.getDistanceText();
            }

            // read viewModel.user
            ObservableField<UserModel> viewModelUser = (viewModel != null) ? (viewModel.user) : (null);
            // Re-registering on every pass attaches the listener to the current model's user
            // field, or drops it when the model or field is null, so later user.set calls reach
            // onChangeUser.
            updateRegistration(0, viewModelUser);

            // read viewModel.user.get()
            UserModel viewModelUserGet = (viewModelUser != null) ? (viewModelUser.get()) : (null);
            // The counters default to 0, so when there is no user the count views show "0" while
            // the string views receive null.
            int viewModelUserLikesOfPost = 0;
            int viewModelUserViewNow = 0;
            int viewModelUserLevel = 0;
            int viewModelUserFollowNumber = 0;
            if (viewModelUserGet != null) {
                viewModelUserLikesOfPost = viewModelUserGet.likesOfPost;
                viewModelUserViewNow = viewModelUserGet.viewNow;
                viewModelUserLevel = viewModelUserGet.level;
                viewModelUserContent = viewModelUserGet.content;
                viewModelUserFollowNumber = viewModelUserGet.followNumber;
                viewModelUserCoverPhoto = viewModelUserGet.coverPhoto;
                viewModelUserTalents = viewModelUserGet.getTalents();
                viewModelUserUsername = viewModelUserGet.username;
            }
            viewModelUserLikesText = String.valueOf(viewModelUserLikesOfPost);
            viewModelUserViewNowText = String.valueOf(viewModelUserViewNow);
            viewModelUserLevelText = String.valueOf(viewModelUserLevel);
            viewModelUserFollowNumberText = String.valueOf(viewModelUserFollowNumber);
        }

        // Uses the same mask as the reads above, so these views are written only with values
        // computed in this pass.
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdapters.loadImage(this.coverImage, viewModelUserCoverPhoto);
            TextViewBindingAdapter.setText(this.contentText, viewModelUserContent);
            TextViewBindingAdapter.setText(this.followText, viewModelUserFollowNumberText);
            TextViewBindingAdapter.setText(this.viewsText, viewModelUserViewNowText);
            TextViewBindingAdapter.setText(this.usernameText, viewModelUserUsername);
            TextViewBindingAdapter.setText(this.likesText, viewModelUserLikesText);
            TextViewBindingAdapter.setText(this.levelText, viewModelUserLevelText);
            TextViewBindingAdapter.setText(this.talentsText, viewModelUserTalents);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.mRoot.setOnClickListener(clickListener);
        }
        // The status text depends on the view model alone and not on user, so a change to user
        // alone leaves it as it was.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.statusText, viewModelGetDistanceText);
        }
    }
}
