/*
 * Limits the height a ScrollView is measured with to maxHeight pixels whenever the parent's height
 * spec is larger, so the view sizes itself to its content up to that limit and scrolls past it.
 */
package com.valralix.ui.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollMaxHeightView extends ScrollView {

    public ScrollMaxHeightView(Context context) {
        super(context);
    }

    public ScrollMaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollMaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollMaxHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * In pixels, 200 by default. setMaxHeight does not request a new layout, so a change only
     * takes effect on the next measure pass.
     */
    private int maxHeight;

    {
        maxHeight = 200;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a parent offering 500 px, as EXACTLY or AT_MOST, with maxHeight 200 becomes
        // AT_MOST 200. An UNSPECIFIED spec of size 0 passes through without a cap.
        if (height > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
