package com.valralix.ui.fragments.profile;

import android.view.View;

import com.valralix.models.UserModel;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.myprofile.FollowingFragment;

/**
 * The following tab of a profile: the list of FollowingFragment for the profile's user, shown
 * inside ProfileFragment's pager, below the profile header instead of under a toolbar.
 */
public class ProfileFollowingFragment extends FollowingFragment {

    ProfileFragment profileFragment;
    UserModel user;

    /**
     * Fields are set directly instead of through arguments, as for the other profile tabs.
     */
    public static ProfileFollowingFragment newInstance(ProfileFragment fragment, UserModel user) {
        ProfileFollowingFragment followingFragment = new ProfileFollowingFragment();
        followingFragment.profileFragment = fragment;
        followingFragment.user = user;
        return followingFragment;
    }

    @Override
    protected void onCreateFragment(View rootView) {
        super.onCreateFragment(rootView);
        // The profile header above the pager stands in for the toolbar.
        mViewHeaderContainer.setVisibility(View.GONE);
        // The list belongs to the profile's user, not to the signed-in one.
        currentUser = user;
    }

    @Override
    protected void onKeyBackPress() {
        // Back is handled by ProfileFragment, which hosts this tab.
    }
}
