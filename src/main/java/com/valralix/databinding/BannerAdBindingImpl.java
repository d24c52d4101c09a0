/*
 * Binds one AdvertiseModel onto the banner ImageView. setAdvertise and invalidateAll mark bits in
 * mDirtyFlags under the object lock and request a rebind. executeBindings later takes and clears
 * those bits, then passes the model's image URL and a height code to BindingAdapters. Bit 0x1
 * means the advertise variable changed, and bit 0x2 means everything must be rebound.
 */
package com.valralix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.valralix.models.AdvertiseModel;
import com.valralix.utils.BindingAdapters;

public class BannerAdBindingImpl extends BannerAdBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private static final int TAGS_COUNT = 0;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll replaces the value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public BannerAdBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private BannerAdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, TAGS_COUNT
                , (ImageView) bindings[0]
        );
        this.bannerImage.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 0x2 alone is enough: every check in
            // executeBindings masks with 0x3, which includes it.
            mDirtyFlags = 0x2L;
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
        // Id 5 is the one routed to setAdvertise and also the id passed to notifyPropertyChanged;
        // any other id returns false, so callers can tell the variable is not part of this layout.
        if (5 == variableId) {
            setAdvertise((AdvertiseModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAdvertise(AdvertiseModel advertise) {
        this.mAdvertise = advertise;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags in one locked step means a setter called during
            // binding sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AdvertiseModel advertise = mAdvertise;
        // advertise.image
        String advertiseImage = null;
        // advertise == null ? 0 : -1
        int advertiseJavaLangObjectNullMinusOneZero = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            if (advertise != null) {
                // read advertise.image
                advertiseImage = advertise.image;
            }
            // advertise == null
            boolean advertiseJavaLangObjectNull = (advertise) == (null);
            if ((dirtyFlags & 0x3L) != 0) {
                if(advertiseJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if (!advertiseJavaLangObjectNull) {
                // Worked values: a non-null ad passes -1 to setBannerHeight, while a null ad
                // passes 0 together with a null image URL.
                advertiseJavaLangObjectNullMinusOneZero = -1;
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.loadImage(this.bannerImage, advertiseImage);
            BindingAdapters.setBannerHeight(this.bannerImage, advertiseJavaLangObjectNullMinusOneZero);
        }
    }
}
