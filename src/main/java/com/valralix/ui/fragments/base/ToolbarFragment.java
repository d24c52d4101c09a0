/*
 * Supplies the top bar layout as the header that the base class puts in its header container, and
 * returns typed views inside it: the title, the back icon, the left and right text actions and
 * three right icons. These lookups search headerView. The base onCreateView assigns headerView
 * only when the base container layout is used, so call them after the view exists.
 */
package com.valralix.ui.fragments.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralix.R;

/**
 * This class return the top header bar with some controls
 */
public abstract class ToolbarFragment extends UserActionFragment {

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
        // The base onCreateView adds the returned view itself, and only if it comes back without a
        // parent.
        return safeInflater(inflater, container, R.layout.widget_action_bar_top);
    }


    public TextView getTitleHeaderView() {
        return (TextView) headerView.findViewById(R.id.tv_toolbar_title);
    }

    public ImageView getLeftIconHeaderView() {
        return (ImageView) headerView.findViewById(R.id.iv_toolbar_back);
    }

    public TextView getLeftActionTextHeaderView() {
        return (TextView) headerView.findViewById(R.id.tv_toolbar_left_text);
    }

    public TextView getRightActionTextHeaderView() {
        return (TextView) headerView.findViewById(R.id.tv_toolbar_right_text);
    }

    public ImageView getRight1IconHeaderView() {
        return (ImageView) headerView.findViewById(R.id.iv_toolbar_right1);
    }

    public ImageView getRight2IconHeaderView() {
        return (ImageView) headerView.findViewById(R.id.iv_toolbar_right2);
    }

    public ImageView getRight3IconHeaderView() {
        return (ImageView) headerView.findViewById(R.id.iv_toolbar_right3);
    }
}
