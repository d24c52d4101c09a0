/*
 * A LinearLayout subclass whose four constructors all call an empty init(), so it lays out its
 * children exactly as LinearLayout does.
 */
package com.valralix.ui.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GiftViewAnimation extends LinearLayout {
    public GiftViewAnimation(Context context) {
        super(context);
        init();
    }

    public GiftViewAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftViewAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GiftViewAnimation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Package-private and empty. The four-argument constructor depends on the LinearLayout
     * constructor that exists from API 21.
     */
    void init() {

    }
}
