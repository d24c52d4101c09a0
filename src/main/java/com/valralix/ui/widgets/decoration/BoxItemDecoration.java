/*
 * Gives every item full spacing on the left, right and bottom, and gives the first item top
 * spacing as well. Each gap between items is therefore one spacing rather than two.
 */
package com.valralix.ui.widgets.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BoxItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public BoxItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only adapter position 0 gets top spacing. The bottom offset of each earlier item already
        // separates the items below it.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
