/*
 * Assigns the rounded avatar view from a row into the viewer holder when constructed and nulls it
 * again in unbind(). unbind() clears the stored target first, so a second call throws rather than
 * running twice.
 */
package com.valralix.ui.widgets.adapter.live;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.SelectableRoundedImageView;
import com.valralix.R;

public class AvatarViewerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private AvatarViewerAdapter.ItemViewHolder target;

    public AvatarViewerAdapter$ItemViewHolder_ViewBinding(AvatarViewerAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // The view must be a SelectableRoundedImageView; a missing id or any other type fails
        // here.
        target.imgViewerAvatar = Utils.findRequiredViewAsType(source, R.id.imgViewerAvatar, "field 'imgViewerAvatar'", SelectableRoundedImageView.class);
    }

    @Override
    public void unbind() {
        AvatarViewerAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgViewerAvatar = null;
    }
}
