package com.valralix.ui.widgets.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts spacing on the right and bottom of every grid cell, and on top of the first row only.
 * Position divided by spanCount picks the row, so with spanCount 3, positions 0–2 get top spacing.
 * No left offset is set. spanCount must not be 0, since the division would throw.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.right = spacing;
        // Integer division gives the row index. Only row 0 gets top spacing, so vertical gaps
        // between rows stay a single spacing.
        if (position / spanCount == 0) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
