package com.valralix.ui.fragments.profile;

import android.view.View;
import android.widget.TextView;

import com.valralix.models.UserModel;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.myprofile.FriendsFragment;
import com.valralix.utils.DeviceUtils;

/**
 * The friends tab of a profile: the friends list of FriendsFragment for the profile's user,
 * shown inside ProfileFragment's pager, below the profile header instead of under a toolbar.
 */
public class ProfileFriendFragment extends FriendsFragment {

    TextView tv_empty_data;
    ProfileFragment profileFragment;
    UserModel user;

    /**
     * Fields are set directly instead of through arguments, as for the other profile tabs.
     */
    public static ProfileFriendFragment newInstance(ProfileFragment fragment, UserModel user) {
        ProfileFriendFragment friendFragment = new ProfileFriendFragment();
        friendFragment.profileFragment = fragment;
        friendFragment.user = user;
        return friendFragment;
    }

    @Override
    protected void onCreateFragment(View view) {
        super.onCreateFragment(view);
        // The profile header above the pager stands in for the toolbar.
        mViewHeaderContainer.setVisibility(View.GONE);
        // The list belongs to the profile's user, not to the signed-in one.
        currentUser = user;
        // Keeps the empty text clear of the profile header, as in the timeline tab.
        tv_empty_data.setPadding(0, 0, 0, (int) DeviceUtils.dp2Px(getActivity(), 212.0F));
    }

    @Override
    protected void onKeyBackPress() {
        // Back is handled by ProfileFragment, which hosts this tab.
    }
}
