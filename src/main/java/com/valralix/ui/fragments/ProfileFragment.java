/*
 * Shows one user's profile: a header with avatar, blurred cover, counters and friend/follow state,
 * above a tabbed pager of About, Timeline, Following and Friends pages. newInstance stores the
 * target user and whether it is the signed-in user. onCreateFragment binds views and builds the
 * screen with only the About page. When the entry animation from the first page ends,
 * loadOtherProfile fetches the server copy, swaps it into `user`, marks it reloaded and rebuilds
 * the pager with all four pages. For someone else's profile it also shows follow, friend and gift
 * controls, a popup for block, unblock, message and report, and a sliding gift drawer whose
 * purchases are charged against the session user's diamonds.
 */
package com.valralix.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.GlideException;
import com.valralix.R;
import com.valralix.events.FriendAction;
import com.valralix.models.UserModel;
import com.valralix.models.gift.GiftModel;
import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.UserDBModel;
import com.valralix.models.message.socket.ChatSocketUtils;
import com.valralix.models.message.socket.EmitUtils;
import com.valralix.models.message.socket.SynDataBySocket;
import com.valralix.models.response.OtherProfileResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.data.session.SessionManager;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.ProfileActivity;
import com.valralix.ui.dialogs.AddFriendDialog;
import com.valralix.ui.dialogs.CancelableDialogFragment;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.fragments.message.MessengerChatFragment;
import com.valralix.ui.fragments.myprofile.TopUpFragment;
import com.valralix.ui.fragments.profile.ProfileAboutFragment;
import com.valralix.ui.fragments.profile.ProfileFollowingFragment;
import com.valralix.ui.fragments.profile.ProfileFriendFragment;
import com.valralix.ui.fragments.profile.ProfileTimelineFragment;
import com.valralix.ui.widgets.adapter.gift.GiftPagerAdapter;
import com.valralix.ui.widgets.views.b.AppBarStateListener;
import com.valralix.utils.DeviceUtils;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.ImageUtils;
import com.valralix.utils.KeyboardUtils;
import com.valralix.utils.StringUtils;
import com.valralix.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for one user's profile; it is its own popup-menu listener, and it listens to the
 * timeline page so the heart total reported there updates the header.
 */
