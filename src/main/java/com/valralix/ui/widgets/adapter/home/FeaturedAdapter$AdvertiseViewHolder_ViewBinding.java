/*
 * Looks up the banner image inside a row view and stores it into the advertise holder's field, and
 * unbind() drops that reference again; unbind() may run only once per binding instance.
 */
package com.valralix.ui.widgets.adapter.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class FeaturedAdapter$AdvertiseViewHolder_ViewBinding implements Unbinder {
    private FeaturedAdapter.AdvertiseViewHolder target;

    public FeaturedAdapter$AdvertiseViewHolder_ViewBinding(FeaturedAdapter.AdvertiseViewHolder target, View source) {
        this.target = target;

        // Fails here if the layout lacks this id or the view found is not an ImageView.
        target.ivAdvertise = Utils.findRequiredViewAsType(source, R.id.iv_advertise, "field 'ivAdvertise'", ImageView.class);
    }

    @Override
    public void unbind() {
        FeaturedAdapter.AdvertiseViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAdvertise = null;
    }
}
