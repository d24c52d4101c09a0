/*
 * Spaces a two-column grid so outer edges get a full spacing and the inner edge gets half from
 * each side. For spacing 16, a left item gets left 16 and right 8, a right item gets left 8 and
 * right 16, and the middle gap is 16. When the adapter is a BaseListAdapter with load-more
 * disabled, pairing starts at position 0. Otherwise position 0 is treated as a standalone item
 * with spacing on all sides, and pairing starts at 1.
 */
package com.valralix.ui.widgets.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valralix.ui.widgets.adapter.base.BaseListAdapter;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        if (parent.getAdapter() instanceof BaseListAdapter
                && !((BaseListAdapter) parent.getAdapter()).isLoadMoreEnabled()) {
            applyGridOffsets(outRect, position);
            return;
        }

        if (position == 0) {
            outRect.top = spacing;
            outRect.left = spacing;
            outRect.bottom = spacing;
            outRect.right = spacing;
            return;
        }
        // Shifts the positions so the first item after the standalone one is even and falls in the
        // left column: position 1 becomes 0.
        position--;
        if (position % 2 == 0) {
            outRect.left = spacing;
            // Integer halving rounds down, so an odd spacing of 15 gives 7 and an inner gap of 14.
            outRect.right = spacing / 2;
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing;
        }
        outRect.bottom = spacing;
    }

    public void applyGridOffsets(Rect outRect, int position) {
        // Positions 0 and 1 form the first row and get top spacing. Later rows rely on the bottom
        // spacing of the row above.
        if (position / 2 == 0) {
            outRect.top = spacing;
        }
        if (position % 2 == 0) {
            outRect.left = spacing;
            outRect.right = spacing / 2;
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing;
        }
        outRect.bottom = spacing;
    }
}
