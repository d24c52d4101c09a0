package com.valralix.ui.widgets.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * One line naming a group's members, e.g. "Anna, Ben, Carl +2": as many names as fit the width
 * are shown, and the count of the others follows.
 */
public class TitleGroupTextView extends AppCompatTextView {

    private final List<String> names = new ArrayList<>();

    public TitleGroupTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public TitleGroupTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public TitleGroupTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
    }

    public void setNames(List<String> memberNames) {
        names.clear();
        if (memberNames != null) {
            for (String name : memberNames) {
                if (!TextUtils.isEmpty(name)) names.add(name);
            }
        }
        fitNames(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // Posted: setText must not run inside the layout pass that reports the new size.
            post(() -> fitNames(w));
        }
    }

    private void fitNames(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        String all = TextUtils.join(", ", names);
        // Before the first layout the width is unknown: show every name.
        if (available <= 0 || getPaint().measureText(all) <= available) {
            setText(all);
            return;
        }
        String text = names.isEmpty() ? "" : names.size() == 1 ? names.get(0) : names.get(0) + " +" + (names.size() - 1);
        for (int shown = 2; shown < names.size(); shown++) {
            String candidate = TextUtils.join(", ", names.subList(0, shown)) + " +" + (names.size() - shown);
            if (getPaint().measureText(candidate) > available) break;
            text = candidate;
        }
        setText(text);
    }
}
