/*
 * Plays a streamer's live video for a viewer and layers the room's social features over it:
 * comments, likes, viewer avatars, gifts, and follow and friend actions. onCreate builds the
 * views, reads the streamer from the launching intent and posts the socket connection. Playback
 * starts at once from the intent's URL, or waits for the join-room reply when that URL is blank or
 * the background reload flag is set. Socket events reach the LiveEventTracker track methods, and
 * most of them move their work onto the UI thread before touching views. The GiftUtils singleton
 * is pointed at this activity's views and callback for gift sends and replays, and onDestroy or
 * restartStream release it unless the background flag was set.
 */
package com.valralix.ui.activities.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralix.MyApplication;
import com.valralix.R;
import com.valralix.analytics.ScreenTracker;
import com.valralix.data.prefs.PreferenceStore;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.events.AnimationNotFoundEvent;
import com.valralix.models.gift.GiftModel;
import com.valralix.models.gift.GiftSendModel;
import com.valralix.models.gift.socket.SendGiftAllResponse;
import com.valralix.models.gift.socket.SendGiftResponse;
import com.valralix.models.livestream.CommendRealTimeModel;
import com.valralix.models.livestream.FollowModel;
import com.valralix.models.livestream.RandomUserModel;
import com.valralix.models.livestream.UserJoinModel;
import com.valralix.models.livestream.UserStreamData;
import com.valralix.models.livestream.UserStreamModel;
import com.valralix.models.response.FollowResponse;
import com.valralix.models.response.FriendRequestMessageResponse;
import com.valralix.models.response.OtherProfileResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.mp.NetworkTypeProvider;
import com.valralix.mp.PublicIpProvider;
import com.valralix.services.ApiClient;
import com.valralix.services.LiveStreamApi;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.ui.activities.base.HelpersActivity;
import com.valralix.ui.dialogs.AddFriendDialog;
import com.valralix.ui.dialogs.DialogCallback;
import com.valralix.ui.dialogs.FriendRequestConfirmDialog;
import com.valralix.ui.dialogs.ImHelloAlertDialog;
import com.valralix.ui.dialogs.UserProfileDialog;
import com.valralix.ui.dialogs.ViewerDialogFragment;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.BaseAppFragment;
import com.valralix.ui.fragments.base.FragmentStackManager;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.adapter.gift.GiftPagerAdapter;
import com.valralix.ui.widgets.adapter.live.AvatarViewerAdapter;
import com.valralix.ui.widgets.adapter.live.RealTimeCommendAdapter;
import com.valralix.ui.widgets.views.GiftViewAnimation;
import com.valralix.ui.widgets.views.WaveView;
import com.valralix.ui.widgets.views.a.HeightAnimation;
import com.valralix.utils.DeviceUtils;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.GiftUtils;
import com.valralix.utils.KeyboardUtils;
import com.valralix.utils.NetworkUtils;
import com.valralix.utils.ShareUtils;
import com.valralix.utils.StringUtils;
import com.skyfishjy.library.RippleBackground;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.PlayerListener;
import tcking.github.com.giraffeplayer2.VideoView;

import tv.danmaku.ijk.media.player.IjkTimedText;

