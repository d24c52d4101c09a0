/*
 * Binds the tv_empty_data TextView for a FriendRequestFragment on top of the views handled by
 * LoadMoreFragment_ViewBinding, and releases it on unbind.
 */
package com.valralix.ui.fragments.myprofile;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valralix.R;
import com.valralix.ui.fragments.base.LoadMoreFragment_ViewBinding;

public class FriendRequestFragment_ViewBinding extends LoadMoreFragment_ViewBinding {
    private FriendRequestFragment target;

    public FriendRequestFragment_ViewBinding(FriendRequestFragment target, View source) {
        // The parent constructor binds the base class's views before this class adds its own
        // field.
        super(target, source);

        this.target = target;

        target.tvEmptyData = Utils.findRequiredViewAsType(source, R.id.tv_empty_data, "field 'tvEmptyData'", TextView.class);
    }

    @Override
    public void unbind() {
        FriendRequestFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw; this class's field is nulled before
        // super.unbind clears the base fields.
        this.target = null;

        target.tvEmptyData = null;

        super.unbind();
    }
}
