/*
 * Wires LiveVideoPlayerActivity's views from a root view. Most are looked up by id and stored in
 * activity fields, and ten also get debounced click listeners that call back into the activity.
 * The constructor must run before any of these fields are used. unbind reverses it by nulling
 * every field it set and removing every listener it added. A missing id or a wrong view type makes
 * the constructor throw, so the layout and this class must change together.
 */
package com.valralix.ui.activities.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.valralix.R;
import com.valralix.ui.widgets.views.WaveView;
import com.skyfishjy.library.RippleBackground;
import com.wang.avi.AVLoadingIndicatorView;

public class LiveVideoPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private LiveVideoPlayerActivity target;

  /**
   * Each view* field keeps a view that received a click listener, so unbind can detach it even
   * when the activity holds no field for that view, as with viewTopUp.
   */
  private View viewBtnClose;

  private View viewGiftBottomLayout;

  private View viewFullScreen;

  private View viewNormalScreen;

  private View viewHeart;

  private View viewFollowLayout;

  private View viewLiveMessage;

  private View viewLiveShare;

  private View viewSendGift;

  private View viewTopUp;

  public LiveVideoPlayerActivity_ViewBinding(final LiveVideoPlayerActivity target, View source) {
    this.target = target;

    // view is reused for each clickable lookup: it is found once, cast into the activity field,
    // remembered in a view* field, then given its listener.
    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", ViewGroup.class);
    target.tempView = Utils.findRequiredView(source, R.id.tempView, "field 'tempView'");
    target.layoutAvatar = Utils.findRequiredViewAsType(source, R.id.layoutAvatar, "field 'layoutAvatar'", RelativeLayout.class);
    // A close click calls clickClose first and then onViewClick with the same view, so both
    // handlers run for one tap, in that order.
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose', method 'clickClose', and method 'onViewClick'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", ImageView.class);
    viewBtnClose = view;
    // The debounced listener drops clicks that arrive before its re-enable post runs on the main
    // thread, which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
        target.onViewClick(v);
      }
    });
    target.starsLayout = Utils.findRequiredViewAsType(source, R.id.starsLayout, "field 'starsLayout'", LinearLayout.class);
    // followLayout, liveMessage, liveShare, sendGift, fullScreen, heart and normalScreen all route
    // to onViewClick, which receives the clicked view to tell them apart.
    view = Utils.findRequiredView(source, R.id.followLayout, "field 'followLayout' and method 'onViewClick'");
    target.followLayout = Utils.castView(view, R.id.followLayout, "field 'followLayout'", LinearLayout.class);
    viewFollowLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.liveMessage, "field 'liveMessage' and method 'onViewClick'");
    target.liveMessage = Utils.castView(view, R.id.liveMessage, "field 'liveMessage'", ImageView.class);
    viewLiveMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.liveShare, "field 'liveShare' and method 'onViewClick'");
    target.liveShare = Utils.castView(view, R.id.liveShare, "field 'liveShare'", ImageView.class);
    viewLiveShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sendGift, "field 'sendGift' and method 'onViewClick'");
    target.sendGift = Utils.castView(view, R.id.sendGift, "field 'sendGift'", ImageView.class);
    viewSendGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fullScreen, "field 'fullScreen' and method 'onViewClick'");
    target.fullScreen = Utils.castView(view, R.id.fullScreen, "field 'fullScreen'", ImageView.class);
    viewFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.heart, "field 'heart' and method 'onViewClick'");
    target.heart = Utils.castView(view, R.id.heart, "field 'heart'", ImageView.class);
    viewHeart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.normalScreen, "field 'normalScreen' and method 'onViewClick'");
    target.normalScreen = Utils.castView(view, R.id.normalScreen, "field 'normalScreen'", ImageView.class);
    viewNormalScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.bottomLive = Utils.findRequiredViewAsType(source, R.id.bottomLive, "field 'bottomLive'", LinearLayout.class);
    target.chatLayout = Utils.findRequiredViewAsType(source, R.id.chatLayout, "field 'chatLayout'", LinearLayout.class);
    // liveHeader, tempView, layoutGiftComment and backgroundMode are stored as plain View with no
    // type check, so any widget type under those ids is accepted.
    target.liveHeader = Utils.findRequiredView(source, R.id.liveHeader, "field 'liveHeader'");
    target.rippleBg = Utils.findRequiredViewAsType(source, R.id.rippleBg, "field 'rippleBg'", RippleBackground.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", CircularImageView.class);
    target.imgFriend = Utils.findRequiredViewAsType(source, R.id.imgFriend, "field 'imgFriend'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    // The field tvUserViewer is filled from R.id.tvUserFriend; renaming either the id or the field
    // must keep this pairing.
    target.tvUserViewer = Utils.findRequiredViewAsType(source, R.id.tvUserFriend, "field 'tvUserViewer'", TextView.class);
    target.tvStars = Utils.findRequiredViewAsType(source, R.id.tvStars, "field 'tvStars'", TextView.class);
    target.tvDiamondBalance = Utils.findRequiredViewAsType(source, R.id.tv_diamond_balance, "field 'tvDiamondBalance'", TextView.class);
    // giftBottomLayout keeps the raw view without a cast, and its click calls onGiftLayoutClick
    // with no argument, unlike the views routed to onViewClick.
    view = Utils.findRequiredView(source, R.id.giftBottomLayout, "field 'giftBottomLayout' and method 'onGiftLayoutClick'");
    target.giftBottomLayout = view;
    viewGiftBottomLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGiftLayoutClick();
      }
    });
    // recycler_comment and recycler_avatar fill recycleRealtimeCommend and recycleViewerAvatar; as
    // with tvUserViewer, the field and id names differ.
    target.recycleRealtimeCommend = Utils.findRequiredViewAsType(source, R.id.recycler_comment, "field 'recycleRealtimeCommend'", RecyclerView.class);
    target.recycleViewerAvatar = Utils.findRequiredViewAsType(source, R.id.recycler_avatar, "field 'recycleViewerAvatar'", RecyclerView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", WaveView.class);
    target.layoutGiftComment = Utils.findRequiredView(source, R.id.layout_gift_comment, "field 'layoutGiftComment'");
    target.backgroundMode = Utils.findRequiredView(source, R.id.background_mode, "field 'backgroundMode'");
    target.textBackground = Utils.findRequiredViewAsType(source, R.id.bg_text, "field 'textBackground'", TextView.class);
    // The avi id fills loadingView as an AVLoadingIndicatorView; a different view type under that
    // id throws here.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.avi, "field 'loadingView'", AVLoadingIndicatorView.class);
    target.ivAvatarBg = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatarBg'", ImageView.class);
    target.edtCommend = Utils.findRequiredViewAsType(source, R.id.edtCommend, "field 'edtCommend'", EditText.class);
    // tv_top_up has no activity field; it is looked up only to attach the onTopUpClicked listener,
    // so viewTopUp is its only reference here.
    view = Utils.findRequiredView(source, R.id.tv_top_up, "method 'onTopUpClicked'");
    viewTopUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopUpClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind throw
    // IllegalStateException rather than clear the fields twice.
    LiveVideoPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, any activity code that reads these fields gets null and fails with a
    // NullPointerException if it dereferences them.
    target.rootView = null;
    target.tempView = null;
    target.layoutAvatar = null;
    target.btnClose = null;
    target.starsLayout = null;
    target.followLayout = null;
    target.liveMessage = null;
    target.liveShare = null;
    target.sendGift = null;
    target.fullScreen = null;
    target.heart = null;
    target.normalScreen = null;
    target.bottomLive = null;
    target.chatLayout = null;
    target.liveHeader = null;
    target.rippleBg = null;
    target.imgAvatar = null;
    target.imgFriend = null;
    target.tvUserName = null;
    target.tvUserViewer = null;
    target.tvStars = null;
    target.tvDiamondBalance = null;
    target.giftBottomLayout = null;
    target.recycleRealtimeCommend = null;
    target.recycleViewerAvatar = null;
    target.waveView = null;
    target.layoutGiftComment = null;
    target.backgroundMode = null;
    target.textBackground = null;
    target.loadingView = null;
    target.ivAvatarBg = null;
    target.edtCommend = null;

    // Each listener captures the activity, so removing the listeners stops these views from
    // calling back into it through this binder.
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
    viewFollowLayout.setOnClickListener(null);
    viewFollowLayout = null;
    viewLiveMessage.setOnClickListener(null);
    viewLiveMessage = null;
    viewLiveShare.setOnClickListener(null);
    viewLiveShare = null;
    viewSendGift.setOnClickListener(null);
    viewSendGift = null;
    viewFullScreen.setOnClickListener(null);
    viewFullScreen = null;
    viewHeart.setOnClickListener(null);
    viewHeart = null;
    viewNormalScreen.setOnClickListener(null);
    viewNormalScreen = null;
    viewGiftBottomLayout.setOnClickListener(null);
    viewGiftBottomLayout = null;
    viewTopUp.setOnClickListener(null);
    viewTopUp = null;
  }
}
