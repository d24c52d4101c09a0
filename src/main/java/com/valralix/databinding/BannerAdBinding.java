/*
 * Abstract base for a banner ad binding: it keeps the one ImageView handed to its constructor and
 * a protected AdvertiseModel that a subclass sets and reads when it binds.
 */
package com.valralix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import com.valralix.models.AdvertiseModel;

public abstract class BannerAdBinding extends ViewDataBinding {

    protected BannerAdBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , ImageView bannerImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bannerImage = bannerImage;
    }

    public final ImageView bannerImage;

    protected AdvertiseModel mAdvertise;
}
