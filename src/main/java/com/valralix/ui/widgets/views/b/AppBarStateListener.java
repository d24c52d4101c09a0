/*
 * Turns AppBarLayout offset callbacks into three states and calls onStateChanged only when the new
 * state differs from the last one seen.
 */
package com.valralix.ui.widgets.views.b;

import android.support.design.widget.AppBarLayout;

/**
 * Used to track appBarLayout State
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    private ScrollState state = ScrollState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Offset 0 means fully expanded, and an offset at least the total scroll range means fully
        // collapsed; anything between is IDLE. The field starts at IDLE, so a first callback
        // mid-scroll fires nothing.
        if (offset == 0) {
            if (state != ScrollState.EXPANDED) {
                onStateChanged(appBarLayout, ScrollState.EXPANDED);
            }
            state = ScrollState.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (state != ScrollState.COLLAPSED) {
                onStateChanged(appBarLayout, ScrollState.COLLAPSED);
            }
            state = ScrollState.COLLAPSED;
        } else {
            if (state != ScrollState.IDLE) {
                onStateChanged(appBarLayout, ScrollState.IDLE);
            }
            state = ScrollState.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, ScrollState scrollState);

    public enum ScrollState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
