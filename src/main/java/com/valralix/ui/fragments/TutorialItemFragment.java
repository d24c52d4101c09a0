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
 * One tutorial page built from a TutorialModel passed to newInstance. The model must be set before
 * the view is created.
 */
public class TutorialItemFragment extends Fragment {

    @BindView(R.id.iv_text)
    ImageView ivText;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.iv_bottom_icon)
    ImageView ivBottomIcon;

    private TutorialModel model;

    public static TutorialItemFragment newInstance(TutorialModel model) {
        TutorialItemFragment fragment = new TutorialItemFragment();
        fragment.model = model;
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
        ivText.setImageResource(model.textIcon);
        ivPhone.setImageResource(model.phoneIcon);

        // A bottomIcon of zero or less means the page has no bottom icon, and the view is hidden.
        if (model.bottomIcon <= 0) {
            ivBottomIcon.setVisibility(View.GONE);
        } else {
            ivBottomIcon.setImageResource(model.bottomIcon);
        }

        // The rule is removed explicitly in the else branch so the icon sits at the default
        // position when bottomGravity is false. The cast needs the icon's parent in the layout to
        // be a RelativeLayout.
        if (model.bottomGravity) {
            ((RelativeLayout.LayoutParams) ivBottomIcon.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            ((RelativeLayout.LayoutParams) ivBottomIcon.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }
}
