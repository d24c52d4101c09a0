/*
 * Shows the signed-in user's profile as a list, routes taps on its rows and tabs to other screens,
 * and builds and shares an invite link. The user passed to newInstance seeds the adapter. After
 * the enter animation, the session user replaces it and loadProfile fetches a fresh copy. That
 * copy is stored back in SessionManager.CURRENT and pushed to the adapter, the same path a
 * swipe-to-refresh takes. Row taps arrive through onItemClickListener, keyed on the string
 * resource in an IntPair's first value. The invite row runs createInviteLink, onShortLinkCreated
 * and shareInvite in turn, guarded by the inviteAllowed flag.
 */
package com.valralix.ui.fragments.myprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.response.ProfileResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.widgets.adapter.MyProfileAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.decoration.BoxItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileFragment extends UserActionFragment implements OnItemClickListener {

    /**
     * The user is set directly on the new instance, so the value lives only in this object.
     * onCreateFragment hands it to the adapter, and onAnimationEnded may replace it with the
     * session user.
     */
    public static MyProfileFragment newInstance(UserModel singleUser) {
        MyProfileFragment fragment = new MyProfileFragment();
        fragment.user = singleUser;
        return fragment;
    }

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout srlProfile;
    @BindView(R.id.recyclerView)
    RecyclerView rvProfile;
    @BindView(R.id.iv_profile_setting)
    ImageView ivSetting;


    /**
     * Created in onCreateFragment, so onAnimationEnded and the loadProfile callbacks rely on it
     * already being set.
     */
    MyProfileAdapter adapter;
    /**
     * Seeded by newInstance, then overwritten by the session user and by each successful profile
     * load. The my-profile row and the following and friends tabs pass whatever value it holds at
     * tap time.
     */
    UserModel user;
    // [START declare_dynamic_links]
    private final String dynamicLinkDomain = "links.example";
    private final String appStoreId = "YOUR_APP_STORE_ID";
    // [END declare_dynamic_links]

    @Override
    protected int getContentResId() {
        return R.layout.fragment_my_profile;
    }

    @Override
    protected void onCreateFragment(View view) {
        // Binding must come first: every @BindView field used below is null until ButterKnife.bind
        // runs.
        ButterKnife.bind(this, view);
        ivSetting.setVisibility(View.VISIBLE);
        ivSetting.setImageResource(R.drawable.ic_settings_icon);
        rvProfile.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvProfile.addItemDecoration(
                new BoxItemDecoration(0));
        adapter = new MyProfileAdapter(user, getMixpanelManager());
        adapter.setOnItemClickListener(this);
        rvProfile.setAdapter(adapter);
        // A pull to refresh only calls loadProfile; the spinner is cleared from that call's
        // callbacks.
        srlProfile.setOnRefreshListener(() -> refreshProfile());
        getMixpanelManager().trackEvent("Profile visited");
    }


    private void refreshProfile() {
        loadProfile();
    }

    @Override
    protected void onAnimationEnded(boolean isAnimatedIn) {
        super.onAnimationEnded(isAnimatedIn);
        // Acts only on the enter animation, and only when a session user response exists. The
        // adapter is switched to the cached session user at once, then loadProfile fetches the
        // current one. If the session response is null, nothing is loaded and the list keeps the
        // user from newInstance.
        if (isAnimatedIn) {
            if (SessionManager.CURRENT.getUserResponse() != null) {
                this.user = SessionManager.CURRENT.getUserResponse().data.user;
                adapter.setUser(user);
                adapter.notifyDataSetChanged();
                loadProfile();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboardDelay(500);
    }

    public void loadProfile() {
        Call<ProfileResponse> call = manageCall(ApiClient.getClientApi().getProfile());

        call.enqueue(new Callback<ProfileResponse>() {
                         @Override
                         public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                             // A body with data counts as success: the profile is saved to the
                             // session, flagged reLoaded after setUser, and given to the adapter.
                             // Any other body, including a null one, goes to checkSuspended
                             // instead, and the adapter keeps its current user.
                             if (response.body() != null && response.body().data != null) {
                                 user = response.body().data;
                                 SessionManager.CURRENT.setUser(user);
                                 user.reLoaded = true;
                                 adapter.setUser(user);
                             } else {
                                 checkSuspended(response.body());
                             }

                             // Runs on both branches, so the list redraws and the refresh spinner
                             // stops whatever the body held.
                             adapter.notifyDataSetChanged();
                             runOnUiThread(() -> stopRefreshing());
                         }


                         private void stopRefreshing() {
                             srlProfile.setRefreshing(false);
                         }

                         @Override
                         public void onFailure(Call<ProfileResponse> call, Throwable t) {
                             // If the fragment is no longer attached, returns without touching any
                             // view. Otherwise it stops the spinner, shows the no-network alert
                             // and reports the throwable's message, prefixed with the class name,
                             // through getMixpanelManager().
                             if (getContext() == null) {
                                 return;
                             }
                             runOnUiThread(() -> stopRefreshingOnFail());

                             showAlert(R.string.error_message_no_network_connection);
                             getMixpanelManager().trackError(getString(R.string.error_message_no_network_connection), getClass().getSimpleName() + " getMyProfile: " + t.getMessage());
                         }

                         private void stopRefreshingOnFail() {
                             srlProfile.setRefreshing(false);
                         }
                     }
        );
    }


    /**
     * One handler for both header icons; MyProfileFragment_ViewBinding wires both views to it.
     */
    @OnClick({R.id.iv_profile_back, R.id.iv_profile_setting})
    public void onButonClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_profile_back:
                finishFragment();
                break;
            case R.id.iv_profile_setting:
                getMixpanelManager().trackEvent("Profile settings clicked");
                switchFragment(SettingFragment.newInstance());
                break;
        }
    }

    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder holder, View view, int position, Object item, boolean isSelect) {
        // Rows carry an IntPair whose first value is a string resource id that picks the
        // destination. Any other item is treated as a tap on a profile tab and matched by the
        // clicked view's id. isValidContinueClick can veto a row tap before any case runs.
        if (item instanceof IntPair) {
            if (!isValidContinueClick()) {
                return;
            }

            switch (((IntPair) item).first) {
                case R.string.level:
                    getMixpanelManager().trackEvent("Profile level clicked");
                    switchFragment(LevelFragment.newInstance());
                    break;
                case R.string.received_gifts:
                    getMixpanelManager().trackEvent("Profile received gifts clicked");
                    switchFragment(ReceivedGiftsFragment.newInstance());
                    break;
                case R.string.virtual_wallet:
                    getMixpanelManager().trackEvent("Profile virtual wallet clicked");
                    switchFragment(MyVirtualWalletFragment.newInstance());
                    break;
                case R.string.invite:
                    // inviteAllowed blocks repeated taps while a link is being built. Only
                    // enableInvite sets it back to true, one second after the share chooser opens
                    // or as soon as no link can be built.
                    if (inviteAllowed) {
                        inviteAllowed = false;
                        createInviteLink();
                    }
                    break;
                case R.string.friends_request:
                    getMixpanelManager().trackEvent("Profile friend requests clicked");
                    switchFragment(FriendRequestFragment.newInstance());
                    break;
                case R.string.who_views_my_profile:
                    getMixpanelManager().trackEvent("Profile views clicked");
                    switchFragment(ProfileViewersFragment.newInstance());
                    break;
                case R.string.eth_wallet:
                    switchFragment(EthWalletFragment.newInstance());
                    break;
                case R.string.my_profile:
                    getMixpanelManager().trackEvent("Profile my profile clicked");
                    switchFragment(ProfileFragment.newInstance(user));
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.profile_tab_broadcast:
                    switchFragment(BroadcastsFragment.newInstance());
                    break;
                case R.id.profile_tab_following:
                    ProfileFragment fragment = ProfileFragment.newInstance(user);
                    // The following tab opens ProfileFragment with current tab 2; the friends tab
                    // below uses 3. The tab is set before the fragment is switched in.
                    fragment.setCurrentTab(2);
                    switchFragment(fragment);
                    break;
                case R.id.profile_tab_friends:
                    getMixpanelManager().trackEvent("Profile friends list visited");
                    ProfileFragment friendsFragment = ProfileFragment.newInstance(user);
                    friendsFragment.setCurrentTab(3);
                    switchFragment(friendsFragment);
                    break;
            }
        }
    }

    private void createInviteLink() {
        // Reads the invite code from the session user response. An empty or null code skips link
        // building and reopens the invite row at once through enableInvite.
        String invite_code = SessionManager.CURRENT.getUserResponse().data.user.invite_code;
        if (!TextUtils.isEmpty(invite_code)) {
            String shareDynamicLinkUrl = "https://invite.example/?invited_by=" + invite_code;
            FirebaseDynamicLinks.getInstance()
                    .createDynamicLink()
                    .setLink(Uri.parse(shareDynamicLinkUrl))
                    .setDomainUriPrefix("https://" + dynamicLinkDomain)
                    // Open links with this app on Android
                    .setAndroidParameters(
                            new DynamicLink.AndroidParameters.Builder("com.example.android")
                                    .build())
                    // Open links with com.example.ios on iOS
                    .setIosParameters(
                            new DynamicLink.IosParameters.Builder(
                                    "com.example.ios")
                                    .setAppStoreId(appStoreId)
                                    .build())
                    .buildShortDynamicLink()
                    .addOnSuccessListener(shortDynamicLink -> onShortLinkCreated(shortDynamicLink))
                    .addOnFailureListener(e -> {
                        // On failure, the stack trace is printed, the invite row is re-enabled and
                        // the error goes to commonErrorRequest. Success continues in
                        // onShortLinkCreated.
                        logError(e);
                        enableInvite();
                        commonErrorRequest(e);
                    });
        } else {
            enableInvite();
        }
    }

    private void onShortLinkCreated(ShortDynamicLink shortDynamicLink) {
        Uri shortLink = shortDynamicLink.getShortLink();
        // The short link is kept in inviteLink and then shared as text.
        inviteLink = shortLink;
        shareInvite(inviteLink.toString());
    }

    private static void logError(Exception e) {
        e.printStackTrace();
    }

    private void shareInvite(String invitation) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The shared text is the fixed label followed by the link, so a link L becomes "Invitation
        // Link : L".
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Invitation Link : " + invitation);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "App Invitation");
        startActivity(Intent.createChooser(sendIntent, "Choose app to share"));
        // The chooser is started first. One second later, enableInvite lets the invite row build a
        // new link.
        new Handler().postDelayed(() -> enableInvite(), 1000);
    }

    /**
     * The last short link created; only onShortLinkCreated writes it.
     */
    Uri inviteLink;
    /**
     * Starts true, so the first invite tap is accepted.
     */
    private boolean inviteAllowed = true;

    private void enableInvite() {
        this.inviteAllowed = true;
    }
}
