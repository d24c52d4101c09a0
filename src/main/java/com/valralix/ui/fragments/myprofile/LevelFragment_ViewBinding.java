/*
 * Assigns the swipe-refresh layout and the recycler view from the root view to a LevelFragment's
 * fields, and nulls them on unbind.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class LevelFragment_ViewBinding implements Unbinder {
    private LevelFragment target;

    public LevelFragment_ViewBinding(LevelFragment target, View source) {
        this.target = target;

        // Both lookups are required and type-checked, so binding fails if the layout lacks either
        // id or holds another view type there.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LevelFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields means a repeated unbind throws instead of silently
        // passing.
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recyclerView = null;
    }
}
