/*
 * Looks up the swipe layout, recycler and empty-data views in a FriendsFragment's root view,
 * assigns them to its public fields, and clears them again on unbind.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class FriendsFragment_ViewBinding implements Unbinder {
    private FriendsFragment target;

    public FriendsFragment_ViewBinding(FriendsFragment target, View source) {
        this.target = target;

        // Each lookup is required: findRequiredView and findRequiredViewAsType fail if the id is
        // absent, and the AsType form also checks the view's class.
        target.srlFriend = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlFriend'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
    }

    @Override
    public void unbind() {
        FriendsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before the fields, so a second unbind reaches the exception above.
        this.target = null;

        target.srlFriend = null;
        target.recyclerView = null;
        target.viewEmptyData = null;
    }
}
