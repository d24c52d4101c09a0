/*
 * Concrete binding for the other-user profile layout that only locates views and declares no
 * variables or observables. The constructor maps the inflated hierarchy into 22 slots, passes
 * slots 1 to 21 to the base class and keeps slot 0 in its own field. The dirty flag is set and
 * cleared in the usual pattern, but executeBindings writes no view values.
 */
package com.valralix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.valralix.R;

public class OtherProfileBinding extends OtherProfileBaseBinding  {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots 2 to 21 are found by id; slots 0 and 1 are the two tagged views.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.iv_cover, 2);
        viewsWithIds.put(R.id.iv_cover_show, 3);
        viewsWithIds.put(R.id.tv_username, 4);
        viewsWithIds.put(R.id.tv_full_name, 5);
        viewsWithIds.put(R.id.tv_num_followers, 6);
        viewsWithIds.put(R.id.iv_avatar, 7);
        viewsWithIds.put(R.id.tv_level, 8);
        viewsWithIds.put(R.id.tv_hearts, 9);
        viewsWithIds.put(R.id.layout_other_profile, 10);
        viewsWithIds.put(R.id.tv_profile_follow, 11);
        viewsWithIds.put(R.id.tv_profile_add_friend, 12);
        viewsWithIds.put(R.id.tv_profile_send_gift, 13);
        viewsWithIds.put(R.id.profile_tab_about, 14);
        viewsWithIds.put(R.id.tv_profile_about, 15);
        viewsWithIds.put(R.id.profile_tab_timeline, 16);
        viewsWithIds.put(R.id.tv_profile_timeline, 17);
        viewsWithIds.put(R.id.profile_tab_following, 18);
        viewsWithIds.put(R.id.tv_profile_following, 19);
        viewsWithIds.put(R.id.profile_tab_friends, 20);
        viewsWithIds.put(R.id.tv_profile_friends, 21);
    }
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout profileRootLayout;

    public OtherProfileBinding(DataBindingComponent bindingComponent, View root) {
        // 22 is the array length and covers slots 0 to 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, includes, viewsWithIds));
    }
    private OtherProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields, since this binding registers no observables.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (CircularImageView) bindings[7]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[18]
            , (LinearLayout) bindings[20]
            , (LinearLayout) bindings[16]
            , (AppCompatTextView) bindings[5]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (AppCompatTextView) bindings[6]
            , (TextView) bindings[15]
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (TextView) bindings[19]
            , (TextView) bindings[21]
            , (TextView) bindings[13]
            , (TextView) bindings[17]
            , (AppCompatTextView) bindings[4]
            );
        this.rootLayout.setTag(null);
        // The base class has no field for slot 0, so it is kept here, and its tag is cleared like
        // that of the root layout.
        this.profileRootLayout = (LinearLayout) bindings[0];
        this.profileRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag used; it makes hasPendingBindings report true until the
            // next pass.
            mDirtyFlags = 0x1L;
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
            default :
                return true;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags under the lock; nothing is written to the views.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
