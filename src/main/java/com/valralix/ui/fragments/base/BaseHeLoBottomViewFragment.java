/*
 * Base class for screens with a bottom navigation bar and optional header widgets. Taps on the bar
 * switch tabs through the shared FragmentStackManager. A centre button animates a small menu with
 * go live and post actions. Header badges show the number of unread conversations from the local
 * database and a notification count fetched from the server. The back stack is fetched in
 * onCreate, and the bar's views are looked up in onViewCreated; both must happen before any tab
 * switch or menu toggle. pendingAction carries one deferred step between a tab tap and a fragment
 * result.
 */
package com.valralix.ui.fragments.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.BadgesResponse;
import com.valralix.models.UserModel;
import com.valralix.models.message.database.ValraLixDatabaseHelper;
import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.PostActivity;
import com.valralix.ui.activities.live.RtmpLiveStreamActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.ListConversationFragment;
import com.valralix.ui.fragments.NearByFragment;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.SearchFragment;
import com.valralix.ui.fragments.SearchUserFragment;
import com.valralix.ui.fragments.myprofile.MyProfileFragment;
import com.valralix.ui.fragments.notification.NotificationFragment;
import com.valralix.ui.widgets.views.AutoResizeTextView;
import com.valralix.utils.DeviceUtils;
import com.valralix.utils.StringUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseHeLoBottomViewFragment extends ToolbarFragment implements View.OnClickListener {

    /**
     * Run once and then cleared when onFragmentResult gets request code 1 or 2. onClick clears it
     * on every bottom bar tap, so an action queued on one tab never runs after the user switches
     * tabs.
     */
    protected Runnable pendingAction;

    protected View messageIcon;
    protected View searchIcon;
    protected View homeIcon;
    protected View nearByIcon;
    /**
     * These header views are bound optionally, so any of them can be null in a layout that lacks
     * them; the code that uses them checks for null first.
     */
    @BindView(R.id.llBadge)
    LinearLayout llBadge;
    @BindView(R.id.tvTitle)
    protected TextView tvTitle;
    @BindView(R.id.tvNotificationNumber)
    protected TextView tvNotificationNumber;
    @BindView(R.id.btnAvatar)
    protected ImageView btnAvatar;
    @BindView(R.id.badgesLayout)
    View badgesLayout;
    private AutoResizeTextView messageNotifyText;
    /**
     * Cached in onCreate; every open method below works on this instance.
     */
    private FragmentStackManager fragmentBackStack;
    protected View liveNowIcon;

    /**
     * Besides being the bar that hideBottomBar and showBottomBar toggle, a non-null value here
     * tells bindViews the bar is already bound.
     */
    private View actionBarBottom;

    protected View menuCenter;
    protected ImageView goLiveIcon;
    protected ImageView postIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentBackStack = getFragmentBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchBadges();
    }

    @Override
    protected void onAnimationEnded(boolean isPushAction) {
        super.onAnimationEnded(isPushAction);
        // Only a push animation refreshes the badges and avatar. The notification fetch runs only
        // if a header badge view exists to show its result.
        if (isPushAction) {
            // refresh badge data
            if (tvNotificationNumber != null) {
                fetchBadges();
            }
            updateUnreadBadge();
            loadAvatar();
        }
    }

    public void updateUnreadBadge() {
        // The database is read on the calling thread, and only the view update is posted to the UI
        // thread.
        int totalUnread = getUnreadConversationCount();
        runOnUiThread(() -> updateNotifyCountOnUi(totalUnread));
    }

    private void updateNotifyCountOnUi(int totalUnread) {
        setNotifyCount(totalUnread);
    }

    public void setNotifyCount(int count) {
        // A count of 0 or less makes the badge INVISIBLE, so it keeps its layout space.
        showCountBadge(messageNotifyText, count);
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater layoutInflater, ViewGroup parent) {
        //NOOP
        return null;
    }

    @Override
    protected View onCreateFooterView(LayoutInflater layoutInflater, ViewGroup parent) {
        // Every subclass gets the bottom action bar as its footer, and bindViews later finds its
        // icons in the fragment's view.
        return safeInflater(layoutInflater, parent, R.layout.widget_action_bar_bottom);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @OnClick(R.id.llBadge)
    @Optional
    void onNotificationClick() {
        getMixpanelManager().track("Homepage notifications clicked");
        switchFragment(NotificationFragment.newInstance());
    }

    @OnClick(R.id.btnSearch)
    @Optional
    void onClickSearch() {
        getMixpanelManager().track("Homepage search clicked");
        // Passes the session's current user to the new fragment.
        switchFragment(SearchUserFragment.newInstance(SessionManager.CURRENT.getUserResponse().data.user));
    }

    @OnClick(R.id.btnAvatar)
    @Optional
    void onClickAvatar() {
        getMixpanelManager().track("Homepage profile clicked");
        switchFragment(MyProfileFragment.newInstance(SessionManager.CURRENT.getUserResponse().data.user));
    }

    public int getUnreadConversationCount() {
        // Counts conversations that have unread messages, not the messages themselves. For
        // example, conversations with 5, 0 and 2 unread give 2. A null or empty table gives 0.
        List<ConversationDBModel> conversationDBModels = ValraLixDatabaseHelper.CONVERSATION_TABLE.getAll();
        int totalUnread = 0;
        if (conversationDBModels != null && !conversationDBModels.isEmpty()) {
            for (ConversationDBModel conversationDBModel : conversationDBModels) {
                if (conversationDBModel.unread_message_count > 0) {
                    totalUnread++;
                }
            }
        }
        return totalUnread;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the current screen as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // returning from posting a video
        if (requestCode == 10001) {
            ProfileFragment profileFragment = ProfileFragment.newInstance(SessionManager.CURRENT.getUserResponse().data.user);
            profileFragment.setCurrentTab(1);
            switchFragment(profileFragment);
        }
    }

    protected void loadAvatar() {
        // Headers without an avatar view skip loading. When the user is not logged in, the image
        // is left as it was.
        if (btnAvatar == null) {
            return;
        }
        if (SessionManager.CURRENT.isLoggedIn()) {
            UserModel user = SessionManager.CURRENT.getUserResponse().data.user;
            if (StringUtils.isUrl(user.avatar)) {
                // The placeholder shows while the image loads and stays if loading fails. A value
                // that is not a URL loads the placeholder directly.
                com.bumptech.glide.Glide.with(getBaseActivity())
                        .load(user.avatar)
                        .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.placeholder_avatar)
                                .error(R.drawable.placeholder_avatar))
                        .into(btnAvatar);
            } else {
                com.bumptech.glide.Glide.with(getBaseActivity())
                        .load(Integer.valueOf(R.drawable.placeholder_avatar))
                        .into(btnAvatar);
            }
        }
    }

    private void showCountBadge(TextView textView, int count) {
        if (textView != null) {
            if (count > 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(String.valueOf(count));
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void bindViews(View footer) {
        // Runs only while actionBarBottom is still null, so once the bar is bound, later calls do
        // nothing. menuCenter and its two icons are used without null checks, so the layout must
        // contain them. The five tab icons are optional.
        if(footer != null && actionBarBottom == null) {
            actionBarBottom = footer.findViewById(R.id.widget_action_bar_bottom);
            liveNowIcon = footer.findViewById(R.id.iv_home_live_now);
            messageIcon = footer.findViewById(R.id.iv_home_message);
            searchIcon = footer.findViewById(R.id.iv_home_search);
            homeIcon = footer.findViewById(R.id.iv_home);
            nearByIcon = footer.findViewById(R.id.iv_home_near_by);
            menuCenter = footer.findViewById(R.id.menu_center);
            menuCenter.setOnClickListener(this::onMenuCenterClick);

            goLiveIcon = menuCenter.findViewById(R.id.imgGolive);
            postIcon = menuCenter.findViewById(R.id.imgPost);
            goLiveIcon.setOnClickListener(this::onGoLiveClick);
            postIcon.setOnClickListener(this::onPostClick);

            // The unread conversation badge that setNotifyCount writes to.
            messageNotifyText = (AutoResizeTextView) footer.findViewById(R.id.tv_home_message_notify);

            if (liveNowIcon != null) {
                liveNowIcon.setOnClickListener(this);
            }
            if (messageIcon != null) {
                messageIcon.setOnClickListener(this);
            }
            if (searchIcon != null) {
                searchIcon.setOnClickListener(this);
            }
            if (homeIcon != null) {
                homeIcon.setOnClickListener(this);
            }
            if (nearByIcon != null) {
                nearByIcon.setOnClickListener(this);
            }
        }
    }

    private void onMenuCenterClick(View view) {
        toggleCenterMenu();
    }

    private void onGoLiveClick(View view) {
        getMixpanelManager().track("Homepage go live clicked");
        startActivity(new Intent(getActivity(), RtmpLiveStreamActivity.class));
        // The menu is hidden at once, without the fade that toggleCenterMenu uses.
        menuCenter.setVisibility(View.GONE);
    }

    private void onPostClick(View view) {
        getMixpanelManager().track("Homepage post clicked");
        // Started for a result so onActivityResult can react to request code 10001 when posting
        // finishes.
        startActivityForResult(new Intent(getActivity(), PostActivity.class), 10001);
        menuCenter.setVisibility(View.GONE);
    }

    public void updateTabState(int pageName) {
        // The case values match the indices the open methods pass to setCurrentIndex: home 2,
        // conversations 3, near by 4, search 5. Live now is 1. The selected tab's icon is disabled
        // and the others are enabled. Any other value leaves every icon as it is. All five icons
        // must have been bound, because they are used without null checks.
        switch (pageName) {
            case 2:
                // home tab
                homeIcon.setEnabled(false);
                liveNowIcon.setEnabled(true);
                messageIcon.setEnabled(true);
                nearByIcon.setEnabled(true);
                searchIcon.setEnabled(true);
                break;

            case 4:
                // near by tab
                nearByIcon.setEnabled(false);
                liveNowIcon.setEnabled(true);
                messageIcon.setEnabled(true);
                homeIcon.setEnabled(true);
                searchIcon.setEnabled(true);
                break;

            case 5:
                // search tab
                searchIcon.setEnabled(false);
                liveNowIcon.setEnabled(true);
                messageIcon.setEnabled(true);
                homeIcon.setEnabled(true);
                nearByIcon.setEnabled(true);
                break;

            case 1:
                // live now tab
                liveNowIcon.setEnabled(false);
                messageIcon.setEnabled(true);
                homeIcon.setEnabled(true);
                nearByIcon.setEnabled(true);
                searchIcon.setEnabled(true);
                break;

            case 3:
                // conversation tab
                messageIcon.setEnabled(false);
                liveNowIcon.setEnabled(true);
                homeIcon.setEnabled(true);
                nearByIcon.setEnabled(true);
                searchIcon.setEnabled(true);
                break;

            default:
                break;
        }
    }

    public void hideBottomBar() {
        // Throws if bindViews never found the bar.
        actionBarBottom.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        actionBarBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Cleared first so an action queued for the previous tab cannot run after the switch.
        pendingAction = null;
        switch (v.getId()) {
            case R.id.iv_home:
                getMixpanelManager().track("Homepage home clicked");
                hideMenu();
                hideLoading();
                openHome();
                break;

            case R.id.iv_home_near_by:
                getMixpanelManager().track("Homepage nearby clicked");
                hideMenu();
                hideLoading();
                openNearBy();
                break;

            case R.id.iv_home_live_now:
                hideLoading();
                // Live now does not switch tabs and records no event; it toggles the centre menu
                // instead.
                onLiveNowClick(v);
                break;

            case R.id.iv_home_search:
                getMixpanelManager().track("Homepage discover clicked");
                hideMenu();
                hideLoading();
                openSearch();
                break;

            case R.id.iv_home_message:
                getMixpanelManager().track("Homepage dm clicked");
                hideMenu();
                hideLoading();
                openConversations();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onAnimationStarted(boolean isPushAction) {
        super.onAnimationStarted(isPushAction);
    }

    private void hideMenu() {
        menuCenter.setVisibility(View.GONE);
    }

    private void openConversations() {
        // The tab switch clears the back stack, hides the visible fragment, and selects index 3.
        // If showCurrentFragment returns null, the tab has no fragment yet, so a new one is added
        // with animation; otherwise the back stack is cleared again after the existing one is
        // shown. The other open methods use the same steps.
        fragmentBackStack.clearBackStack();
        fragmentBackStack.hideCurrentFragment();
        fragmentBackStack.setCurrentIndex(3);
        if (fragmentBackStack.showCurrentFragment() == null) {
            fragmentBackStack.addFragmentWithAnimation(ListConversationFragment.newInstance(), true, 0);
        } else {
            fragmentBackStack.clearBackStack();
        }
    }

    public void openHome() {
        fragmentBackStack.clearBackStack();
        fragmentBackStack.hideCurrentFragment();

        fragmentBackStack.setCurrentIndex(2);
        ((MainActivity) getActivity()).showNotifications();

        if (fragmentBackStack.showCurrentFragment() == null) {
            fragmentBackStack.addFragmentWithAnimation(HomeFragment.newInstance(), true, 0);
        } else {
            fragmentBackStack.clearBackStack();
        }
    }

    public void openSearch() {
        fragmentBackStack.clearBackStack();
        fragmentBackStack.hideCurrentFragment();

        fragmentBackStack.setCurrentIndex(5);
        if (fragmentBackStack.showCurrentFragment() == null) {
            fragmentBackStack.addFragmentWithAnimation(SearchFragment.newInstance(), true, 0);
        } else {
            fragmentBackStack.clearBackStack();
        }
    }

    public void openNearBy() {
        fragmentBackStack.clearBackStack();
        fragmentBackStack.hideCurrentFragment();

        fragmentBackStack.setCurrentIndex(4);
        if (fragmentBackStack.showCurrentFragment() == null) {
            fragmentBackStack.addFragmentWithAnimation(NearByFragment.newInstance(), true, 0);
        } else {
            fragmentBackStack.clearBackStack();
        }
    }

    public void onLiveNowClick(View v) {
        toggleCenterMenu();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Codes 1 and 2 are handled the same way: the pending action runs once and is cleared
            // so a later result cannot repeat it.
            case 1:
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
                break;
            case 2:
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
                break;
        }
    }

    public void toggleCenterMenu() {
        // Offsets in dp, converted for the screen, that set how far the icons sit from their
        // resting spot while hidden.
        int tranx = (int) DeviceUtils.dp2Px(getActivity(), 50);
        int trany = (int) DeviceUtils.dp2Px(getActivity(), 110);
        if (menuCenter.getVisibility() == View.VISIBLE) {
            // Hiding: the menu fades to alpha 0 while go live moves to (+tranx, trany) and post to
            // (-tranx, trany), both shrinking to 0.2. The fade's end listener then sets the menu
            // GONE.
            fadeMenuItem(false, menuCenter, 0);
            animateMenuItem(false, goLiveIcon, tranx, trany, 0, 0.2F);
            animateMenuItem(false, postIcon, -tranx, trany, 0, 0.2F);
        } else {
            // Showing: the icons are first placed at the hidden offsets so they visibly fly in.
            // They then move back to (0, 0) at full scale while the menu fades to alpha 1.
            goLiveIcon.setTranslationY(trany);
            goLiveIcon.setTranslationX(tranx);
            postIcon.setTranslationY(trany);
            postIcon.setTranslationX(-tranx);
            fadeMenuItem(true, menuCenter, 1);
            animateMenuItem(true, goLiveIcon, 0, 0, 1, 1);
            animateMenuItem(true, postIcon, 0, 0, 1, 1);
        }
    }

    private void animateMenuItem(boolean enable, View view, int tranX, int trany, float fromScale, float toScale) {
        // Starts a 300 ms overshoot animation toward the given translation and to toScale on both
        // axes, from whatever the view's current values are.
        view.animate()
                .translationX(tranX)
                .translationY(trany)
                .scaleX(toScale)
                .scaleY(toScale)
                .setInterpolator(new OvershootInterpolator())
                .setDuration(300);
    }

    private void fadeMenuItem(boolean enable, View view, float toAlpha) {
        if (enable) {
            // The view is made visible before the fade-in, or the fade to alpha 1 would not be
            // seen.
            view.setVisibility(View.VISIBLE);
        }
        view.animate()
                .alpha(toAlpha)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // On fade-out, menuCenter itself is set GONE once the animation ends,
                        // whatever view was passed in.
                        if (!enable) {
                            menuCenter.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public bolts.Task<Void> fetchBadges() {
        bolts.TaskCompletionSource<Void> task = new bolts.TaskCompletionSource<>();
        // A success body calls task.trySetResult with null. Any other response calls
        // task.trySetError with an Exception carrying the HTTP message, and a network failure with
        // one wrapping the cause.
        manageCall(ApiClient.getClientApi().getBadges()).enqueue(new Callback<BadgesResponse>() {
            @Override
            public void onResponse(Call<BadgesResponse> call, Response<BadgesResponse> response) {
                BadgesResponse badgesResponse = response.body();
                if (badgesResponse != null && badgesResponse.isSuccess()) {
                    // A successful body with no data, or a screen with no badges view, still
                    // completes the task without touching the UI.
                    if (badgesLayout != null && badgesResponse.data != null) {
                        int unreadNotificationCount = badgesResponse.data.notify_count;
                        if (unreadNotificationCount > 0) {
                            badgesLayout.setVisibility(View.VISIBLE);
                        } else {
                            badgesLayout.setVisibility(View.GONE);
                        }
                        if (tvNotificationNumber != null) {
                            // The count is capped for display: 150 shows "+99", 42 shows "42", and
                            // 0 shows "0" with the badges layout GONE.
                            if (unreadNotificationCount > 99) {
                                tvNotificationNumber.setText("+99");
                            } else {
                                tvNotificationNumber.setText(String.valueOf(unreadNotificationCount));
                            }
                        }
                    }
                    // trySetResult and trySetError return false instead of throwing when the task
                    // is already finished.
                    task.trySetResult((Void) null);
                } else {
                    task.trySetError(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<BadgesResponse> call, Throwable t) {
                task.trySetError(new Exception(t));
            }
        });
        // Callers such as onResume can ignore the returned task; the badge views are updated
        // inside the callback either way.
        return task.getTask();
    }
}
