/*
 * Binds the profile screen's views to a ProfileFragment's fields and routes clicks from ten views
 * to four handler methods. Tabs call onTabButtonClicked with the clicked view; follow, add-friend
 * and send-gift call onOtherProfileButtonClicked; settings and back call onButtonClicked; top-up
 * calls onTopUpClicked. Each clickable view is also kept in a private field, so unbind() can
 * remove its listener after nulling the fragment's fields. unbind() is valid once, after the
 * constructor has run.
 */
package com.valralix.ui.fragments;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  /**
   * These private references are what unbind() uses to remove listeners, and for the back,
   * send-gift and top-up views they are the only references this binder holds.
   */
  private View viewProfileTabAbout;

  private View viewProfileTabTimeline;

  private View viewProfileTabFollowing;

  private View viewProfileTabFriends;

  private View viewTvFollow;

  private View viewTvAddFriend;

  private View viewIvSetting;

  private View viewIvProfileBack;

  private View viewTvSendGift;

  private View viewTvTopUp;

  /**
   * Lookups run in the order written; the first missing id or wrong type throws with its quoted
   * description, and the fields and listeners already assigned remain in place.
   */
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    target.htabAppbar = Utils.findRequiredViewAsType(source, R.id.htab_appbar, "field 'htabAppbar'", AppBarLayout.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.coverLayout = Utils.findRequiredViewAsType(source, R.id.cover_layout, "field 'coverLayout'", RelativeLayout.class);
    target.layoutOtherProfile = Utils.findRequiredView(source, R.id.layout_other_profile, "field 'layoutOtherProfile'");
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    // ivBlurred is filled from the id iv_cover_show, and ivCover from iv_cover.
    target.ivBlurred = Utils.findRequiredViewAsType(source, R.id.iv_cover_show, "field 'ivBlurred'", ImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    // The four tab views are stored as plain Views without a cast and share onTabButtonClicked,
    // which receives the clicked view and must tell the tabs apart by it.
    view = Utils.findRequiredView(source, R.id.profile_tab_about, "field 'profile_tab_about' and method 'onTabButtonClicked'");
    target.profile_tab_about = view;
    viewProfileTabAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_tab_timeline, "field 'profile_tab_timeline' and method 'onTabButtonClicked'");
    target.profile_tab_timeline = view;
    viewProfileTabTimeline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_tab_following, "field 'profile_tab_following' and method 'onTabButtonClicked'");
    target.profile_tab_following = view;
    viewProfileTabFollowing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_tab_friends, "field 'profile_tab_friends' and method 'onTabButtonClicked'");
    target.profile_tab_friends = view;
    viewProfileTabFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabButtonClicked(v);
      }
    });
    target.tv_profile_about = Utils.findRequiredViewAsType(source, R.id.tv_profile_about, "field 'tv_profile_about'", TextView.class);
    target.tv_profile_timeline = Utils.findRequiredViewAsType(source, R.id.tv_profile_timeline, "field 'tv_profile_timeline'", TextView.class);
    target.tv_profile_following = Utils.findRequiredViewAsType(source, R.id.tv_profile_following, "field 'tv_profile_following'", TextView.class);
    target.tv_profile_friends = Utils.findRequiredViewAsType(source, R.id.tv_profile_friends, "field 'tv_profile_friends'", TextView.class);
    target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_full_name, "field 'tvFullName'", TextView.class);
    target.tvNumFollowers = Utils.findRequiredViewAsType(source, R.id.tv_num_followers, "field 'tvNumFollowers'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tv_hearts = Utils.findRequiredViewAsType(source, R.id.tv_hearts, "field 'tv_hearts'", TextView.class);
    // tvFollow, tvAddFriend and the send-gift view all call onOtherProfileButtonClicked with the
    // clicked view, so that handler must tell the three apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.tv_profile_follow, "field 'tvFollow' and method 'onOtherProfileButtonClicked'");
    target.tvFollow = Utils.castView(view, R.id.tv_profile_follow, "field 'tvFollow'", TextView.class);
    viewTvFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherProfileButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_profile_add_friend, "field 'tvAddFriend' and method 'onOtherProfileButtonClicked'");
    target.tvAddFriend = Utils.castView(view, R.id.tv_profile_add_friend, "field 'tvAddFriend'", TextView.class);
    viewTvAddFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherProfileButtonClicked(v);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // The settings icon and the back icon both call onButtonClicked with the clicked view.
    view = Utils.findRequiredView(source, R.id.iv_profile_setting, "field 'ivSetting' and method 'onButtonClicked'");
    target.ivSetting = Utils.castView(view, R.id.iv_profile_setting, "field 'ivSetting'", ImageView.class);
    viewIvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    // giftBottomLayout and layoutOtherProfile are stored as plain Views without a cast.
    target.giftBottomLayout = Utils.findRequiredView(source, R.id.giftBottomLayout, "field 'giftBottomLayout'");
    target.tvDiamondBalance = Utils.findRequiredViewAsType(source, R.id.tv_diamond_balance, "field 'tvDiamondBalance'", TextView.class);
    // The back and send-gift views, and the top-up view below, are bound only to handlers and get
    // no fragment field.
    view = Utils.findRequiredView(source, R.id.iv_profile_back, "method 'onButtonClicked'");
    viewIvProfileBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_profile_send_gift, "method 'onOtherProfileButtonClicked'");
    viewTvSendGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherProfileButtonClicked(v);
      }
    });
    // Unlike the other handlers, onTopUpClicked takes no argument, so the clicked view is not
    // passed on.
    view = Utils.findRequiredView(source, R.id.tv_top_up, "method 'onTopUpClicked'");
    viewTvTopUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopUpClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.htabAppbar = null;
    target.tvToolbarTitle = null;
    target.coverLayout = null;
    target.layoutOtherProfile = null;
    target.ivCover = null;
    target.ivBlurred = null;
    target.ivAvatar = null;
    target.profile_tab_about = null;
    target.profile_tab_timeline = null;
    target.profile_tab_following = null;
    target.profile_tab_friends = null;
    target.tv_profile_about = null;
    target.tv_profile_timeline = null;
    target.tv_profile_following = null;
    target.tv_profile_friends = null;
    target.tv_level = null;
    target.tvFullName = null;
    target.tvNumFollowers = null;
    target.tvUsername = null;
    target.tv_hearts = null;
    target.tvFollow = null;
    target.tvAddFriend = null;
    target.viewPager = null;
    target.ivSetting = null;
    target.giftBottomLayout = null;
    target.tvDiamondBalance = null;

    // Each listener captures the fragment, so removing all ten here drops the views' references to
    // it; the private fields are nulled after their listeners.
    viewProfileTabAbout.setOnClickListener(null);
    viewProfileTabAbout = null;
    viewProfileTabTimeline.setOnClickListener(null);
    viewProfileTabTimeline = null;
    viewProfileTabFollowing.setOnClickListener(null);
    viewProfileTabFollowing = null;
    viewProfileTabFriends.setOnClickListener(null);
    viewProfileTabFriends = null;
    viewTvFollow.setOnClickListener(null);
    viewTvFollow = null;
    viewTvAddFriend.setOnClickListener(null);
    viewTvAddFriend = null;
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
    viewIvProfileBack.setOnClickListener(null);
    viewIvProfileBack = null;
    viewTvSendGift.setOnClickListener(null);
    viewTvSendGift = null;
    viewTvTopUp.setOnClickListener(null);
    viewTvTopUp = null;
  }
}
