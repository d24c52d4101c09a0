/*
 * Shows one tutorial page from values stored in its arguments. newInstance copies the model's
 * three icon resources and gravity flag into a Bundle, onCreateView inflates the layout and binds
 * the image views, and onViewCreated reads the arguments back to fill them. Because the page is
 * rebuilt from the arguments alone, the system can recreate it without the model.
 */
package com.valralix.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.models.manage.TutorialModel;

/**
 * One tutorial page built from a TutorialModel passed to newInstance, whose icons and gravity go
 * into the arguments that the view reads.
 */
public class TutorialItemFragment extends Fragment {

    @BindView(R.id.iv_text)
    ImageView ivText;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.iv_bottom_icon)
    ImageView ivBottomIcon;

    /**
     * Bundle keys shared by newInstance and onViewCreated; both sides must use the same key for
     * each value.
     */
    private static final String ARG_TEXT_ICON = "text_icon";
    private static final String ARG_PHONE_ICON = "phone_icon";
    private static final String ARG_BOTTOM_ICON = "bottom_icon";
    private static final String ARG_BOTTOM_GRAVITY = "bottom_gravity";

    public static TutorialItemFragment newInstance(TutorialModel model) {
        TutorialItemFragment fragment = new TutorialItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TEXT_ICON, model.textIcon);
        args.putInt(ARG_PHONE_ICON, model.phoneIcon);
        args.putInt(ARG_BOTTOM_ICON, model.bottomIcon);
        args.putBoolean(ARG_BOTTOM_GRAVITY, model.bottomGravity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_item, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        int bottomIcon = args.getInt(ARG_BOTTOM_ICON);
        ivText.setImageResource(args.getInt(ARG_TEXT_ICON));
        ivPhone.setImageResource(args.getInt(ARG_PHONE_ICON));

        // getInt returns 0 for a missing key, so a model with bottomIcon 0 or below shows no
        // bottom icon.
        if (bottomIcon <= 0) {
            ivBottomIcon.setVisibility(View.GONE);
        } else {
            ivBottomIcon.setImageResource(bottomIcon);
        }

        // The flag aligns the bottom icon to the parent's right; otherwise the rule is removed and
        // the icon keeps the position its layout gives it.
        if (args.getBoolean(ARG_BOTTOM_GRAVITY)) {
            ((RelativeLayout.LayoutParams) ivBottomIcon.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            ((RelativeLayout.LayoutParams) ivBottomIcon.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }
}