public class ProfileFragment extends UserActionFragment implements PopupMenu.OnMenuItemClickListener, ProfileTimelineFragment.TimelineListener {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.iv_profile_setting)
    ImageView ivSetting;
    @BindView(R.id.htab_appbar)
    AppBarLayout htabAppbar;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_full_name)
    TextView tvFullName;
    @BindView(R.id.tv_num_followers)
    TextView tvNumFollowers;
    @BindView(R.id.tv_level)
    TextView tv_level;
    @BindView(R.id.tv_hearts)
    TextView tv_hearts;
    @BindView(R.id.tv_profile_timeline)
    TextView tv_profile_timeline;
    @BindView(R.id.tv_profile_following)
    TextView tv_profile_following;
    @BindView(R.id.tv_profile_friends)
    TextView tv_profile_friends;
    @BindView(R.id.tv_profile_about)
    TextView tv_profile_about;
    @BindView(R.id.profile_tab_timeline)
    View profile_tab_timeline;
    @BindView(R.id.profile_tab_following)
    View profile_tab_following;
    @BindView(R.id.profile_tab_friends)
    View profile_tab_friends;
    @BindView(R.id.profile_tab_about)
    View profile_tab_about;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.iv_cover_show)
    ImageView ivBlurred;
    @BindView(R.id.cover_layout)
    RelativeLayout coverLayout;
    @BindView(R.id.tv_diamond_balance)
    TextView tvDiamondBalance;
    @BindView(R.id.giftBottomLayout)
    View giftBottomLayout;
    @BindView(R.id.layout_other_profile)
    View layoutOtherProfile;
    @BindView(R.id.tv_profile_follow)
    TextView tvFollow;
    @BindView(R.id.tv_profile_add_friend)
    TextView tvAddFriend;
    /**
     * Built again by every setupPager call, so each reload gets an adapter whose pages receive the
     * current `user`; null until initViews runs, which onTabButtonClicked checks.
     */
    ProfilePagerAdapter pagerAdapter;
    /**
     * Created only by setupGiftPager, which runs only for other users' profiles; reloadGiftData
     * writes to it.
     */
    GiftPagerAdapter giftAdapter;
    /**
     * The session's signed-in user; its level and diamondNumber decide whether a gift can be sent,
     * and it is re-read from the session in onCreateFragment and onAnimationEnded.
     */
    UserModel currentUser;

    /**
     * Page index shared by the pager and the tab strip: 0 About, 1 Timeline, 2 Following, 3
     * Friends, matching ProfilePagerAdapter.getItem.
     */
    private int currentTab = 0;
    /**
     * Makes bindUserInfo call checkFriendStatus for an incoming request at most once per fragment
     * instance, because bindUserInfo runs on every reload and data change.
     */
    private boolean friendStatusChecked = false;
    /**
     * Set by newInstance; it starts as true, so a fragment created some other way is laid out as
     * the user's own profile.
     */
    private boolean isOwnProfile = true;
    /**
     * Profile being shown; loadOtherProfile replaces it with the server copy on success, and the
     * pager pages read it when they are created.
     */
    UserModel user;
    /**
     * Created on the first Report tap and kept, so later taps and the retry path reopen the same
     * dialog instance.
     */
    private CancelableDialogFragment reportDialog;

    /**
     * Reads user.id directly, so the argument must be non-null; equality with the session user id
     * selects the own-profile layout.
     */
    public static ProfileFragment newInstance(UserModel user) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.user = user;
        fragment.isOwnProfile = user.id == SessionManager.CURRENT.getUserId();
        return fragment;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected void onCreateFragment(View view) {
        // Views must be bound before initViews touches them, and currentUser must be set before
        // initViews reaches updateDiamondBalance, which reads currentUser.diamondNumber.
        ButterKnife.bind(this, view);
        currentUser = SessionManager.CURRENT.getUser();
        initViews();
        // Records the profile view in analytics under the viewed username.
        getMixpanelManager().trackViewProfile(user.username);
    }

    /**
     * Read by setupPager when the pager is built, so a value set before creation or before a
     * reload picks the page that opens; the page-change listener overwrites it on every swipe.
     */
    public void setCurrentTab(int tab) {
        this.currentTab = tab;
    }

    /**
     * Swaps the shown user without redrawing anything and without recomputing isOwnProfile; call
     * bindUserInfo afterwards to refresh the header.
     */
    public void setUser(UserModel user) {
        this.user = user;
    }

    public UserModel getUser() {
        return this.user;
    }

    /**
     * Sets up app bar, settings icon, pager listener and cover size, then fills the header; until
     * `user` is marked reloaded the pager created at the end holds only the About page.
     */
    public void initViews() {
        htabAppbar.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, ScrollState state) {
                if (state == ScrollState.COLLAPSED) {
                    tvToolbarTitle.setText("");
                } else {
                    tvToolbarTitle.setText("");
                }
            }
        });
        // Own profiles hide the settings icon; other profiles show it as a "more" icon that opens
        // the options popup in onButtonClicked.
        if (isOwnProfile) {
            ivSetting.setVisibility(View.GONE);
        } else {
            ivSetting.setVisibility(View.VISIBLE);
            ivSetting.setImageResource(R.drawable.ic_more_more);
        }

        // Keeps currentTab and the tab highlight in step when the user swipes between pages
        // instead of tapping a tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                updateTabSelection();
            }
        });

        // Cover height is fixed to two-thirds of the screen width, e.g. a 1080 px wide screen
        // gives 1080 * 2 / 3 = 720 px; the layout params are changed in place before the first
        // layout pass.
        coverLayout.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 2 / 3;

        updateTabSelection();
        updateDiamondBalance();
        bindUserInfo();
        // The gift drawer only exists for other users; own profiles never get a giftAdapter.
        if (!isOwnProfile) {
            setupGiftPager();

        }
        setupPager();
    }

    public void setupPager() {
        pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab, false);
    }

    /**
     * Any friend action reported to this fragment just redraws the header from `user`.
     */
    @Override
    protected void fragmentModelChanged(Object model, FriendAction action) {
        bindUserInfo();
    }

    /**
     * Data-set changes of any name also only redraw the header.
     */
    @Override
    protected void fragmentDataSetChanged(String... dataNames) {
        bindUserInfo();
    }

    /**
     * Re-reads the session user on every animation end so a balance changed elsewhere, such as
     * after a top-up, is shown. Only an entry from the first page starts the reload; the spinner
     * shown here is hidden by both loadOtherProfile callbacks. Other users' profiles also refresh
     * the gift catalogue.
     */
    @Override
    protected void onAnimationEnded(boolean fromFirstPage) {
        super.onAnimationEnded(fromFirstPage);
        currentUser = SessionManager.CURRENT.getUser();
        updateDiamondBalance();
        if (fromFirstPage) {
            showLoading();
            loadOtherProfile();
            if (!isOwnProfile) {
                showHomeTab();
            }
        }
    }

    /**
     * Selects both the tab container and its label so both selector states change together; for
     * 0–3 exactly one tab is selected, and any other value leaves all four unselected.
     */
    public void updateTabSelection() {
        profile_tab_about.setSelected(currentTab == 0);
        profile_tab_timeline.setSelected(currentTab == 1);
        profile_tab_following.setSelected(currentTab == 2);
        profile_tab_friends.setSelected(currentTab == 3);
        tv_profile_about.setSelected(currentTab == 0);
        tv_profile_timeline.setSelected(currentTab == 1);
        tv_profile_following.setSelected(currentTab == 2);
        tv_profile_friends.setSelected(currentTab == 3);
    }

    /**
     * Does nothing without a user; otherwise fills names and counters, then switches between the
     * own-profile and other-profile layouts and loads the images.
     */
    public void bindUserInfo() {
        if (user == null) {
            return;
        }
        tvUsername.setText(user.username);
        // A missing or empty full name hides its line instead of leaving a blank row.
        if (TextUtils.isEmpty(user.fullName)) {
            tvFullName.setVisibility(View.GONE);
        } else {
            tvFullName.setVisibility(View.VISIBLE);
            tvFullName.setText(user.fullName);
        }
        tvNumFollowers.setText(getString(R.string.followers_formatted, user.followNumber));
        tv_level.setText(String.valueOf(user.level));
        tv_hearts.setText(String.valueOf(user.likesOfUser));
        // On the own profile the follow/friend/gift row is hidden and the hearts counter gets 68
        // dp of bottom padding; other profiles clear that padding.
        if (isOwnProfile) {
            layoutOtherProfile.setVisibility(View.GONE);
            tv_hearts.setPadding(0, 0, 0, (int) DeviceUtils.dp2Px(getBaseActivity(), 68));
        } else {
            layoutOtherProfile.setVisibility(View.VISIBLE);
            tv_hearts.setPadding(0, 0, 0, 0);
            // The follow button shows its current state: "following" with the filled icon, or
            // "follow" with the plain one.
            if (user.isFollow) {
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sm_followed, 0, 0, 0);
                tvFollow.setText(R.string.following);
            } else {
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sm_follow, 0, 0, 0);
                tvFollow.setText(R.string.follow);
            }
            // Friend status strings are compared without regard to case; a null or unknown status
            // falls through to the plain "add friend" state, because equalsIgnoreCase on a literal
            // returns false for null.
            if ("friend".equalsIgnoreCase(user.friendStatus)) {
                tvAddFriend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_friend_sm_active, 0, 0, 0);
                tvAddFriend.setText(R.string.friends);
            } else if ("you_received".equalsIgnoreCase(user.friendStatus)) {
                tvAddFriend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_friend_sm_requested, 0, 0, 0);
                tvAddFriend.setText(R.string.respond);
                // For an incoming request the inherited friend-status check runs once on its own;
                // later rebinds only redraw the "respond" label.
                if (!friendStatusChecked) {
                    checkFriendStatus(user);
                    friendStatusChecked = true;
                }
            } else if ("you_sent".equalsIgnoreCase(user.friendStatus)) {
                tvAddFriend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_friend_sm_requested, 0, 0, 0);
                tvAddFriend.setText(R.string.cancel);
            } else {
                tvAddFriend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_friend_sm, 0, 0, 0);
                tvAddFriend.setText(R.string.add_friend);
            }
        }
        // Glide loads the avatar into the cover view, with the dark placeholder used both while
        // loading and on error.
        com.bumptech.glide.Glide.with(getBaseActivity())
                .load(user.avatar)
                .apply(RequestOptions.placeholderOf(R.drawable.place_holder_dark).error(R.drawable.place_holder_dark))
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Only bitmap results are blurred (radius 8, 4x downsampling, off the main
                        // thread) into the cover backdrop; other drawable types leave the backdrop
                        // as it was.
                        if (resource instanceof BitmapDrawable) {
                            jp.wasabeef.blurry.Blurry.with(getBaseActivity())
                                    .radius(8)
                                    .sampling(4)
                                    .async().from(((BitmapDrawable)resource).getBitmap())
                                    .into(ivBlurred);
                        }
                        // Returning false from both callbacks lets Glide go on to set the image or
                        // the error drawable on the cover as usual.
                        return false;
                    }
                })
                .into(ivCover);

        // The same avatar URL is also loaded into the round avatar view through the app's image
        // helper.
        ImageUtils.setImageUrl(getActivity(), ivAvatar, user.avatar);
    }

    /**
     * When a new conversation was created, it saves both participants (the viewed user and the
     * session user) to the local database and then opens the chat. Opening is posted to the UI
     * thread, so this method may be called from a background thread.
     */
    public void startConversation(ConversationDBModel conversations, boolean isCreateNew) {
        if (isCreateNew) {
            List<UserDBModel> list = new ArrayList<>();
            UserDBModel otherUser = new UserDBModel();
            otherUser.user_id = user.id;
            otherUser.username = user.username;
            otherUser.name = user.name;
            otherUser.avatar = user.avatar;
            list.add(otherUser);

            // This local shadows the currentUser field; its values come straight from the session
            // rather than from the field.
            UserDBModel currentUser = new UserDBModel();
            currentUser.user_id = SessionManager.CURRENT.getUserId();
            currentUser.username = SessionManager.CURRENT.getUser().username;
            currentUser.name = SessionManager.CURRENT.getUser().name;
            currentUser.avatar = SessionManager.CURRENT.getUser().avatar;
            list.add(currentUser);

            SynDataBySocket.getInstance().insertUserToDb(list);

            runOnUiThread(() -> openChat(conversations));
        }
    }

    private void openChat(ConversationDBModel conversations) {
        switchFragment(MessengerChatFragment.newInstance(conversations));
    }

    /**
     * Handles the options popup built in onButtonClicked; the four known ids return true, and
     * anything else returns false so other handlers can act.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_block:
                // Block and unblock both ask for confirmation first; only the positive button
                // continues, in onBlockConfirmed or onUnblockConfirmed.
                DialogUtils.getYesNoAlertDialog(getActivity(), R.string.message_block_user, (dialog, which) -> {
                    onBlockConfirmed(dialog, which);
                }).show();
                return true;
            case R.id.action_unblock:
                DialogUtils.getYesNoAlertDialog(getActivity(), R.string.message_unblock_user, (dialog, which) -> {
                    onUnblockConfirmed(dialog, which);
                }).show();
                return true;
            case R.id.action_send_message:
                // A conversation request is emitted only while the chat socket is connected. The
                // receiver list holds the session user and the viewed user, and two fresh random
                // UUIDs are generated for each request.
                if (ChatSocketUtils.getInstance().isConnected()) {
                    ArrayList<Long> receiver = new ArrayList();
                    receiver.add(SessionManager.CURRENT.getUserId());
                    receiver.add(user.id);
                    EmitUtils.createConversation("",
                            receiver,
                            false,
                            "",
                            SessionManager.CURRENT.getUserId(),
                            SessionManager.CURRENT.getUserId(),
                            UUID.randomUUID().toString(), "", UUID.randomUUID().toString(), "");
                } else {
                    // Offline: the user sees a network alert, and the failed socket check is
                    // logged as an error event.
                    showAlert(R.string.error_message_network_connection_error);
                    String error = "ChatSocketUtils.getInstance().isConnected() is false";
                    getMixpanelManager().trackError(getString(R.string.error_message_something_went_wrong), "ProfileFragment".concat(" onMenuItemClick: ").concat(error));
                }
                return true;
            case R.id.action_report:
                // The report dialog is built once and reused; its listener works on `user` and
                // reportDialog as they stand when a callback runs.
                if (reportDialog == null) {
                    reportDialog = AddFriendDialog.newInstance(user, getString(R.string.report_hint), new AddFriendDialog.AddFriendListener() {
                        @Override
                        public void onSubmit(String description) {
                            // A description that is blank after trimming is not sent; the retry
                            // dialog reopens the same report dialog if the positive button is
                            // chosen.
                            if (TextUtils.isEmpty(description.trim())) {
                                DialogUtils.getRetryCancelAlertDialog(getActivity(), R.string.report_hint, (dialog, which) -> {
                                    onRetryConfirmed(dialog, which);
                                }).show();
                            } else {
                                showLoading();
                                // Sends the report with the loading spinner shown, and hides it in
                                // both callbacks.
                                manageCall(ApiClient.getClientApi().reportUser(user.id, description)).enqueue(new Callback<ResultResponse>() {
                                    @Override
                                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                                        hideLoading();
                                        // Success shows a confirmation; otherwise a non-empty
                                        // server message is shown, and if there is none the call
                                        // falls back to onFailure with nulls, so
                                        // commonErrorRequest receives a null throwable.
                                        if ((response.body() != null) && response.body().isSuccess()) {
                                            showAlert(R.string.report_successfully);
                                        } else {
                                            ResultResponse resultResponse = response.body();
                                            if (resultResponse != null && resultResponse.message != null && !resultResponse.message.isEmpty()) {
                                                showAlert(resultResponse.message);
                                            } else {
                                                onFailure(null, null);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                                        hideLoading();
                                        commonErrorRequest(t);
                                    }
                                });
                            }
                        }

                        private void onRetryConfirmed(AlertDialog dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                reportDialog.show(getFragmentManager(), "ReportUserDialog");
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                // Shown under a fixed tag on every Report tap, including the first.
                reportDialog.show(getFragmentManager(), "ReportUserDialog");
                return true;
            default:
                return false;
        }
    }

    private void onBlockConfirmed(AlertDialog dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            blockUser();
        }
    }

    private void onUnblockConfirmed(AlertDialog dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            unblockUser();
        }
    }

    /**
     * On success the local isBlock flag flips, so the next popup offers Unblock instead of Block.
     * An unsuccessful body is routed to onFailure with nulls, which is why the log message handles
     * a null throwable.
     */
    private void blockUser() {
        showLoading();
        manageCall(ApiClient.getClientApi().blockUser(user.id)).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if ((response.body() != null) && response.body().isSuccess()) {
                    hideLoading();
                    user.isBlock = true;
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                hideLoading();
                showAlert(R.string.error_message_something_went_wrong);
                getMixpanelManager().trackFailure(getString(R.string.error_message_something_went_wrong), "ProfileFragment".concat(" blockUserApi.onFailure: ").concat(String.valueOf(t != null ? t.getMessage() : null)));
            }
        });
    }

    private void unblockUser() {
        // The unblock endpoint takes a JSON body of the form {"block_id": <id>} sent as
        // application/json, unlike blockUser, which passes the id directly.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("block_id", user.id);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
            showLoading();
            manageCall(ApiClient.getClientApi().unBlocked(body)).enqueue(new Callback<ResultResponse>() {
                @Override
                public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                    // Success clears isBlock so the popup offers Block again; an unsuccessful body
                    // goes to onFailure, which hides the spinner and alerts.
                    if ((response.body() != null) && response.body().isSuccess()) {
                        hideLoading();
                        user.isBlock = false;
                    } else {
                        onFailure(null, null);
                    }
                }

                @Override
                public void onFailure(Call<ResultResponse> call, Throwable t) {
                    hideLoading();
                    showAlert(R.string.error_message_something_went_wrong);
                    getMixpanelManager().trackFailure(getString(R.string.error_message_something_went_wrong), "ProfileFragment".concat(" unblockUserApi.onFailure(): ").concat(String.valueOf(t != null ? t.getMessage() : null)));
                }
            });
        } catch (JSONException e) {
            // Building the JSON failed before any request was sent; the toast and log are skipped
            // if the fragment is no longer attached.
            e.printStackTrace();
            if (getActivity() != null) {
                showToast(R.string.error_message_something_went_wrong);
                getMixpanelManager().trackFailure(getString(R.string.error_message_something_went_wrong), "ProfileFragment".concat(" unblockUserApi.onFailure(): ").concat(String.valueOf(e.getMessage())));
            }
        }
    }

    /**
     * Back inside ProfileActivity closes the whole activity, and back over a viewer or stream
     * fades out the overlay; in every other case the base class decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getActivity() instanceof ProfileActivity) {
                finishActivity();
                return true;
            } else if (isViewProfileFromViewerOrStream()) {
                hideOtherProfileOverlay();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fades the activity's content frame from fully opaque to transparent over the platform's
     * short animation time, then sets it GONE. Alpha is reset to 1 first so the fade always starts
     * visible, and it is left at 0, so whoever shows the frame again must restore it.
     * getActivity() must be non-null here.
     */
    private void hideOtherProfileOverlay() {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        View frame_content = getActivity().findViewById(R.id.frame_content);
        frame_content.setAlpha(1);
        frame_content.animate()
                .alpha(0)
                .setDuration(shortAnimTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        frame_content.setVisibility(View.GONE);
                    }
                });
    }

    @OnClick({R.id.iv_profile_back, R.id.iv_profile_setting})
    public void onButtonClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_profile_setting:
                // The popup is rebuilt on each tap, so item visibility always follows the current
                // `user` and viewing context.
                PopupMenu popup = new PopupMenu(getActivity(), ivSetting);
                popup.setOnMenuItemClickListener(this);
                popup.inflate(R.menu.options_other_profile);
                Menu menu = popup.getMenu();
                // Send Message is hidden when viewing from a viewer or stream, and also for anyone
                // who is not a friend; the second check can only hide, never show.
                menu.findItem(R.id.action_send_message).setVisible(!isViewProfileFromViewerOrStream());
                if (!"friend".equalsIgnoreCase(user.friendStatus)) {
                    menu.findItem(R.id.action_send_message).setVisible(false);
                }

                // Exactly one of Block and Unblock is offered, based on the local isBlock flag
                // that blockUser and unblockUser update.
                if (this.user.isBlock) {
                    menu.findItem(R.id.action_block).setVisible(false);
                } else {
                    menu.findItem(R.id.action_unblock).setVisible(false);
                }
                popup.show();
                break;
            // Back arrow: close the activity, fade out the overlay, or pop this fragment, in that
            // order of checks.
            case R.id.iv_profile_back:
                if (getActivity() instanceof ProfileActivity) {
                    finishActivity();
                } else if (isViewProfileFromViewerOrStream()) {
                    hideOtherProfileOverlay();
                } else {
                    finishFragment();
                }
                break;
        }
    }

    @OnClick({R.id.tv_profile_add_friend, R.id.tv_profile_follow, R.id.tv_profile_send_gift})
    public void onOtherProfileButtonClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_profile_add_friend:
                getMixpanelManager().trackAddFriendClicked(user.username);
                // Add-friend taps hand the decision to the inherited friend-status check, which
                // receives the current `user`.
                checkFriendStatus(user);
                break;
            case R.id.tv_profile_follow:
                processFollowAction(user);
                getMixpanelManager().trackFollowClicked(user.username);
                break;
            case R.id.tv_profile_send_gift:
                getMixpanelManager().trackEvent("User profile send gift clicked");
                // This button only opens the drawer; it is closed by an outside touch, by back, or
                // through toggleGiftLayout.
                if (giftBottomLayout.getVisibility() != View.VISIBLE) {
                    toggleGiftLayout();
                }
                break;
        }
    }

    @OnClick({R.id.profile_tab_about, R.id.profile_tab_timeline, R.id.profile_tab_following, R.id.profile_tab_friends})
    public void onTabButtonClicked(View v) {
        // Tab taps are ignored before the pager exists, and also for pages the adapter does not
        // have yet: before the reload getCount is 1, so only About (index 0) can be reached.
        if (pagerAdapter == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.profile_tab_about:
                getMixpanelManager().trackEvent("User profile about clicked");
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.profile_tab_timeline:
                getMixpanelManager().trackEvent("User profile timeline clicked");
                if (pagerAdapter.getCount() > 1) {
                    viewPager.setCurrentItem(1, true);
                }
                break;
            case R.id.profile_tab_following:
                getMixpanelManager().trackEvent("User profile following clicked");
                if (pagerAdapter.getCount() > 2) {
                    viewPager.setCurrentItem(2, true);
                }
                break;
            case R.id.profile_tab_friends:
                getMixpanelManager().trackEvent("User profile friends clicked");
                if (pagerAdapter.getCount() > 3) {
                    viewPager.setCurrentItem(3, true);
                }
                break;
        }
    }

    @OnClick({R.id.tv_top_up})
    public void onTopUpClicked() {
        // Opens the top-up screen; onAnimationEnded later re-reads the session balance when this
        // fragment shows again.
        switchFragment(TopUpFragment.newInstance());
    }

    /**
     * Fetches the server copy of the profile. On success it replaces `user`; otherwise the body,
     * possibly null, goes to checkSuspended. Either way the user is then marked reloaded, and the
     * header and pager are rebuilt, which raises the page count from 1 to 4.
     */
    public void loadOtherProfile() {
        manageCall(ApiClient.getClientApi().getOtherProfile(this.user.id)).enqueue(new Callback<OtherProfileResponse>() {
            @Override
            public void onResponse(Call<OtherProfileResponse> call, Response<OtherProfileResponse> response) {
                hideLoading();
                if ((response.body() != null) && response.body().isSuccess()) {
                    user = response.body().data.user;
                } else {
                    checkSuspended(response.body());
                }
                user.reLoaded = true;
                bindUserInfo();
                setupPager();
            }

            @Override
            public void onFailure(Call<OtherProfileResponse> call, Throwable t) {
                hideLoading();
                // A network failure only shows a toast and logs, and only while attached; `user`
                // stays as it was and the pager keeps its current pages.
                if (getActivity() != null) {
                    showToast(R.string.error_message_no_network_connection);
                    getMixpanelManager().trackFailure(getString(R.string.error_message_no_network_connection), "ProfileFragment".concat(" getProfile.onFailure(): ").concat(String.valueOf(t.getMessage())));
                }
            }
        });
    }

    /**
     * A finger-down outside the open gift drawer closes it and consumes the event, so the tap does
     * not also reach whatever lies under the finger.
     */
    @Override
    protected boolean onDispatchTouchEvent(MotionEvent ev) {
        if ((ev.getAction() == MotionEvent.ACTION_DOWN) && handleOutsideTouch(ev)) {
            return true;
        }
        return super.onDispatchTouchEvent(ev);
    }

    /**
     * @return true if touch outside gift layout, false if otherwise.
     */
    private boolean handleOutsideTouch(MotionEvent ev) {
        // With the drawer gone there is nothing to close, so the touch passes through.
        if (giftBottomLayout.getVisibility() == View.GONE) {
            return false;
        }
        Rect outRect = new Rect();
        // Compares the drawer's global visible rectangle with the raw touch coordinates; a touch
        // inside the drawer returns false so the gifts stay clickable.
        giftBottomLayout.getGlobalVisibleRect(outRect);
        if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
            hideGiftLayout();
            return true;
        }
        return false;
    }

    /**
     * @return true if hide gift layout, false if otherwise.
     */
    private boolean hideGiftLayout() {
        // Returns whether anything was closed; onKeyUp uses this so the first back press closes
        // the drawer instead of leaving the screen.
        if (giftBottomLayout.getVisibility() == View.VISIBLE) {
            hideGiftLayoutAnimated(giftBottomLayout);
            return true;
        }
        return false;
    }

    private void updateDiamondBalance() {
        // Shows the session user's diamond count as formatted by StringUtils; currentUser must
        // already be set.
        tvDiamondBalance.setText(StringUtils.formattedNumber(currentUser.diamondNumber));
    }

    /**
     * Links the drawer's tab strip to its own inner pager (this local shadows the profile pager
     * field), uses the same colour for selected and unselected tab text, and fills the adapter
     * from the gift categories and gifts cached in the session.
     */
    private void setupGiftPager() {
        TabLayout tabLayout = giftBottomLayout.findViewById(R.id.sliding_tabs);
        ViewPager viewPager = giftBottomLayout.findViewById(R.id.viewpager);
        tabLayout.setupWithViewPager(viewPager);
        int tabColor = ViewUtils.getColor(getApplicationContext(), R.color.color_white_three);
        tabLayout.setTabTextColors(tabColor, tabColor);
        tabLayout.setSelectedTabIndicatorColor(ViewUtils.getColor(getApplicationContext(), R.color.background_white));
        giftAdapter = new GiftPagerAdapter(getChildFragmentManager());
        giftAdapter.setCategories(SessionManager.CURRENT.giftCategories);
        giftAdapter.setGifts(SessionManager.CURRENT.gifts);
        giftAdapter.setListener((recyclerView, viewHolder, view, i, object, isLongClick) -> {
            onGiftClicked(recyclerView, viewHolder, view, i, object, isLongClick);
        });
        viewPager.setAdapter(giftAdapter);
    }

    private void onGiftClicked(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, View view, int i, Object object, boolean isLongClick) {
        // The adapter's listener passes the clicked item as Object; it is cast to GiftModel. The
        // level check runs first, then the price check.
        final GiftModel gift = (GiftModel)object;
        // E.g. a level-5 user tapping a gift with levelUse 10 gets the level dialog; at level 10
        // or above the check passes.
        if (currentUser.level < gift.levelUse) {
            DialogUtils.getOkAlertDialog(getActivity(), R.string.not_enough_level).show();
            return;
        }
        // E.g. 40 diamonds against a price of 50 shows the not-enough-diamonds dialog; 50 or more
        // continues to the confirmation.
        if (currentUser.diamondNumber < gift.price) {
            DialogUtils.getOkAlertDialog(getActivity(), R.string.not_enough_diamon).show();
            return;
        }
        // The confirmation names the gift and the recipient; only the positive button sends it, in
        // onSendGiftConfirmed.
        String message = getString(R.string.message_send_gift, gift.name, user.username);
        DialogUtils.getOkCancelAlertDialog(getActivity(), message, (dialog, which) -> {
            onSendGiftConfirmed(gift, dialog, which);
        }).show();
    }

    private void onSendGiftConfirmed(GiftModel gift, AlertDialog alertDialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            sendGift(gift);
        }
    }

    private void sendGift(final GiftModel gift) {
        // Sends exactly one of the chosen gift to the viewed user.
        manageCall(ApiClient.getClientApi().sendGift(this.user.id, gift.id, 1)).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if ((response.body() != null) && response.body().isSuccess()) {
                    // On success the price is taken off the local balance, e.g. 120 − 50 = 70,
                    // saved back to the session so other screens see it, and shown; the profile is
                    // then reloaded to refresh the recipient's counters.
                    currentUser.diamondNumber -= gift.price;
                    SessionManager.CURRENT.setUser(currentUser);
                    updateDiamondBalance();
                    showAlert(R.string.message_send_gift_successfully);
                    loadOtherProfile();
                } else {
                    ResultResponse resultResponse = response.body();
                    // Error handling matches the report flow: a non-empty server message is shown
                    // as is, and otherwise the generic error path runs through onFailure with
                    // nulls.
                    if (resultResponse != null && resultResponse.message != null && !resultResponse.message.isEmpty()) {
                        showAlert(resultResponse.message);
                    } else {
                        onFailure(null, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                commonErrorRequest(t);
            }
        });
    }

    /**
     * The timeline page reports the heart total; storing it on `user` keeps it correct on later
     * rebinds, not just in the label.
     */
    @Override
    public void onPageRequested(int hearts) {
        user.likesOfUser = hearts;
        tv_hearts.setText(String.valueOf(user.likesOfUser));
    }

    /**
     * Pager of the four profile pages. It is a state adapter, so pages are created on demand and
     * given the current `user` when made; this is why loadOtherProfile builds a new adapter after
     * replacing `user`. Page titles are empty because the tabs are separate views that
     * updateTabSelection controls.
     */
    class ProfilePagerAdapter extends FragmentStatePagerAdapter {

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return ProfileAboutFragment.newInstance(ProfileFragment.this, user);
                case 1:
                    // Registers this fragment as the timeline listener so heart counts flow back
                    // through onPageRequested.
                    ProfileTimelineFragment timelineFragment = ProfileTimelineFragment.newInstance(ProfileFragment.this, user);
                    timelineFragment.setTimelineListener(ProfileFragment.this);
                    return timelineFragment;
                case 2:
                    return ProfileFollowingFragment.newInstance(ProfileFragment.this, user);
                // Index 3 and any larger index give the Friends page.
                default:
                    return ProfileFriendFragment.newInstance(ProfileFragment.this, user);
            }
        }

        @Override
        public int getCount() {
            // One page (About) until the profile has been reloaded from the server, then all four.
            return user.reLoaded ? 4 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Loads the gift catalogue through HomeFragment and then refreshes the drawer. continueWith
     * runs whether the load succeeded or failed, so the adapter is re-filled from the session
     * either way. It is only called for other users' profiles, where giftAdapter exists.
     */
    private void showHomeTab() {
        HomeFragment.loadGifts(this).continueWith((task) -> {
            return reloadGiftData(task);
        });
    }

    /**
     * Re-reads the session's gift categories and gifts into the existing adapter and notifies it;
     * the return value is unused by the caller.
     */
    private Void reloadGiftData(Task task) throws Exception {
        giftAdapter.setCategories(SessionManager.CURRENT.giftCategories);
        giftAdapter.setGifts(SessionManager.CURRENT.gifts);
        giftAdapter.notifyDataSetChanged();
        return null;
    }

    private void toggleGiftLayout() {
        // Hides the soft keyboard first so it does not cover the drawer as it slides in.
        KeyboardUtils.hideSoftKeyboard(getActivity());
        if (giftBottomLayout.getVisibility() == View.GONE) {
            showGiftLayout(giftBottomLayout);
        } else {
            hideGiftLayoutAnimated(giftBottomLayout);
        }
    }

    /**
     * Makes the drawer visible and slides it up from 285 dp below its place over 200 ms; the tab
     * helper is attached only once the slide ends.
     */
    private void showGiftLayout(View bottomLayout) {
        bottomLayout.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, DeviceUtils.dp2Px(getApplicationContext(), 285), 0);
        animate.setDuration(200);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linkGiftTabs();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomLayout.startAnimation(animate);
    }

    /**
     * Attaches a new tab helper to the drawer's tab strip and pager each time, with the tab mode
     * left to the helper's automatic adjustment.
     */
    private void linkGiftTabs() {
        TabLayout tabLayout = giftBottomLayout.findViewById(R.id.sliding_tabs);
        ViewPager viewPager = giftBottomLayout.findViewById(R.id.viewpager);
        com.h6ah4i.android.tablayouthelper.TabLayoutHelper tabsLinker = new com.h6ah4i.android.tablayouthelper.TabLayoutHelper(tabLayout, viewPager);
        tabsLinker.setAutoAdjustTabModeEnabled(true);
    }

    /**
     * Back release always consumes the event. While the spinner is showing nothing happens;
     * otherwise an open gift drawer is closed first, and only with no drawer open is the fragment
     * finished.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isShowLoading() && !hideGiftLayout()) {
                finishFragment();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Slides the drawer down by 285 dp over 200 ms. It is marked GONE at once, so
     * handleOutsideTouch and hideGiftLayout treat it as closed from the start of the slide; the
     * end listener sets GONE again and relinks the tabs.
     */
    private void hideGiftLayoutAnimated(View bottomLayout) {
        bottomLayout.setVisibility(View.GONE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, DeviceUtils.dp2Px(getApplicationContext(), 285));
        animate.setDuration(200);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomLayout.setVisibility(View.GONE);
                linkGiftTabs();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomLayout.startAnimation(animate);
    }

}
