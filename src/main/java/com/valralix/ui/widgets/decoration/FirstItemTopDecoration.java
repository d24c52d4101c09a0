/*
 * Adds vertical spacing only: below every item, and above the first one, so gaps between items
 * stay a single spacing.
 */
package com.valralix.ui.widgets.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FirstItemTopDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public FirstItemTopDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Top spacing goes only on adapter position 0. Left and right offsets are not touched.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