public class LiveVideoPlayerActivity extends BaseActivity
    implements View.OnClickListener, LiveEventTracker, OnItemClickListener, GiftUtils.SendGiftToServerCallBack {

  /**
   * One cookie store for the whole process. The static block limits it to cookies from the server
   * that set them, and onCreate installs it as the default CookieHandler only when a different
   * handler is installed, so recreating the activity does not replace it.
   */
  private static final CookieManager cookieManager = new CookieManager();

  static {
    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

  protected String userAgent;
  protected VideoView videoView;
  /**
   * Passed to the video view's info before every playback start in startPlayback, so a change here
   * applies to the next connect, not to a stream already playing.
   */
  protected int aspectRatio = 0;
  /**
   * Process-wide socket singleton. onCreate initializes it with this activity as the event
   * receiver before the delayed connect, so every room event is delivered to the track methods
   * below.
   */
  LiveSocketManager socketManager;
  GiftPagerAdapter giftPagerAdapter;

  @BindView(R.id.tempView)
  View tempView;

  @BindView(R.id.fullScreen)
  ImageView fullScreen;
  @BindView(R.id.bottomLive)
  LinearLayout bottomLive;
  @BindView(R.id.avi)
  AVLoadingIndicatorView loadingView;
  @BindView(R.id.chatLayout)
  LinearLayout chatLayout;
  @BindView(R.id.layout_gift_comment)
  View layoutGiftComment;
  @BindView(R.id.normalScreen)
  ImageView normalScreen;

  @BindView(R.id.giftBottomLayout)
  View giftBottomLayout;
  @BindView(R.id.heart)
  ImageView heart;
  @BindView(R.id.sendGift)
  ImageView sendGift;
  @BindView(R.id.recycler_comment)
  RecyclerView recycleRealtimeCommend;
  @BindView(R.id.recycler_avatar)
  RecyclerView recycleViewerAvatar;
  @BindView(R.id.edtCommend)
  EditText edtCommend;
  @BindView(R.id.tv_diamond_balance)
  TextView tvDiamondBalance;
  @BindView(R.id.bg_text)
  TextView textBackground;
  @BindView(R.id.background_mode)
  View backgroundMode;
  @BindView(R.id.liveHeader)
  protected View liveHeader;
  @BindView(R.id.btnClose)
  ImageView btnClose;
  @BindView(R.id.rippleBg)
  RippleBackground rippleBg;
  @BindView(R.id.waveView)
  WaveView waveView;
  @BindView(R.id.tvStars)
  TextView tvStars;
  @BindView(R.id.tvUserName)
  TextView tvUserName;
  @BindView(R.id.tvUserFriend)
  TextView tvUserViewer;
  @BindView(R.id.starsLayout)
  LinearLayout starsLayout;
  @BindView(R.id.imgAvatar)
  CircularImageView imgAvatar;
  @BindView(R.id.imgFriend)
  ImageView imgFriend;
  @BindView(R.id.followLayout)
  LinearLayout followLayout;
  @BindView(R.id.iv_avatar)
  ImageView ivAvatarBg;

  @BindView(R.id.liveMessage)
  ImageView liveMessage;

  @BindView(R.id.liveShare)
  ImageView liveShare;

  @BindView(R.id.layoutAvatar)
  RelativeLayout layoutAvatar;

  @BindView(R.id.root)
  ViewGroup rootView;

  /**
   * Registered on the local broadcast manager in onCreate and unregistered in restartStream or
   * onDestroy, so call events from inside the app pause and resume the player.
   */
  private BroadcastReceiver callReceiver;

  private RealTimeCommendAdapter commentAdapter;
  private LinearLayoutManager commentLayoutManager;
  private AvatarViewerAdapter viewerAdapter;

  private Handler mainHandler;

  /**
   * Source of STREAM_INFO and STREAM_ID. onNewIntent replaces it, so later reads of the stream id
   * (join, report, random viewers) use the most recent launch.
   */
  private Intent streamIntent;

  private LinearLayout controlsRoot;
  private TextView debugTextView;
  private Button retryButton;
  /**
   * True when playback must wait for the join-room reply to supply the URL. handleJoinRoom clears
   * it before starting, so only the first join reply after it is set starts the player.
   */
  private boolean needsPlayback;
  /**
   * Copy of the session user. Its diamondNumber changes locally when a gift is picked or refunded
   * and is replaced by the server value on join, and each change is written back to
   * SessionManager.
   */
  private UserModel currentUser;
  private UserModel streamer;


  private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

  private static void onFollowError() {
  }

  private static void onEventIdle() {
  }

  private static void onSocketIdle() {
  }

  private static void onStreamIdle() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Soft-input mode is set before setContentView so the window uses it from the first layout.
    applySoftInputMode();

    userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
    mainHandler = new Handler();
    if (CookieHandler.getDefault() != cookieManager) {
      CookieHandler.setDefault(cookieManager);
    }

    setContentView(R.layout.activity_live_video_player);

    ButterKnife.bind(this);

    findViewById(R.id.root).setOnClickListener(this);
    controlsRoot = (LinearLayout) findViewById(R.id.controls_root);
    debugTextView = (TextView) findViewById(R.id.debug_text_view);

    retryButton = (Button) findViewById(R.id.retry_button);
    retryButton.setOnClickListener(this);

    videoView = (VideoView) findViewById(R.id.player_view);

    socketManager = LiveSocketManager.getInstance();
    socketManager.initialize(this);
    // Posting through the controls root view with a 100 ms delay makes the connect run after
    // onCreate has returned and the layout is attached.
    controlsRoot.postDelayed(this::connectSocket, 100);

    KeyboardUtils.hideSoftKeyboard(this);
    streamIntent = getIntent();
    // The reload flag decides in loadStreamInfo whether the intent's URL is played now or playback
    // waits for the join reply.
    isStreamingInBackground = PreferenceStore.INSTANCE.isReloadFlag();

    if (!checkNetwork()) {
      // When offline, checkNetwork has already shown an alert that finishes the activity on OK, so
      // the rest of setup is skipped.
      return;
    }

    setupCommentEditor();
    setupCommentList();
    setupViewerList();
    setupKeyboardListener();
    loadStreamInfo();
    // Runs after loadStreamInfo so streamer is set and the overlay can show the streamer's avatar
    // and the loading label.
    showLoadingBackground(getString(R.string.bg_mode_label_loading));

    // Must come before refreshDiamonds and setupGiftPanel, which read currentUser's diamonds and
    // level.
    currentUser = SessionManager.CURRENT.getUser();
    refreshDiamonds();

    setupGiftPanel();

    registerCallReceiver();

    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    // Request audio focus for playback
    audioManager.requestAudioFocus(audioFocusListener,
        AudioManager.STREAM_VOICE_CALL,
        AudioManager.AUDIOFOCUS_GAIN);

    // The AnimationNotFoundEvent subscription is sticky, so an event already posted is delivered
    // to handleAnimationNotFound as soon as this registers.
    EventBus.getDefault().register(this);
  }

  private void connectSocket() {
    socketManager.connect();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  /**
   * True while the streamer-in-background overlay is up. The player's onError skips its error
   * dialog while this is set, and onStreamResumed clears it.
   */
  private boolean isBackgroundShown;

  /**
   * Shows the overlay with the given label and the streamer's avatar, placeholder on error, and
   * starts the loading indicator. Unlike showLoadingBackground it marks background mode, which
   * changes how player errors are handled.
   */
  private void showBackgroundMode(String text) {
    isBackgroundShown = true;
    if (streamer != null) {
      textBackground.setText(text);
      Glide.with(this)
          .load(streamer.avatar)
          .apply(RequestOptions.placeholderOf(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar))
          .into(ivAvatarBg);
    }
    backgroundMode.setVisibility(View.VISIBLE);
    openNotificationTarget();
  }

  private void showLoadingBackground(String text) {
    if (streamer != null) {
      textBackground.setText(text);
      Glide.with(this)
          .load(streamer.avatar)
          .apply(RequestOptions.placeholderOf(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar))
          .into(ivAvatarBg);
    }
    backgroundMode.setVisibility(View.VISIBLE);
    openNotificationTarget();
  }

  /**
   * Called when the player is prepared; hides the overlay and indicator but leaves
   * isBackgroundShown as it is, so a later player error still respects background mode.
   */
  private void onPlayerPrepared() {
    backgroundMode.setVisibility(View.GONE);
    showNotifications();
  }

  private void onStreamResumed() {
    isBackgroundShown = false;
    backgroundMode.setVisibility(View.GONE);
    showNotifications();
  }

  void openNotificationTarget() {
    // Fades the loading indicator in.
    loadingView.smoothToShow();
  }

  void showNotifications() {
    // Fades the loading indicator out.
    loadingView.smoothToHide();
  }

  private boolean checkNetwork() {
    // Offline case: the OK button finishes the activity and false is returned so callers stop what
    // they were doing.
    if (!NetworkUtils.isOnline(this)) {
      AlertDialog dialog = DialogUtils.getOkAlertDialog(this, R.string.error_message_no_network_connection,
          this::finishOnDialogOk);
      dialog.show();
      return false;
    }
    return true;
  }

  private void finishOnDialogOk(AlertDialog dialogInterface, int i) {
    finish();
  }

  private void releaseAudioFocus() {
    // Asks the system for the audio service again rather than using the field, and reports a
    // failed abandon without throwing. The listener is then set to null, so focus changes no
    // longer reach the player.
    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    if (am.abandonAudioFocus(audioFocusListener) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      getErrorReporter().trackEvent(LiveVideoPlayerActivity.class.getSimpleName().concat(".abandonAudioFocus --- Failed to abandon audio focus"),
          (String) null);
      Log.e(LiveVideoPlayerActivity.class.getSimpleName(),
          ">>>>>>>>>>>>> FAILED TO ABANDON AUDIO FOCUS <<<<<<<<<<<<<<<<<<<<<<<<");
    }
    audioFocusListener = null;
  }

  private void registerCallReceiver() {
    // Custom action strings sent on the app's local broadcast manager: ringing, answering and
    // starting an outgoing call pause the player, and any call ending or a missed call starts it
    // again.
    IntentFilter filter = new IntentFilter();
    filter.addAction("INCOMING_CALL_ANSWER");
    filter.addAction("RINGING");
    filter.addAction("OUT_GOING_CALL_START");
    filter.addAction("OUT_GOING_CALL_END");
    filter.addAction("MISS_CALL");
    filter.addAction("INCOMING_CALL_END");

    callReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
          case "INCOMING_CALL_ANSWER":
            videoView.getPlayer().pause();
            break;
          case "RINGING":
            videoView.getPlayer().pause();
            break;
          case "OUT_GOING_CALL_START":
            videoView.getPlayer().pause();
            break;
          case "OUT_GOING_CALL_END":
            videoView.getPlayer().start();
            break;
          case "MISS_CALL":
            videoView.getPlayer().start();
            break;
          case "INCOMING_CALL_END":
            videoView.getPlayer().start();
            break;
        }
      }
    };

    LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, filter);
  }

  private void applySoftInputMode() {
    // Below API 22 the window pans instead of resizing when the keyboard opens, so the video
    // layout is not squeezed.
    if (Build.VERSION.SDK_INT < 22) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    streamIntent = intent;
    isStreamingInBackground = PreferenceStore.INSTANCE.isReloadFlag();
    clearGiftState();
    setIntent(intent);
    loadStreamInfo();
    loadRandomViewers(3);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only on ACTION_DOWN: if an EditText has focus and the touch lands outside its on-screen
    // bounds, focus is cleared and the keyboard hidden, then the gift panel is closed when the
    // touch is outside it. The event is passed to super in every case, so the tapped view still
    // receives it.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (v instanceof EditText) {
        Rect outRect = new Rect();
        v.getGlobalVisibleRect(outRect);
        if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
          v.clearFocus();
          KeyboardUtils.hideSoftKeyboard(this);
          InputMethodManager imm =
              (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
      }

      hideGiftOnOutsideTouch(ev);
    }
    return super.dispatchTouchEvent(ev);
  }

  private void hideGiftOnOutsideTouch(MotionEvent ev) {
    // The panel's on-screen rectangle is used in raw screen coordinates, matching getRawX and
    // getRawY of the event.
    Rect outRect = new Rect();
    giftBottomLayout.getGlobalVisibleRect(outRect);
    if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
      hideGiftLayoutIfShown();
    }
  }

  @OnClick(R.id.giftLayout)
  public void onGiftLayoutClick() {
    Log.d("LiveVideoPlayerActivity", "Gift layout_previewlink_image_item click");
  }

  @OnClick(R.id.btnTopUp)
  public void onTopUpClicked() {
    Intent intent = new Intent(this, HelpersActivity.class);
    intent.putExtra("fragment_id", 2);
    startActivity(intent);
    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
  }

  /**
   * Returns true only when the panel was visible and its slide-out has started. The close button
   * uses this so its first press only closes the panel.
   */
  private boolean hideGiftLayoutIfShown() {
    if (giftBottomLayout.getVisibility() == View.VISIBLE) {
      slideOutView(giftBottomLayout);
      return true;
    }

    return false;
  }

  /**
   * While true, each new comment scrolls the list to the bottom. Scrolling away clears it for up
   * to 30 seconds, and sending a comment sets it again.
   */
  private boolean autoScroll = true;
  private Handler scrollHandler;

  private void setupCommentList() {
    commentAdapter = new RealTimeCommendAdapter();
    commentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recycleRealtimeCommend.setLayoutManager(commentLayoutManager);
    recycleRealtimeCommend.setAdapter(commentAdapter);
    recycleRealtimeCommend.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The list counts as at the bottom when the last visible position plus one equals the item
        // count. Example: 20 items with position 19 visible gives 20 == 20 and auto-scroll stays
        // on; scrolling up so position 12 is last gives 13 != 20 and auto-scroll turns off.
        int lastCompletelyVisible = commentLayoutManager.getItemCount();
        int lastItemPos = commentLayoutManager.findLastVisibleItemPosition();
        int diff = lastItemPos + 1;

        // Scroll callbacks with dy 0 come from layout passes, not user drags, so they leave
        // autoScroll alone.
        if (dy != 0) {
          if (lastCompletelyVisible == diff) {
            Log.d("LiveVideoPlayerActivity", "Auto scroll: " + lastCompletelyVisible + " - " + diff);
            autoScroll = true;
          } else {
            // Only the change from following to not following arms the timer, so continued
            // dragging does not keep pushing the 30-second reset back.
            if (autoScroll) {
              Log.d("LiveVideoPlayerActivity", "Static : " + lastCompletelyVisible + " - " + diff);
              autoScroll = false;

              if (scrollHandler != null) {
                // Dropping pending callbacks leaves at most one reset queued on this handler.
                scrollHandler.removeCallbacksAndMessages(null);
              } else {
                scrollHandler = new Handler();
              }

              // After 30 seconds auto-scroll turns back on and the list jumps to the newest
              // comment, even if the user is still reading older ones.
              scrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  autoScroll = true;
                  if (recycleRealtimeCommend != null) {
                    recycleRealtimeCommend.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
                  }
                  Log.d("LiveVideoPlayerActivity", "Scrolling reset");
                }
              }, 30 * 1000L);
            }
          }
        }
      }
    });
  }

  private void setupViewerList() {
    // Nested scrolling is off so the avatar row does not take part in the parent's scroll. A tap
    // on any avatar goes to onItemClickListener.
    viewerAdapter = new AvatarViewerAdapter();
    recycleViewerAvatar.setNestedScrollingEnabled(false);
    recycleViewerAvatar.setAdapter(viewerAdapter);
    viewerAdapter.setOnItemClickListener(this);
  }

  /**
   * Live viewer count as last reported by the intent, the join reply or a join or leave event.
   * removeViewer trims the avatar row down to it.
   */
  private int viewerCount;

  private void addViewer(UserModel user) {
    // The row holds at most three avatars and ignores users already shown, matched by id. When
    // full the oldest is evicted: [A, B, C] plus D gives [B, C, D].
    if (viewerAdapter.getItemCount() >= 3) {
      if (containsUser(viewerAdapter.getItems(), user)) {
        return;
      }
      //first item
      viewerAdapter.removeAt(0);
      viewerAdapter.notifyItemRemoved(0);
      viewerAdapter.add(user);
      viewerAdapter.notifyItemInserted(viewerAdapter.getItemCount() - 1);
    } else {
      if (containsUser(viewerAdapter.getItems(), user)) {
        return;
      }
      viewerAdapter.add(user);
      viewerAdapter.notifyItemInserted(viewerAdapter.getItemCount() - 1);
    }
  }

  private boolean containsUser(ArrayList<UserModel> users, UserModel user) {
    boolean isUserInList = false;
    if (!users.isEmpty()) {
      for (UserModel userModel : users) {
        // Users are matched by id only, so two model objects for the same user count as one.
        if (user.id == userModel.id) {
          isUserInList = true;
          break;
        }
      }
    }

    return isUserInList;
  }

  private void removeViewer(UserModel user) {
    // The leaving user is looked up from the end by id and removed if shown. If not shown and the
    // row is longer than viewerCount, the tail is cut to that count: viewerCount 1 with [A, B, C]
    // removes indices 2 and 1 and leaves [A].
    ArrayList<UserModel> users = viewerAdapter.getItems();
    boolean removed = false;
    if (users != null && !users.isEmpty()) {
      for (int i = users.size() - 1; i >= 0; i--) {
        if (users.get(i).id == user.id) {
          viewerAdapter.removeAt(i);
          viewerAdapter.notifyDataSetChanged();
          removed = true;
          break;
        }
      }
    }

    if (!removed && users.size() > viewerCount) {
      for (int j = users.size() - 1; j >= viewerCount; j--) {
        viewerAdapter.removeAt(j);
      }
      viewerAdapter.notifyDataSetChanged();
    }

    // Any row shorter than three after a removal asks the server for a fresh set of three, which
    // replaces the whole row.
    if (viewerAdapter.getItems().size() < 3) {
      loadRandomViewers(3);
    }
  }

  private void addComment(UserStreamModel messages) {
    // Compared with the newest item: a comment from the same user id with the same text, ignoring
    // case, directly after that user's previous one is dropped.
    UserStreamModel lastComment = commentAdapter.getLastItem();
    // The display text is copied from data.content.comment, so messages from the socket, local
    // sends and gift lines all pass through the same field.
    messages.message = messages.data.content.comment;
    if (lastComment != null && messages != null && lastComment.message != null && messages.message
        != null && (lastComment.data != null && messages.data.user != null
        && lastComment.data.user != null && lastComment.data.user.id == messages.data.user.id)
        && lastComment.message.equalsIgnoreCase(messages.message)) {
      return;
    }

    // Caps the list at 500 items by removing the oldest before each insert, so a long stream keeps
    // a steady memory use.
    if (commentAdapter.getItemCount() == 500) {
      commentAdapter.removeAt(0);
      commentAdapter.notifyItemRemoved(0);
    }

    commentAdapter.add(messages);
    // Index of the comment just added. The lambda captures it, so the delayed scroll goes to this
    // item even if more arrive within the 100 ms.
    int lastPosition = recycleRealtimeCommend.getAdapter().getItemCount() - 1;
    commentAdapter.notifyItemInserted(lastPosition);
    if (autoScroll) recycleRealtimeCommend.postDelayed(() -> scrollCommentsTo(lastPosition), 100);
  }

  private void scrollCommentsTo(int lastPosition) {
    recycleRealtimeCommend.smoothScrollToPosition(lastPosition);
  }

  private String rtmpUrl;

  public long displayLoading() {
    // The streamer's user id, or 0 when no streamer has been loaded.
    return streamer != null ? streamer.userId : 0;
  }

  private void loadStreamInfo() {
    // Reads the streamer from the STREAM_INFO extra, sends it to the error reporter, then picks
    // how playback starts. A non-empty URL with the reload flag off is played after the usual
    // delay; otherwise needsPlayback is set and handleJoinRoom plays the URL from the join reply.
    videoView.requestFocus();
    streamer = (UserModel) streamIntent.getSerializableExtra("STREAM_INFO");
    getErrorReporter().trackEvent(streamer);
    getErrorReporter().trackDebug();

    rtmpUrl = streamer.rtmpPlay;
    if (!TextUtils.isEmpty(rtmpUrl)) {
      if (!isStreamingInBackground) {
        needsPlayback = false;
        reconnectStream(rtmpUrl);
      } else {
        needsPlayback = true;
      }
    } else {
      needsPlayback = true;
    }

    if (streamer != null) {
      // Header setup: avatar click opens the streamer's profile, and the name is kept when blank.
      // Viewer count and stars come from the intent until the join reply and socket events update
      // them.
      imgAvatar.setOnClickListener(this::onAvatarClick);
      imgAvatar.getTag();
      imgAvatar.setTag(null);
      Glide.with(this)
          .load(streamer.avatar)
          .apply(RequestOptions.placeholderOf(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar))
          .into(imgAvatar);

      if (!TextUtils.isEmpty(streamer.username)) {
        tvUserName.setText(streamer.username);
      }
      tvUserViewer.setText(String.valueOf(streamer.viewNow));
      // Seeds the count that removeViewer trims to, until the first join or leave event replaces
      // it.
      viewerCount = streamer.viewNow;
      tvStars.setText(String.valueOf(streamer.starNumber));
    }
  }

  private void onAvatarClick(View v) {
    // Fetches the streamer's full profile; the profile dialog opens only if that request succeeds.
    loadOtherProfile(streamer.userId);
  }

  private void showUserProfile(UserModel user) {
    // Dialog actions: report sends the reason with the current stream id, follow asks for
    // confirmation, add-friend loads the friend state first, and view-profile opens the profile
    // built from streamer, whichever user the dialog shows.
    UserProfileDialog profileDialog = UserProfileDialog.newInstance(user,
        new UserProfileDialog.UserProfileListener() {
          @Override
          public void onSendReport(String reason) {
            streamId = streamIntent.getStringExtra("STREAM_ID");
            reportStreamer(user.id, reason, streamId);
          }

          @Override
          public void onFollow() {
            confirmFollow(user);
          }

          @Override
          public void onAddFriend() {
            loadFriendRequest(user);
          }

          @Override
          public void onViewProfile() {
            showProfileFragment(streamer.getUser());
          }
        }, false);
    profileDialog.show(getSupportFragmentManager(), UserProfileDialog.class.getSimpleName());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void reportStreamer(long userId, String reason, String streamId) {
    // Success shows a confirmation; a failed body with a server message shows that message;
    // anything else runs the failure path, which only hides the loading state.
    ApiClient.getClientApi()
        .reportStreamer(userId, reason, streamId)
        .enqueue(new retrofit2.Callback<ResultResponse>() {
          @Override
          public void onResponse(Call<ResultResponse> call,
              Response<ResultResponse> response) {
            hideLoading();

            if (response.body() != null && response.body().isSuccess()) {
              showMessageDialog(R.string.report_successfully);
            } else {
              ResultResponse result = response.body();
              if (result != null && result.message != null && !result.message.isEmpty()) {
                showMessageDialog(result.message);
              } else {
                onFailure(null, null);
              }
            }
          }

          @Override
          public void onFailure(Call<ResultResponse> call, Throwable t) {
            hideLoading();
          }
        });
  }

  public void loadOtherProfile(long userId) {
    // Only a successful body opens the profile dialog; a failed call or failed body just hides the
    // loading state.
    ApiClient.getClientApi().getOtherProfile(userId).enqueue(new retrofit2.Callback<OtherProfileResponse>() {
      @Override
      public void onResponse(Call<OtherProfileResponse> call, Response<OtherProfileResponse> response) {
        hideLoading();

        if (response.body() != null && response.body().isSuccess()) {
          showUserProfile(response.body().data.user);
        }
      }

      @Override
      public void onFailure(Call<OtherProfileResponse> call, Throwable t) {
        hideLoading();
      }
    });
  }

  protected void loadRandomViewers(int limit) {
    // The stream id is re-read from the intent on each call, and the limit is sent as a string.
    // Failures are reported with the error message and leave the row as it is.
    streamId = streamIntent.getStringExtra("STREAM_ID");
    LiveStreamApi.randomViewer(streamId,
        String.valueOf(limit),
        new retrofit2.Callback<RandomUserModel>() {
          @Override
          public void onResponse(Call<RandomUserModel> call,
              Response<RandomUserModel> response) {
            if (response.body() != null && response.body().isSuccess()) {
              showRandomViewers(response.body().data.users);
            }
          }

          @Override
          public void onFailure(Call<RandomUserModel> call, Throwable t) {
            getErrorReporter().trackEvent(LiveVideoPlayerActivity.class.getSimpleName().concat(".loadRandomViewer --- ").concat(String.valueOf(t.getMessage())),
                (String) null);
          }
        });
  }

  private void showRandomViewers(ArrayList<UserModel> items) {
    // The server list replaces the row only when it has at most three users; a longer list is
    // ignored and the current avatars stay.
    if (items.size() <= 3) {
      viewerAdapter.clear();
      viewerAdapter.addAll(items);
      viewerAdapter.notifyDataSetChanged();
    }
  }

  private void setFollowState(boolean isShowFriend) {
    // true shows the friend icon and hides the follow button; false does the opposite.
    if (isShowFriend) {
      imgFriend.setVisibility(View.VISIBLE);
      followLayout.setVisibility(View.GONE);
    } else {
      imgFriend.setVisibility(View.GONE);
      followLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  public void restartStream() {
    // Tears down the socket, call receiver, audio focus, gift callback and scroll timer as
    // onDestroy does, shows the loading overlay, marks playback as deferred to the join reply, and
    // then restarts the activity.
    showLoadingBackground(getString(R.string.bg_mode_label_loading));
    liveHeader.setVisibility(View.VISIBLE);
    GiftUtils.INSTANCE.callback = null;
    clearGiftState();
    releaseAudioFocus();
    LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(callReceiver);
    if (socketManager != null) {
      socketManager.disconnect();
    }

    if (scrollHandler != null) {
      scrollHandler.removeCallbacksAndMessages(null);
      scrollHandler = null;
    }
    needsPlayback = true;
    restartActivity();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Coming back from the stopped state always restarts the whole activity, so the room is joined
    // again with fresh state.
    restartStream();
    VideoView playerControl = videoView;
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Any permission result is handled here: if the first entry is granted the stream reconnects;
    // a denial or an empty result shows a toast and finishes.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      reconnectStream(rtmpUrl);
    } else {
      showToast(R.string.storage_permission_denied);
      finish();
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {

    return super.dispatchKeyEvent(event);
  }

  // OnClickListener methods

  @Override
  public void onClick(View view) {
    // Only the retry button acts; clicks on the root view, which also has this listener, do
    // nothing here.
    if (view == retryButton) {
      reconnectStream(rtmpUrl);
    }
  }

  @OnClick(R.id.btnClose)
  public void clickClose() {
    onBackPressed();
  }

  /**
   * Attached to the player on every startPlayback call. Only prepared, error and start callbacks
   * do anything; the rest are empty overrides required by the interface.
   */
  protected PlayerListener playerListener = new PlayerListener() {
    @Override
    public void onPrepared(GiraffePlayer giraffePlayer) {
      onPlayerPrepared();
    }

    @Override
    public void onBufferingUpdate(GiraffePlayer giraffePlayer, int percent) {
    }

    @Override
    public boolean onInfo(GiraffePlayer giraffePlayer, int what, int extra) {
      return false;
    }

    @Override
    public boolean onError(GiraffePlayer giraffePlayer, int what, int extra) {
      // Returns false on every path. Offline, the network alert handles the exit; while finishing,
      // nothing is done; otherwise the error codes and network details are reported.
      if (!checkNetwork()) {
        return false;
      }

      if (isFinishing()) {
        return false;
      }

      getErrorReporter().trackEvent(null, LiveVideoPlayerActivity.class.getSimpleName().concat("giraffePlayer.onError --- ").concat("what ").concat(String.valueOf(
          what).concat(" extra ").concat(String.valueOf(extra))));

      reportNetworkInfo();

      // While the background overlay is up the error is only logged, so the overlay stays and a
      // later statusLiveMessage with inBg 0 can reconnect. Otherwise a dialog that cannot be
      // cancelled finishes the activity on OK.
      if (!isBackgroundShown) {
        Dialog dialog = DialogUtils.getOkAlertDialog(LiveVideoPlayerActivity.this,
            R.string.can_not_load_live_stream, (dialog1, which) -> finishOnOk(dialog1, which));

        if (dialog != null) {
          dialog.setCancelable(false);
          dialog.show();
        }
        getErrorReporter().trackEvent(getString(R.string.can_not_load_live_stream),
            LiveVideoPlayerActivity.class.getSimpleName().concat("giraffePlayer.onError --- ").concat("what ").concat(String.valueOf(
                what).concat(" extra ").concat(String.valueOf(extra))));
      }
      return false;
    }

    private void finishOnOk(AlertDialog dialog, int which) {
      finish();
    }

    @Override
    public void onCompletion(GiraffePlayer giraffePlayer) {
    }

    @Override
    public void onSeekComplete(GiraffePlayer giraffePlayer) {
    }

    @Override
    public void onPause(GiraffePlayer giraffePlayer) {
    }

    @Override
    public void onPreparing(GiraffePlayer giraffePlayer) {
    }

    @Override
    public void onTimedText(GiraffePlayer giraffePlayer, IjkTimedText text) {

    }

    @Override
    public void onRelease(GiraffePlayer giraffePlayer) {
    }

    @Override
    public void onStart(GiraffePlayer giraffePlayer) {
      Log.d("PLAYER------", "Start");
      // Keeps the public IP from the provider so reportNetworkInfo has an address to send before
      // its own background lookup finishes.
      publicIp = PublicIpProvider.getPublicIp();
      getErrorReporter().trackWarning("Viewer livestream closed");
    }

    @Override
    public void onTargetStateChange(int oldState, int newState) {
    }

    @Override
    public void onCurrentStateChange(int oldState, int newState) {
    }

    @Override
    public void onDisplayModelChange(int oldModel, int newModel) {
    }
  };

  @OnClick({
      R.id.sendGift, R.id.followLayout, R.id.normalScreen, R.id.fullScreen, R.id.heart,
      R.id.liveShare, R.id.btnClose, R.id.liveMessage
  })
  void onViewClick(View view) {
    // One handler for the bottom and header buttons. Close asks the socket to disconnect and
    // finishes only when the gift panel was not open; otherwise it just closes the panel.
    switch (view.getId()) {
      case R.id.followLayout: {
        sendFollowEvent();
      }
      break;
      case R.id.btnClose:
        getErrorReporter().trackWarning(streamer);
        sendDisconnect();
        boolean isGiftLayoutClosed = hideGiftLayoutIfShown();
        //finish activity if the gift layout was not shown
        if (!isGiftLayoutClosed) {
          finish();
        }

        break;
      case R.id.sendGift:
        toggleGiftPanel();
        break;
      case R.id.liveMessage:
        // Enters chat mode first so the edit box is visible and focused, then opens the keyboard
        // 200 ms later once that layout has run.
        setChatMode(true);
        liveMessage.postDelayed(this::showCommentKeyboard, 200);
        break;
      case R.id.normalScreen:
        setFullScreen(false);
        break;
      case R.id.fullScreen:
        setFullScreen(true);
        break;
      case R.id.liveShare:
        // Shares the streamer's share link with a localized message through the system share flow.
        ShareUtils.shareLink(this, streamer.shareLink, getString(R.string.share_link_message));
        break;
      case R.id.heart:
        sendLikeAnimation();
        break;
    }
  }

  private void showCommentKeyboard() {
    KeyboardUtils.showSoftKeyboard(edtCommend);
  }

  private void disableCommentTemporarily() {
    // Runs after every send action, even with empty text: the box and chat button are disabled and
    // dimmed for 5 seconds. The Timer thread posts the re-enable back to the UI thread.
    edtCommend.setEnabled(false);
    liveMessage.setEnabled(false);
    liveMessage.setAlpha(0.5f);

    new Timer().schedule(new TimerTask() {
      @Override
      public void run() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            liveMessage.setAlpha(1f);
            edtCommend.setEnabled(true);
            liveMessage.setEnabled(true);
          }
        });
      }
    }, 5000);
  }

  private void sendLikeAnimation() {
    getErrorReporter().trackEvent("Viewer like clicked");
    // The heart is disabled for one second, which limits likes to one per second. The like is sent
    // to the socket and a floating heart is drawn locally without waiting for the server.
    heart.setEnabled(false);
    rippleBg.startRippleAnimation();

    sendLikeEvent();

    waveView.addFloatingImage(heart);

    new Timer().schedule(new TimerTask() {
      @Override
      public void run() {
        runOnUiThread(() -> {
          enableHeart();
        });
      }

      private void enableHeart() {
        heart.setEnabled(true);
      }
    }, 1000);
  }

  private void sendDisconnect() {
    // Emits the disconnect event with the session token only while the socket is marked connected;
    // otherwise closing sends nothing.
    if (socketConnected) {
      socketManager.emit("disconnect", SessionManager.CURRENT.getUserResponse().data.token);
    }
  }

  private void refreshDiamonds() {
    // Guarded for a missing view; the balance is formatted from currentUser, which must already be
    // set.
    if (tvDiamondBalance != null) {
      tvDiamondBalance.setText(StringUtils.formattedNumber(currentUser.diamondNumber));
    }
  }

  private void setupGiftPanel() {
    // Fills the gift pager from the session's cached categories and gifts, then hands this
    // activity's layouts to the shared GiftUtils. It also resets the play counters and full-screen
    // flag, and sets this activity as the callback for sends and finished replays.
    TabLayout tabs = (TabLayout) giftBottomLayout.findViewById(R.id.sliding_tabs);
    tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
    ViewPager pager = (ViewPager) giftBottomLayout.findViewById(R.id.viewpager);
    tabs.setupWithViewPager(pager);
    giftPagerAdapter = new GiftPagerAdapter(getSupportFragmentManager());
    giftPagerAdapter.setCategories(SessionManager.CURRENT.giftCategories);
    giftPagerAdapter.setGifts(SessionManager.CURRENT.gifts);

    ViewGroup giftPlayLayout = (ViewGroup) findViewById(R.id.giftPlayLayout);
    giftPlayLayout.setVisibility(View.VISIBLE);

    //prepare for gift play animation
    GiftUtils.INSTANCE.giftQueueSendList.clear();
    GiftUtils.INSTANCE.rootView = rootView;
    GiftUtils.INSTANCE.giftPlayLayout = giftPlayLayout;
    GiftUtils.INSTANCE.giftPlay2Layout =
        (GiftViewAnimation) rootView.findViewById(R.id.giftPlay2Layout);
    GiftUtils.INSTANCE.countPlay = 0;
    GiftUtils.INSTANCE.countPlayFull = 0;
    GiftUtils.INSTANCE.callback = this;
    GiftUtils.INSTANCE.fullScreenMode = false;

    giftPagerAdapter.setListener(
        (parent, holder, itemView, position, item, onlineStatusWarning) -> {
          if (socketConnected) {
            GiftModel gift = (GiftModel) item;

            if (currentUser.level < gift.levelUse) {
              DialogUtils.getOkAlertDialog(this, R.string.not_enough_level).show();
              return;
            }

            if (currentUser.diamondNumber < gift.price) {
              DialogUtils.getOkAlertDialog(this, R.string.not_enough_diamon).show();
              return;
            }

            if (gift.display == 2 || gift.display == 1) {
              hideGiftLayoutIfShown();
            }

            currentUser.diamondNumber -= gift.price;
            SessionManager.CURRENT.setUser(currentUser);
            refreshDiamonds();
            GiftUtils.INSTANCE.checkPlayGift(gift);
          } else {
            getErrorReporter().trackEvent(getString(R.string.error_message_network_connection_error),
                LiveVideoPlayerActivity.class.getSimpleName().concat(".initGiftData --- ").concat(getString(R.string.error_message_network_connection_error)));
            showMessageDialog(R.string.error_message_network_connection_error);
          }
        });
    pager.setAdapter(giftPagerAdapter);
    loadHomeFragment();
  }

  private void loadHomeFragment() {
    //reload the gift list and refresh the gift pager afterwards
    HomeFragment.loadGifts(null).continueWith(task -> reloadGiftData(task));
  }

  private Void reloadGiftData(Task task) throws Exception {
    giftPagerAdapter.setCategories(SessionManager.CURRENT.giftCategories);
    giftPagerAdapter.setGifts(SessionManager.CURRENT.gifts);
    giftPagerAdapter.reload();
    return null;
  }

  private void toggleGiftPanel() {
    // The keyboard is hidden first. A GONE panel is made visible and slid up; any other state
    // slides it out.
    KeyboardUtils.hideSoftKeyboard(this);
    if (giftBottomLayout.getVisibility() == View.GONE) {
      hideView(giftBottomLayout);
    } else {
      slideOutView(giftBottomLayout);
    }
  }

  private void hideView(View view) {
    // Makes the view visible and slides it up from 285 dp below its place over 200 ms, then
    // updates where the gift play layout sits.
    view.setVisibility(View.VISIBLE);
    TranslateAnimation animate = new TranslateAnimation(0, 0, DeviceUtils.dp2Px(
        getApplicationContext(), 285), 0);
    animate.setDuration(200);
    animate.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        updateGiftLayoutRule();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    view.startAnimation(animate);
  }

  private void slideOutView(View view) {
    // The view is set GONE at once and again when the 285 dp downward slide ends, and the gift
    // play layout position is updated afterwards.
    view.setVisibility(View.GONE);
    TranslateAnimation animate = new TranslateAnimation(0, 0, 0, DeviceUtils.dp2Px(
        getApplicationContext(), 285));
    animate.setDuration(200);
    animate.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
        updateGiftLayoutRule();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    view.startAnimation(animate);
  }

  @Override
  public void onSend(GiftUtils.GiftSend gift) {
    // Each send gets a random UUID that the server's acknowledgement echoes back. The entry goes
    // into pendingGiftSends before the emit so an early acknowledgement can find it.
    final GiftSendModel giftSend = new GiftSendModel();
    giftSend.id = UUID.randomUUID().toString();
    giftSend.giftId = gift.id;
    giftSend.price = gift.price;
    giftSend.quantity = gift.count;

    synchronized (pendingGiftSends) {
      pendingGiftSends.put(giftSend.id, giftSend);
    }

    try {
      Log.d("Send Gift", "Send: SentID = " + giftSend.id + " quantity = " + giftSend.quantity);
      socketManager.emit("sendGift", new JSONObject(new Gson().toJson(giftSend)));
      getErrorReporter().trackUpdate(gift.name);
    } catch (JSONException e2) {
      e2.printStackTrace();
      synchronized (pendingGiftSends) {
        pendingGiftSends.remove(giftSend.id);
      }
      onGiftSentLocally(giftSend);
    }
  }

  @Override
  public void onPlayGiftDone(final GiftUtils.GiftSend gift) {
    // While a sticky AnimationNotFoundEvent is held, which lasts until onDestroy removes it,
    // finished gifts add no comment line.
    AnimationNotFoundEvent data = EventBus.getDefault().getStickyEvent(AnimationNotFoundEvent.class);
    if (data != null) {
      return;
    }
    // Builds a comment item from the gift's HTML message, filling both message and
    // content.comment, because addComment takes its text from content.comment.
    UserStreamModel userStream = new UserStreamModel();
    userStream.isSentGift = true;
    userStream.message = gift.htmlMessage();
    UserStreamData streamData = new UserStreamData();
    CommendRealTimeModel content = new CommendRealTimeModel();
    content.comment = gift.htmlMessage();
    streamData.content = content;
    userStream.data = streamData;
    addComment(userStream);
  }

  public void onGiftSentLocally(GiftSendModel giftSend) {
    // Adds back price times quantity: a price of 30 with quantity 3 returns 90 diamonds. The
    // balance view is refreshed through runOnUiThread.
    currentUser.diamondNumber += giftSend.price * giftSend.quantity;
    SessionManager.CURRENT.setUser(currentUser);
    runOnUiThread(this::refreshDiamondsUi);
  }

  private void refreshDiamondsUi() {
    refreshDiamonds();
  }

  public void setupKeyboardListener() {
    // On show, the spacer view grows to the reported keyboard height so the bottom bar rises, and
    // 100 ms later the header is hidden and the edit box made fully opaque. On hide, the spacer
    // shrinks, the header returns and chat mode ends.
    keyboardListener = KeyboardUtils.setKeyboardChangeListener(rootView,
        new KeyboardUtils.KeyboardChangeListener() {
          @Override
          public void onKeyboardShow(float maxWidth) {
            tempView.postDelayed(new Runnable() {
              @Override
              public void run() {
                liveHeader.setVisibility(View.GONE);
                edtCommend.setAlpha(1f);
                edtCommend.requestFocus();
              }
            }, 100);
            HeightAnimation.start(tempView, 0, maxWidth);
          }

          @Override
          public void onKeyboardHide(float maxWidth) {
            HeightAnimation.startWithListener(tempView, maxWidth, 0);
            liveHeader.setVisibility(View.VISIBLE);
            setChatMode(false);
          }
        }, LiveVideoPlayerActivity.this);
  }

  private void setChatMode(boolean isChatMode) {
    // Entering chat mode shows the edit box fully transparent until the keyboard listener makes it
    // opaque, and hides the action buttons. Leaving hides the box at once and brings the buttons
    // back 300 ms later.
    if (isChatMode) {
      edtCommend.setVisibility(View.VISIBLE);
      edtCommend.setAlpha(0f);
      edtCommend.requestFocus();
      liveMessage.setVisibility(View.GONE);
      liveShare.setVisibility(View.GONE);
      sendGift.setVisibility(View.GONE);
      fullScreen.setVisibility(View.GONE);
      heart.setVisibility(View.GONE);
      rippleBg.setVisibility(View.GONE);
    } else {
      edtCommend.setVisibility(View.GONE);
      liveMessage.postDelayed(new Runnable() {
        @Override
        public void run() {
          liveMessage.setVisibility(View.VISIBLE);
          heart.setVisibility(View.VISIBLE);
          rippleBg.setVisibility(View.VISIBLE);
          liveShare.setVisibility(View.VISIBLE);
          sendGift.setVisibility(View.VISIBLE);
          fullScreen.setVisibility(View.VISIBLE);
        }
      }, 300);
    }

    updateGiftLayoutRule();
  }

  private void updateGiftLayoutRule() {
    //update rule
    ViewGroup parent = ((ViewGroup) rootView.findViewById(R.id.giftPlay2Layout));
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getLayoutParams();
    View giftLayout = rootView.findViewById(R.id.giftBottomLayout);
    if (giftLayout != null) {
      if (giftLayout.getVisibility() == View.VISIBLE) {
        params.addRule(RelativeLayout.ABOVE, R.id.chatLayout);
      } else if (chatLayout.getVisibility() == View.VISIBLE) {
        params.addRule(RelativeLayout.ABOVE, R.id.chatLayout);
      }
    }

    TabLayout tabs = (TabLayout) giftBottomLayout.findViewById(R.id.sliding_tabs);
    ViewPager pager = (ViewPager) giftBottomLayout.findViewById(R.id.viewpager);

    new com.h6ah4i.android.tablayouthelper.TabLayoutHelper(tabs, pager).setAutoAdjustTabModeEnabled(true);
  }

  private void sendComment(String comment) {
    // Sent only while the socket is marked connected; otherwise the local echo already in the list
    // is the only trace of the comment. The random id travels with the text in the JSON payload.
    if (socketConnected) {
      getErrorReporter().trackEvent("Viewer message sent");
      try {
        CommendRealTimeModel commend = new CommendRealTimeModel();
        commend.id = UUID.randomUUID().toString();
        commend.comment = comment;
        socketManager.emit("sendComment", new JSONObject(new Gson().toJson(commend)));
      } catch (JSONException e2) {
        e2.printStackTrace();
      }
    }
  }

  private void sendFollowEvent() {
    // Follow requests go over the socket; the success reply arrives as trackTimeout and the
    // failure as trackRetry.
    if (socketConnected) {
      socketManager.emit("sendFollow");
    }
  }

  private void sendLikeEvent() {
    if (socketConnected) {
      socketManager.emit("sendLike");
    }
  }

  private void setupCommentEditor() {
    // Only the action bits of the IME code are compared. Send trims the text and, when not empty,
    // clears the box, adds a local echo marked isMe with auto-scroll forced on, then emits it; the
    // 5-second lock applies either way. Next is consumed, and other actions go to the default
    // handling.
    edtCommend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        switch (action & EditorInfo.IME_MASK_ACTION) {
          case EditorInfo.IME_ACTION_SEND:
            String commend = edtCommend.getText().toString().trim();
            if (!TextUtils.isEmpty(commend)) {
              edtCommend.setText("");
              UserStreamModel model = new UserStreamModel();
              CommendRealTimeModel messages = new CommendRealTimeModel();
              messages.comment = commend;
              UserStreamData datas = new UserStreamData();
              datas.content = messages;
              model.data = datas;
              model.message = commend;
              model.isMe = true;
              LiveVideoPlayerActivity.this.autoScroll = true;
              addComment(model);
              sendComment(commend);
            }
            disableCommentTemporarily();
            return true;
          case EditorInfo.IME_ACTION_NEXT:
            return true;
        }
        return false;
      }
    });
  }

  public void reconnectStream(String url) {
    // Every call plays again after the same 500 ms delay on the video view's queue, so two calls
    // close together both start playback.
    schedulePlay(url);
  }

  protected void schedulePlay(final String url) {
    videoView.postDelayed(() -> startPlayback(url), 500);
  }

  private void startPlayback(String url) {
    // Aspect ratio, path and listener are set before start so the first prepared or error callback
    // reaches this activity.
    videoView.getVideoInfo().setAspectRatio(aspectRatio);

    videoView.setVideoPath(url);
    videoView.getPlayer().setPlayerListener(playerListener);
    videoView.getPlayer().start();
    liveHeader.setVisibility(View.VISIBLE);

  }

  private void setFullScreen(boolean isFullScreen) {
    // Full screen hides the header, chat and heart and makes the bottom bar and gift comments
    // INVISIBLE so they keep their space; normal mode restores them. GiftUtils gets the same mode
    // for the gift animation area.
    if (isFullScreen) {
      liveHeader.setVisibility(View.GONE);
      bottomLive.setVisibility(View.INVISIBLE);
      heart.setVisibility(View.GONE);
      rippleBg.setVisibility(View.GONE);
      normalScreen.setVisibility(View.VISIBLE);
      chatLayout.setVisibility(View.GONE);
      layoutGiftComment.setVisibility(View.INVISIBLE);
      GiftUtils.INSTANCE.switchScreenMode(isFullScreen);
    } else {
      chatLayout.setVisibility(View.VISIBLE);
      normalScreen.setVisibility(View.GONE);
      heart.setVisibility(View.VISIBLE);
      rippleBg.setVisibility(View.VISIBLE);
      liveHeader.setVisibility(View.VISIBLE);
      bottomLive.setVisibility(View.VISIBLE);
      layoutGiftComment.setVisibility(View.VISIBLE);
      GiftUtils.INSTANCE.switchScreenMode(isFullScreen);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    KeyboardUtils.hideSoftKeyboard(this);

    // Records a screen view with the application's analytics tracker on every resume.
    ScreenTracker screenTracker = new ScreenTracker(((MyApplication)getApplication()).getTracker());
    screenTracker.trackScreen("StreamViewerScreen");
  }

  private String streamId;

  @Override
  protected void onDestroy() {
    super.onDestroy();
    isStreamingInBackground = PreferenceStore.INSTANCE.isReloadFlag();
    PreferenceStore.INSTANCE.setReloadFlag(false);
    if (!isStreamingInBackground) {
      GiftUtils.INSTANCE.callback = null;
      clearGiftState();
      releaseAudioFocus();
      LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(callReceiver);

      if (socketManager != null) {
        socketManager.disconnect();
      }

      if (scrollHandler != null) {
        scrollHandler.removeCallbacksAndMessages(null);
        scrollHandler = null;
      }
    }
    EventBus.getDefault().removeStickyEvent(AnimationNotFoundEvent.class);
    EventBus.getDefault().unregister(this);
  }

  // ******************** Socket Event *********************
  private void markDisconnected() {
    // Clearing the flag makes every later emit guarded by socketConnected a no-op until the next
    // connect.
    Log.i(LiveVideoPlayerActivity.class.getSimpleName(), "diconnected");
    socketConnected = false;
  }

  private void onSocketReady() {
    // The flag starts true, so both branches run; each connect or reconnect rejoins the room with
    // the current stream id and the session token.
    Log.i(LiveVideoPlayerActivity.class.getSimpleName(), "onSocketConnected");
    if (!socketConnected) {
      socketConnected = true;
      streamId = streamIntent.getStringExtra("STREAM_ID");
      socketManager.emit("joinRoom", streamId, SessionManager.CURRENT.getUserResponse().data.token);
    } else {
      streamId = streamIntent.getStringExtra("STREAM_ID");
      socketManager.emit("joinRoom", streamId, SessionManager.CURRENT.getUserResponse().data.token);
    }
  }

  private void handleSendMessage(Object[] args) {
    // The first argument is parsed as the JSON of a UserStreamModel and dispatched by its type;
    // any parse or missing-field error is reported and swallowed. Join and leave events update the
    // count before changing the avatar row, because removeViewer trims to that count.
    try {

      UserStreamModel userStream = new Gson().fromJson(args[0].toString(),
          UserStreamModel.class);

      switch (userStream.data.getType()) {
        case "commentMessage":
          addComment(userStream);
          break;
        case "likeReceiver":
          waveView.addFloatingImage(heart);
          break;
        case "userJoin":
          //update viewer
          tvUserViewer.setText(String.valueOf(userStream.data.getStreamer().viewNow));
          viewerCount = userStream.data.getStreamer().viewNow;
          Log.d("ViewerCount-------", userStream.data.getStreamer().viewNow + "");
          addViewer(userStream.data.getUser());
          break;
        case "userDisconnect":
          //update viewer
          tvUserViewer.setText(String.valueOf(userStream.data.getStreamer().viewNow));
          viewerCount = userStream.data.getStreamer().viewNow;
          removeViewer(userStream.data.getUser());
          Log.d("ViewerCount-------", userStream.data.getStreamer().viewNow + "");
          break;
        case "statusLiveMessage": {
          // inBg 1 shows the background overlay and pauses the player. Any other value releases
          // the player, plays rtmpUrl again after the usual delay and clears the overlay.
          if (userStream.data.inBg == 1) {
            showBackgroundMode(getString(R.string.bg_mode_label));
            videoView.getPlayer().pause();
          } else {
            videoView.getPlayer().release();
            reconnectStream(rtmpUrl);
            onStreamResumed();
          }
        }
        break;
      }
    } catch (Exception e2) {
      getErrorReporter().trackEvent(null, LiveVideoPlayerActivity.class.getSimpleName().concat(".onSendMessageAll --- ").concat(e2.getMessage()));
      e2.printStackTrace();
    }
  }

  private void reportNetworkInfo() {
    // Reports right away with the last known IP, network type and name, streamer and intent, and
    // separately fetches the current public IP in the background and reports it on the UI thread.
    fetchPublicIp().continueWith(this::onPublicIpResult, Task.UI_THREAD_EXECUTOR);

    getErrorReporter().trackEvent(publicIp,
        NetworkTypeProvider.getNetworkType(this),
        NetworkTypeProvider.getNetworkName(this),
        streamer, streamIntent);
  }

  private Void onPublicIpResult(Task<String> task) throws Exception {
    // A failed task or a null result, which readPublicIp returns on any I/O or URL error, is
    // reported as an unknown address.
    if (BaseAppFragment.isTaskFail(task) || task.getResult() == null) {
      // Handle failure
      getErrorReporter().trackEvent(null, "Could not get public IP address");
    } else {
      String result = task.getResult();
      getErrorReporter().trackEvent(publicIp, result,
          NetworkTypeProvider.getNetworkName(this),
          streamer, streamIntent);
    }

    return null;
  }

  private Task<String> fetchPublicIp() {
    return Task.callInBackground(() -> readPublicIp());
  }

  private static String readPublicIp() throws Exception {
    // Reads the first line from a fixed plain-HTTP address-echo endpoint on a background thread;
    // the try-with-resources closes the stream on every path.
    try {
      URL url = new URL("http://icanhazip.com/");
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
        return reader.readLine();
      } catch (IOException e2) {
        e2.printStackTrace();
        return null;
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Starts as true, so emits are attempted before the first connect callback; markDisconnected
   * sets it false.
   */
  private boolean socketConnected = true;
  private String publicIp;

  private AudioManager audioManager;

  /**
   * Full loss mutes, a duck request pauses, and regaining focus unmutes. A transient loss checks
   * the audio mode 100 ms later and mutes only while the phone is ringing or in a call.
   */
  AudioManager.OnAudioFocusChangeListener audioFocusListener =
      new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
          switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
              if (videoView.getPlayer() != null) {
                videoView.getPlayer().setMute(true);
              }
              break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
              // A single-use executor: shutdown right after scheduling still lets the delayed task
              // run, because the standard scheduled executor carries out delayed tasks after
              // shutdown by default.
              ScheduledExecutorService worker = Executors.newScheduledThreadPool(5);
              Runnable r = this::muteForMode;
              worker.schedule(r, 100, TimeUnit.MILLISECONDS);
              worker.shutdown();
              break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
              if (videoView.getPlayer() != null) videoView.getPlayer().pause();
              break;
            case AudioManager.AUDIOFOCUS_GAIN:
              if (videoView.getPlayer() != null) videoView.getPlayer().setMute(false);
              break;
          }
        }

        private void muteForMode() {
          switch (audioManager.getMode()) {
            case AudioManager.MODE_RINGTONE:
            case AudioManager.MODE_IN_CALL:
              if (videoView.getPlayer() != null) videoView.getPlayer().setMute(true);
              break;
            default:
              break;
          }
        }
      };

  /**
   * Sends waiting for the server's acknowledgement, keyed by the client UUID. Entries are added in
   * onSend and removed by the acknowledgement or a JSON failure; trackCancel touches it on the
   * calling thread, so every access holds the map's monitor.
   */
  HashMap<String, GiftSendModel> pendingGiftSends = new HashMap<>();

  /**
   * Copy of the reload flag, read at create, new intent and destroy. It decides whether playback
   * waits for the join reply and whether onDestroy keeps the socket and audio.
   */
  private boolean isStreamingInBackground = false;

  private void clearGiftState() {
  }

  @Override
  public void trackStart() {
    runOnUiThread(this::onSocketReady);
  }

  @Override
  public void trackStop() {
    runOnUiThread(this::markDisconnected);
  }

  @Override
  public void trackPause() {
    getErrorReporter().trackEvent(null,
        LiveVideoPlayerActivity.class.getSimpleName().concat(".onSocketConnectError"));
  }

  @Override
  public void trackResume() {
    runOnUiThread(LiveVideoPlayerActivity::onEventIdle);
  }

  @Override
  public void trackCancel() {
    getErrorReporter().trackEvent(null,
        LiveVideoPlayerActivity.class.getSimpleName().concat(".onCreateRoomFail"));
  }

  @Override
  public void onBackPressed() {
    btnClose.performClick();
  }

  @Override
  public void trackEvent(Object... args) {
    runOnUiThread(() -> handleJoinRoom(args));
  }

  private void handleJoinRoom(Object[] args) {
    // Applies the join reply: viewer count, the deferred playback URL, the server diamond balance,
    // which replaces the local value, star count, a fresh avatar row, follow state and background
    // mode. Example: a launch with a blank URL sets needsPlayback, so this plays joinData's
    // rtmpPlay once; a later rejoin finds the flag cleared and does not restart.
    try {
      Type listType = new TypeToken<UserJoinModel>() {
      }.getType();
      UserJoinModel joinData = new Gson().fromJson(args[0].toString(), listType);

      int totalViewer = joinData.data.viewNow;
      viewerCount = joinData.data.viewNow;

      if (needsPlayback) {
        needsPlayback = false;
        rtmpUrl = joinData.data.rtmpPlay;
        reconnectStream(rtmpUrl);
      }

      tvUserViewer.setText(String.valueOf(totalViewer));
      currentUser.diamondNumber = joinData.data.diamond;
      SessionManager.CURRENT.setUser(currentUser);
      refreshDiamonds();

      streamer.starNumber = joinData.data.starUserLive;
      tvStars.setText(String.valueOf(joinData.data.starUserLive));
      loadRandomViewers(3);

      setFollowState(joinData != null && joinData.data.isFollow);

      if (joinData.data.in_bg == 1) {
        showBackgroundMode(getString(R.string.bg_mode_label));
        videoView.getPlayer().pause();
      }

    } catch (Exception e3) {
      Log.e(LiveVideoPlayerActivity.class.getSimpleName(), "onJoinRoomSuccess exception", e3);
      if (!TextUtils.isEmpty(e3.getMessage())) {
        getErrorReporter().trackEvent(null,
            LiveVideoPlayerActivity.class.getSimpleName().concat(".onJoinRoomSuccess --- ").concat(e3.getMessage()));
      }
    }
  }

  @Override
  public void trackWarning(Object... args) {
    Log.d("Socket", "onJoinRoomFail");
    getErrorReporter().trackEvent(null,
        LiveVideoPlayerActivity.class.getSimpleName().concat(".onJoinRoomFail"));
    if (!isFinishing()) {
      runOnUiThread(this::showRoomEndedAlert);
    }
  }

  private void showRoomEndedAlert() {
    // Network details are reported first; OK finishes the activity.
    reportNetworkInfo();
    AlertDialog dialog = DialogUtils.getOkAlertDialog(this, R.string.live_stream_ended,
        new DialogUtils.DialogCallBack() {
          @Override
          public void onClickDialog(AlertDialog dialog, int which) {
            finish();
          }
        });
    dialog.show();
  }

  @Override
  public void trackInfo(Object... args) {
    runOnUiThread(() -> handleSendMessage(args));
  }

  @Override
  public void trackDebug(Object... args) {

    runOnUiThread(LiveVideoPlayerActivity::onSocketIdle);
  }

  @Override
  public void trackStart(Object... args) {
    runOnUiThread(LiveVideoPlayerActivity::onStreamIdle);
  }

  @Override
  public void trackStop(Object... args) {
    runOnUiThread(this::finishAfterLeave);
  }

  private void finishAfterLeave() {
    finish();
  }

  @Override
  public void trackPause(Object... args) {
    runOnUiThread(() -> finishAfterClose());
  }

  private void finishAfterClose() {
    finish();
  }

  @Override
  public void trackResume(Object... args) {

    Log.d("Socket Event", "Send Like Fail");
    getErrorReporter().trackEvent(null,
        LiveVideoPlayerActivity.class.getSimpleName().concat(".onSendLikeFail"));
  }

  @Override
  public void trackCancel(Object... args) {
    Type listType = new TypeToken<SendGiftResponse>() {
    }.getType();
    SendGiftResponse data = new Gson().fromJson(args[0].toString(), listType);

    if (data == null || data.data == null) return;

    synchronized (pendingGiftSends) {
      GiftSendModel giftSend = pendingGiftSends.get(data.data.id);
      if (giftSend != null) {
        Log.d("Send Gift", "Success: " + data.data.id + " - quantity: " + giftSend.quantity);
        pendingGiftSends.remove(data.data.id);
      }
    }
  }

  @Override
  public void trackUpdate(Object... args) {
    Type listType = new TypeToken<SendGiftAllResponse>() {
    }.getType();
    SendGiftAllResponse data = new Gson().fromJson(args[0].toString(), listType);
    if (data != null && data.isSuccess()) {
      Log.d("Socket Event", "Send Gift All");
      runOnUiThread(() -> showGiftAllAnimation(data));
    }
  }

  private void showGiftAllAnimation(SendGiftAllResponse data) {
    // The streamer's star total is updated for every broadcast. The gift is looked up in the
    // session catalog by id and copied so setting the broadcast quantity does not change the
    // catalog entry; an id missing from the catalog plays nothing.
    tvStars.setText(String.valueOf(data.data.streamer.star));

    // gifts sent by the current user were already played locally
    if (data.data.sender.id != currentUser.id) {
      GiftModel playGift = null;
      SendGiftAllResponse.GiftSent responseGift = data.data.gift;
      for (GiftModel gift : SessionManager.CURRENT.gifts) {
        //prepare gift model for animation replay
        if (gift.id == responseGift.id) {
          playGift = gift.copy();
          playGift.count = responseGift.quantity;
          break;
        }
      }

      if (playGift != null) {
        GiftUtils.INSTANCE.checkPlayReceivedGift(data, playGift);
      }
    }
  }

  @Override
  public void trackFailure(Object... args) {
    getErrorReporter().trackEvent(null,
        LiveVideoPlayerActivity.class.getSimpleName().concat(".onSendGiftFail"));
    new TypeToken<SendGiftResponse>() {
    }.getType();
  }

  @Override
  public void trackSuccess(Object... args) {
    runOnUiThread(() -> handleFollowMessage(args));
  }

  private void handleFollowMessage(Object[] args) {
    try {
      Type listType = new TypeToken<FollowModel>() {
      }.getType();
      FollowModel followData = new Gson().fromJson(args[0].toString(), listType);
    } catch (Exception e3) {
      getErrorReporter().trackEvent(null,
          LiveVideoPlayerActivity.class.getSimpleName().concat(".onFollowMessageAll ---  ").concat(
              e3.getMessage()));
      e3.printStackTrace();
    }
  }

  @Override
  public void trackTimeout(Object... args) {

    runOnUiThread(this::markFollowed);
  }

  private void markFollowed() {
    setFollowState(true);
  }

  @Override
  public void trackRetry(Object... args) {
    getErrorReporter().trackEvent(null,
        LiveVideoPlayerActivity.class.getSimpleName().concat(".onFollowFail"));
    runOnUiThread(LiveVideoPlayerActivity::onFollowError);
  }

  @Override
  public void trackClick(Object... args) {
    runOnUiThread(() -> showRoomEndedDialog());
  }

  private void showRoomEndedDialog() {
    // Reported, then a dialog that cannot be cancelled finishes the activity on OK.
    getErrorReporter().trackEvent(getString(R.string.live_stream_end_mes),
        LiveVideoPlayerActivity.class.getSimpleName().concat(
            ".onAdminCloseRoom --- ").concat(getString(R.string.live_stream_end_mes)));
    AlertDialog alertDialog = DialogUtils.getOkAlertDialog(this, R.string.live_stream_end_mes,
        this::finishOnRoomEnd);
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  private void finishOnRoomEnd(AlertDialog dialog, int which) {
    finish();
  }

  @Override
  public void trackLoad(Object... args) {
    runOnUiThread(() -> showSuspendedDialog());
  }

  private void showSuspendedDialog() {
    // The dialog cannot be dismissed by Back; its positive button logs the user out.
    getErrorReporter().trackEvent(getString(R.string.message_user_suspended),
        LiveVideoPlayerActivity.class.getSimpleName().concat(".onUserKicked --- ").concat(
            getString(R.string.message_user_suspended)));
    showDialog(getString(R.string.message_user_suspended), this::logoutOnOk).setCancelable(false);
  }

  private void logoutOnOk(AlertDialog dialog, int which) {
    // Only the positive button logs out; the main activity then starts in a new, cleared task so
    // no screen of the old session stays on the back stack.
    if (which == AlertDialog.BUTTON_POSITIVE) {
      SessionManager.CURRENT.logout();
      Intent mainIntent = new Intent(this, MainActivity.class);
      mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(mainIntent);
    }
  }

  @Override
  public void trackRender(Object... args) {
  }

  @Override
  public FragmentStackManager getNavigator() {
    return new FragmentStackManager(getLifecycle(), getSupportFragmentManager(), R.id.frame_content);
  }

  public void loadFriendRequest(UserModel user) {
    // Fills the user's request message and friend status from the server before choosing a dialog.
    // A failed body is checked for suspension and then falls into the failure toast.
    showLoading();
    ApiClient.getClientApi().getFriendRequestMessage(user.id).enqueue(new Callback<FriendRequestMessageResponse>() {
      @Override
      public void onResponse(Call<FriendRequestMessageResponse> call, Response<FriendRequestMessageResponse> response) {
        if (response.body() != null && response.body().isSuccess()) {
          hideLoading();
          user.requestedMessage = response.body().data.message;
          user.friendStatus = response.body().data.friendStatus;
          handleFriendAction(user);
        } else {
          handleSuspendedResponse(response.body());
          onFailure(null, null);
        }
      }

      @Override
      public void onFailure(Call<FriendRequestMessageResponse> call, Throwable t) {
        hideLoading();
        Toast.makeText(LiveVideoPlayerActivity.this, getString(R.string.error_message_something_went_wrong), Toast.LENGTH_SHORT).show();
      }
    });
  }

  public void handleFriendAction(UserModel user) {
    // Status is compared ignoring case: friend offers unfriend, you_sent offers cancel, and
    // you_received offers accept, with dismiss meaning decline. Any other status, null included,
    // opens the add-friend dialog.
    if ("friend".equalsIgnoreCase(user.friendStatus)) {
      ImHelloAlertDialog.newInstance(user.username, getString(R.string.message_un_friend_confirm, user.username),
          user.avatar, new DialogCallback() {
            @Override
            public void onConfirm() {
              unfriend(user);
            }

            @Override
            public void onDismiss() {

            }
          }).show(getSupportFragmentManager(), ImHelloAlertDialog.class.getSimpleName());

    } else if ("you_sent".equalsIgnoreCase(user.friendStatus)) {
      ImHelloAlertDialog.newInstance(user.username, getString(R.string.message_cancel_friend_request_confirm),
          user.avatar, new DialogCallback() {
            @Override
            public void onConfirm() {
              cancelFriendRequest(user);
            }

            @Override
            public void onDismiss() {

            }
          }).show(getSupportFragmentManager(), ImHelloAlertDialog.class.getSimpleName());

    } else if ("you_received".equalsIgnoreCase(user.friendStatus)) {
      FriendRequestConfirmDialog.newInstance(user, new DialogCallback() {
        @Override
        public void onConfirm() {
          acceptFriendRequest(user);
        }

        @Override
        public void onDismiss() {
          declineFriendRequest(user);
        }
      }).show(getSupportFragmentManager(), FriendRequestConfirmDialog.class.getSimpleName());

    } else {
      AddFriendDialog.newInstance(user, new AddFriendDialog.AddFriendListener() {

        @Override
        public void onSubmit(String text) {
          sendFriendRequest(user, text);
        }

        @Override
        public void onCancel() {

        }
      }).show(getSupportFragmentManager(), AddFriendDialog.class.getSimpleName());
    }

  }

  private void sendFriendRequest(UserModel user, String text) {
    // On success only the local status changes to you_sent; the open profile dialog is not
    // refreshed.
    showLoading();
    ApiClient.getClientApi().addFriend(user.id, text).enqueue(new Callback<ResultResponse>() {
      @Override
      public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
        if (response.body() != null && response.body().isSuccess()) {
          user.friendStatus = "you_sent";
          hideLoading();
        } else {
          handleSuspendedResponse(response.body());
          onFailure(null, null);
        }
      }

      @Override
      public void onFailure(Call<ResultResponse> call, Throwable t) {
        Toast.makeText(LiveVideoPlayerActivity.this, getString(R.string.error_message_something_went_wrong), Toast.LENGTH_SHORT).show();
        hideLoading();
      }
    });
  }

  private void acceptFriendRequest(UserModel user) {
    // On success the local status becomes friend; a failed body shows the generic error toast.
    showLoading();
    ApiClient.getClientApi().acceptFriend(user.id).enqueue(new Callback<ResultResponse>() {
      @Override
      public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
        if (response.body() != null && response.body().isSuccess()) {
          hideLoading();
          user.friendStatus = "friend";

        } else {
          handleSuspendedResponse(response.body());
          onFailure(null, null);
        }
      }

      @Override
      public void onFailure(Call<ResultResponse> call, Throwable t) {
        hideLoading();
        Toast.makeText(LiveVideoPlayerActivity.this, getString(R.string.error_message_something_went_wrong), Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void cancelFriendRequest(UserModel user) {
    // On success the local status returns to no_request.
    showLoading();
    ApiClient.getClientApi().cancelFriendRequest(user.id).enqueue(new Callback<ResultResponse>() {
      @Override
      public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
        if (response.body() != null && response.body().isSuccess()) {
          user.friendStatus = "no_request";
          hideLoading();

        } else {
          handleSuspendedResponse(response.body());
          onFailure(null, null);
        }
      }

      @Override
      public void onFailure(Call<ResultResponse> call, Throwable t) {
        hideLoading();
        Toast.makeText(LiveVideoPlayerActivity.this, getString(R.string.error_message_something_went_wrong), Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void declineFriendRequest(UserModel user) {
    // Runs when the confirm dialog is dismissed; on success the local status returns to
    // no_request.
    showLoading();
    ApiClient.getClientApi().declineFriend(user.id).enqueue(new Callback<ResultResponse>() {
      @Override
      public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
        if (response.body() != null && response.body().isSuccess()) {
          hideLoading();
          user.friendStatus = "no_request";
        } else {
          handleSuspendedResponse(response.body());
          onFailure(null, null);
        }
      }

      @Override
      public void onFailure(Call<ResultResponse> call, Throwable t) {
        hideLoading();
        Toast.makeText(LiveVideoPlayerActivity.this, getString(R.string.error_message_something_went_wrong), Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void unfriend(UserModel user) {
    // The user id goes as a JSON body field rather than a path value; on success the local status
    // becomes no_request.
    showLoading();
    ApiClient.getClientApi().unFriend(
        ApiClient.buildJsonBody("user_id", user.id + ""))
        .enqueue(new Callback<ResultResponse>() {
          @Override
          public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
            if (response.body() != null && response.body().isSuccess()) {
              user.friendStatus = "no_request";
              hideLoading();
            } else {
              handleSuspendedResponse(response.body());
              onFailure(null, null);
            }
          }

          @Override
          public void onFailure(Call<ResultResponse> call, Throwable t) {
            Toast.makeText(LiveVideoPlayerActivity.this, getString(R.string.error_message_something_went_wrong), Toast.LENGTH_SHORT).show();
            hideLoading();
          }
        });
  }

  public void confirmFollow(UserModel user) {
    // The confirm text depends on the current isFollow: an unfollow prompt when already followed,
    // otherwise a follow prompt, each with the username.
    ImHelloAlertDialog.newInstance(user.username, getString(user.isFollow ? R.string.message_un_follow_confirm
        : R.string.message_follow_confirm, user.username),
        user.avatar, new DialogCallback() {
          @Override
          public void onConfirm() {
            toggleFollow(user);
          }

          @Override
          public void onDismiss() {

          }
        }).show(getSupportFragmentManager(), ImHelloAlertDialog.class.getSimpleName());
  }

  private void toggleFollow(UserModel user) {
    // Flips the state and adjusts the count at once. Following goes over the socket; unfollowing
    // uses the REST call, whose success replaces the count with the server value. Example:
    // followed with 11 becomes not followed with 10 at once; on failure it flips back to followed
    // with 11.
    user.isFollow = !user.isFollow;
    user.followNumber += user.isFollow ? 1 : -1;

    if (user.isFollow) {
      sendFollowEvent();
    } else {
      showLoading();
      ApiClient.getClientApi().followUser("un-follow", user.id).enqueue(new Callback<FollowResponse>() {
        @Override
        public void onResponse(Call<FollowResponse> call, Response<FollowResponse> response) {
          if (response.body() != null && response.body().isSuccess()) {
            user.followNumber = response.body().data.followNumber;
            if (user.isFollow) {
              setFollowState(true);
            } else {
              setFollowState(false);
            }
            hideLoading();
          } else {
            handleSuspendedResponse(response.body());
            onFailure(null, null);
          }
        }

        @Override
        public void onFailure(Call<FollowResponse> call, Throwable t) {
          hideLoading();
          // Runs for network failures and failed bodies alike, undoing the earlier flip and count
          // change.
          user.isFollow = !user.isFollow;
          user.followNumber += user.isFollow ? 1 : -1;
          showMessageDialog(R.string.error_message_something_went_wrong);
        }
      });
    }
  }

  @Override
  public boolean handleSuspendedResponse(ResultResponse response) {
    return super.handleSuspendedResponse(response);
  }

  @Override
  public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder holder,
      View itemView, int position, Object object, boolean status) {
    // Any avatar tap opens the full viewer list for the current stream id, only while the
    // activity's view is active.
    if (isViewActive()) {
      ViewerDialogFragment dialogFragment = ViewerDialogFragment.newInstance(streamId);
      dialogFragment.show(getSupportFragmentManager(), null);
    }
  }

  @Subscribe(sticky = true)
  public void handleAnimationNotFound(AnimationNotFoundEvent event) {
    AlertDialog dialog = DialogUtils.getOkAlertDialog(this, R.string.animation_not_found,
        LiveVideoPlayerActivity::onSuspendedConfirmClick);
    dialog.show();
  }

  private static void onSuspendedConfirmClick(AlertDialog dialog, int which) {
    dialog.dismiss();
  }

  private void showProfileFragment(UserModel user) {
    // The profile replaces whatever is in frame_content, and the container is made visible and
    // faded in from transparent over the system's short animation time.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.frame_content, ProfileFragment.newInstance(user))
        .commit();

    View fragmentView = findViewById(R.id.frame_content);
    int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    fragmentView.setVisibility(View.VISIBLE);
    fragmentView.setAlpha(0f);
    fragmentView.animate()
        .alpha(1f)
        .setDuration(mShortAnimationDuration)
        .setListener(null);

  }
}
