/*
 * A RelativeLayout that uses its width spec for both dimensions, so its height follows the width
 * constraint rather than its own height setting.
 */
package com.valralix.ui.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width of 300 px the height spec is also exactly 300 px, which gives a 300
        // x 300 layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
