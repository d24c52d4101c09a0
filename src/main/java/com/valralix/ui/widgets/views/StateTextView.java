/*
 * An AppCompatTextView that dims itself to 0.6 alpha while pressed or disabled and goes back to
 * full opacity otherwise.
 */
package com.valralix.ui.widgets.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class StateTextView extends AppCompatTextView {
    public StateTextView(Context context) {
        super(context);
    }

    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Presses change alpha only while the view is enabled, so a disabled view keeps its 0.6
        // alpha when touched.
        if (isEnabled()) {
            setState(pressed);
        }
        super.setPressed(pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling sets alpha to 1.0 even during a press, and disabling sets 0.6 whatever the
        // press state.
        setState(!enabled);
        super.setEnabled(enabled);
    }

    private void setState(boolean pressedOrDisabled) {
        if (pressedOrDisabled) {
            setAlpha(0.6f);
        } else {
            setAlpha(1.0f);
        }
    }
}
