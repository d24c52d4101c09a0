// Stand-in for TabLayoutHelper (com.h6ah4i.android.tablayouthelper.TabLayoutHelper): the version on
// Maven Central (0.7.0) calls TabLayout.setOnTabSelectedListener(OnTabSelectedListener), which
// Support Library 28 no longer has (NoSuchMethodError); the release made for 28 (0.9.0) is not served.
package com.h6ah4i.android.tablayouthelper;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Links a TabLayout to a ViewPager (one tab per page, kept in step with the adapter) and, with
 * auto-adjust on, shows the tabs fixed when they all fit the layout's width and scrollable otherwise.
 */
public class TabLayoutHelper {
    private final TabLayout tabLayout;
    private boolean autoAdjustTabMode;
    private final Runnable adjustTabModeRunnable = this::adjustTabMode;

    public TabLayoutHelper(TabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        tabLayout.setupWithViewPager(viewPager);
    }

    /** The mode is chosen after the next layout pass, when the tabs' widths are known. */
    public void setAutoAdjustTabModeEnabled(boolean enabled) {
        autoAdjustTabMode = enabled;
        tabLayout.removeCallbacks(adjustTabModeRunnable);
        if (enabled) {
            tabLayout.post(adjustTabModeRunnable);
        }
    }

    private void adjustTabMode() {
        int available = tabLayout.getWidth() - tabLayout.getPaddingLeft() - tabLayout.getPaddingRight();
        if (!autoAdjustTabMode || available <= 0 || tabLayout.getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int needed = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            needed += tab.getMeasuredWidth();
        }
        tabLayout.setTabMode(needed <= available ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
    }
}
