/*
 * Runs the broadcaster side of an RTMP live stream for data-bound views. initLive fetches the
 * stream setup (RTMP endpoint and credentials, talents, cover upload target) into initLiveData.
 * startStream then picks video size and bitrate from the network type, shows a countdown and
 * starts the camera held in rtmpCamera. As the RTMP connection callback, the class announces the
 * live status on the socket when connected, and after a failure it restarts the stream once at a
 * time, guarded by isReconnecting. Typed comments are echoed locally through streamMessages,
 * emitted on the socket and followed by a five-second cooldown. initLive must succeed and
 * rtmpCamera must be set before the streaming calls, which dereference both without checks.
 */
package com.valralix.data.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableFloat;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import net.ossrs.rtmp.ConnectCheckerRtmp;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.valralix.R;
import com.valralix.data.prefs.PreferenceStore;
import com.valralix.data.session.SessionManager;
import com.valralix.events.S3UrlCache;
import com.valralix.models.MixPanelEvent;
import com.valralix.models.MyObservableBoolean;
import com.valralix.models.TalentModel;
import com.valralix.models.UserModel;
import com.valralix.models.livestream.CommendRealTimeModel;
import com.valralix.models.livestream.InitLiveModel;
import com.valralix.models.livestream.RandomUserModel;
import com.valralix.models.livestream.UserStreamData;
import com.valralix.models.livestream.UserStreamModel;
import com.valralix.mp.NetworkTypeProvider;
import com.valralix.services.LiveStreamApi;
import com.valralix.ui.activities.live.LiveSocketManager;
import com.valralix.utils.NetworkUtils;
import com.valralix.utils.SystemUtils;

import java.io.File;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RtmpLiveStreamViewModel extends BaseViewModel implements ConnectCheckerRtmp {

  // Data
  public final Integer[] rotations = {0, 90, 180, 270};
  /**
   * Set only by a successful initLive; null until then, and loadRandomViewers, startRtmpStream and
   * getShareLink read it without a null check.
   */
  public final ObservableField<InitLiveModel.Data> initLiveData = new ObservableField<>();
  public final ObservableBoolean isLoading = new MyObservableBoolean();
  public final ObservableBoolean hasError = new MyObservableBoolean();
  public final MixPanelEvent mixPanelEvent = new MixPanelEvent();
  public final ObservableList<TalentModel> talents = new ObservableArrayList<>();
  public final ObservableList<UserModel> randomViewers = new ObservableArrayList<>();
  public final ObservableField<String> errorMessage = new ObservableField<>();
  public final ObservableBoolean isStreamPending = new MyObservableBoolean();
  public final ObservableBoolean isReady = new MyObservableBoolean(false);
  public final ObservableFloat zoomLevel = new ObservableFloat(1.0f);
  public final ObservableBoolean isVisible = new MyObservableBoolean();
  public final ObservableField<String> commentInput = new ObservableField<>();
  public final ObservableBoolean isPhotoSelected = new MyObservableBoolean();
  public final ObservableBoolean isCommentCooldown = new MyObservableBoolean(false);
  public final ObservableBoolean isPreviewVisible = new MyObservableBoolean(true);
  private Context appContext;
  public final ObservableField<UserStreamModel> streamMessages = new ObservableField<>();
  public final ObservableBoolean isViewerLoading = new MyObservableBoolean(false);
  public final ObservableBoolean isEndingStream = new MyObservableBoolean(false);
  public boolean isStreaming;
  public boolean surfaceDestroyed;
  public final ObservableField<UserModel> newViewer = new ObservableField<>();
  public File tempImageFile;
  public int retryCount;
  public boolean isReconnecting = false;
  public boolean isSocketEnabled = true;
  public boolean isMessageVisible = true;
  /**
   * Read once when the view model is built, so a later change to the session user is not reflected
   * here.
   */
  public final UserModel currentUser = SessionManager.CURRENT.getUserResponse().data.user;
  public final ObservableInt countdownSeconds = new ObservableInt(3);
  public final ObservableBoolean isCountdownVisible = new MyObservableBoolean();
  public final ObservableField<Pair<Integer, Integer>> resolution = new ObservableField<Pair<Integer, Integer>>(new Pair(Integer.valueOf(0), Integer.valueOf(0)));
  public final ObservableBoolean isNetworkError = new MyObservableBoolean();
  public S3UrlCache coverInfo = new S3UrlCache();
  Timer countdownTimer;
  /**
   * The view must set this before startStream, updateNetworkType or a reconnect, because those
   * call get() on it directly.
   */
  public final ObservableField<com.pedro.rtplibrary.rtmp.RtmpCamera1> rtmpCamera = new ObservableField<com.pedro.rtplibrary.rtmp.RtmpCamera1>();
  public final ObservableBoolean isMicOn = new MyObservableBoolean();
  public final ObservableInt onlineCount = new ObservableInt();
  public final ObservableInt topLiveHeight = new ObservableInt();
  /**
   * Bound to the main looper so the reconnect that follows a failed RTMP connection runs on the UI
   * thread, whatever thread the callback arrives on.
   */
  private Handler mainHandler;
  /**
   * Default 480x360, used until updateNetworkType replaces it.
   */
  public final ObservableField<Point> videoSize = new ObservableField<Point>(new Point(480, 360));
  /**
   * In kilobits per second: startRtmpStream multiplies it by 1024, so 525 becomes 537,600 bits per
   * second.
   */
  public int bitrate = 1500;
  public String networkType = "";


  public RtmpLiveStreamViewModel(Application context) {
    super(context);
    this.appContext = context;
    mainHandler = new Handler(Looper.getMainLooper());
  }

  public Uri createTempImageUri() {
    // Only one cropped-photo file exists at a time, because the previous one is deleted before a
    // new random name is made.
    deleteTempImage();
    String fileName = UUID.randomUUID() + "_cropped_photo.jpg";
    Context context = FacebookSdk.getApplicationContext();
    if (SystemUtils.isSDCardPresent(context)) {
      tempImageFile = new File(context.getExternalCacheDir(), fileName);
    } else {
      tempImageFile = new File(context.getCacheDir(), fileName);
    }
    return Uri.fromFile(tempImageFile);
  }

  public Uri resolveImageUri(Intent data) {
    Uri selectedImageUri = (data != null ? data.getData() : null);
    // With no URI in the result, the photo is assumed to be in the file made by
    // createTempImageUri, so that method must have run first.
    if (selectedImageUri == null) {
      selectedImageUri = Uri.fromFile(tempImageFile);
    }
    return selectedImageUri;
  }

  private void deleteTempImage() {
    if (tempImageFile != null) {
      tempImageFile.delete();
    }
  }

  /**
   * On success the talents are appended, not replaced, so a repeated call duplicates them. A
   * response that is not a success clears isLoading without setting hasError.
   */
  public void initLive() {
    isLoading.set(true);
    LiveStreamApi.initLive(PreferenceStore.INSTANCE.getCdnUrl(FacebookSdk.getApplicationContext()), new Callback<InitLiveModel>() {
      @Override
      public void onResponse(Call<InitLiveModel> call, Response<InitLiveModel> response) {
        isLoading.set(false);
        if (response.body() != null && response.body().isSuccess()) {
          initLiveData.set(response.body().data);
          talents.addAll(initLiveData.get().talents);
          // The first S3 URL becomes the cover upload target, so an empty list throws inside the
          // callback.
          coverInfo.s3Url = initLiveData.get().s3Url.get(0);
          coverInfo.url = initLiveData.get().preCover;
        }

      }

      @Override
      public void onFailure(Call<InitLiveModel> call, Throwable t) {
        isLoading.set(false);
        hasError.set(true);
        Log.d("initLiveProcess", "talents: " + t.getMessage());
        mixPanelEvent.setTitle(appContext.getString(R.string.error_message_no_network_connection));
        mixPanelEvent.setDescription("initLiveProcess: onFailure - " + t.getMessage());

      }
    });
  }

  public void loadRandomViewers(int count) {
    LiveStreamApi.randomViewer(initLiveData.get().streamId, String.valueOf(count), new Callback<RandomUserModel>() {
      @Override
      public void onResponse(Call<RandomUserModel> call, Response<RandomUserModel> response) {
        if (response.body() != null && response.body().isSuccess()) {
          randomViewers.addAll(response.body().data.users);
        } else {
          // A response that is not a success surfaces the HTTP status message; the viewers list
          // keeps its old entries.
          errorMessage.set(response.message());
        }

      }

      @Override
      public void onFailure(Call<RandomUserModel> call, Throwable t) {
        errorMessage.set(appContext.getString(R.string.error_message_unknown));
        mixPanelEvent.setTitle(appContext.getString(R.string.error_message_unknown));
        mixPanelEvent.setDescription("randowmViewer.onFailure: " + t.getMessage());
      }
    });
  }

  /**
   * i is passed unchanged as the second argument of the camera's startStream.
   */
  public void startStream(int i, boolean reconnect) {
    // With reconnect true, this guard is skipped, so a stream the camera still reports as
    // streaming can be restarted.
    if (rtmpCamera.get().isStreaming() && !reconnect) {
      return;
    }
    // The countdown starts only when no start is already pending, so a reconnect during a pending
    // start does not restart it.
    if (!isStreamPending.get()) {
      startCountdown();
    }
    isStreamPending.set(true);
    isPreviewVisible.set(false);
    updateNetworkType();
    // Read after updateNetworkType so the size suited to the network is used; the values are
    // captured before the delayed start.
    int videoWidth = videoSize.get().x;
    int videoHeight = videoSize.get().y;
    // new Handler() binds to the calling thread's looper, so this must be called on a thread that
    // has one; the camera starts 100 ms later.
    new Handler().postDelayed(() -> startRtmpStream(videoWidth, videoHeight, i), 100);
  }

  private void startRtmpStream(int width, int height, int type) {
    String user = initLiveData.get().rtmp.user;
    String password = initLiveData.get().rtmp.password;
    // Credentials are applied only when both are non-empty; startRtmpStream reads both fields
    // without a null check.
    if (!user.isEmpty() && !password.isEmpty()) {
      rtmpCamera.get().setAuthorization(user, password);
    }
    // Video at 25 fps, rotated by 90 degrees; audio at 64 kbps and 44.1 kHz. If either prepare
    // call fails, nothing starts and isStreamPending stays true.
    if (rtmpCamera.get().prepareVideo(width, height, 25, bitrate * 1024, false, rotations[1])) {
      if (rtmpCamera.get().prepareAudio(64 * 1024, 44100, true, true, true)) {
        rtmpCamera.get().startStream(initLiveData.get().rtmp.url, type);
        Log.i("RtmpViewModel", "startStream");
      }
    }
  }

  // Picks video size and bitrate to suit the current connection type
  protected void updateNetworkType() {
    networkType = NetworkTypeProvider.getNetworkType(FacebookSdk.getApplicationContext());
    // Any other value, including an empty string, keeps the previous size and bitrate. For
    // example, 4G requests 480x360 from the camera at 525 kbps, while UNKNOWN gets the 2G and 3G
    // settings.
    switch (networkType) {
      case "2G":
      case "3G":
      case "UNKNOWN":
        videoSize.set(rtmpCamera.get().getResolution(240, 352));
        bitrate = 175;
        break;
      case "4G":
        videoSize.set(rtmpCamera.get().getResolution(480, 360));
        bitrate = 525;
        break;
      case "WIFI":
        videoSize.set(rtmpCamera.get().getResolution(640, 480));
        bitrate = 525;
        break;
    }
  }

  public boolean isSlowNetwork() {
    // Also overwrites networkType. UNKNOWN is not counted as slow here, although updateNetworkType
    // gives it the low settings.
    networkType = NetworkTypeProvider.getNetworkType(FacebookSdk.getApplicationContext());
    return "2G".equals(networkType) || "3G".equals(networkType);
  }

  public String getShareLink() {
    return initLiveData.get().shareLink;
  }

  public TextView.OnEditorActionListener getEditorActionListener() {
    return (v, actionId, event) -> onEditorAction(v, actionId, event);
  }

  private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

    // Masking with IME_MASK_ACTION keeps the flag bits in actionId from hiding the send action.
    switch (actionId & EditorInfo.IME_MASK_ACTION) {
      case EditorInfo.IME_ACTION_SEND: {
        // Whitespace-only input sends nothing, but the cooldown below still starts.
        String replyText = TextUtils.isEmpty(commentInput.get()) ? "" : commentInput.get().trim();
        if (!TextUtils.isEmpty(replyText)) {
          commentInput.set("");
          // The local echo is marked isMe so the list shows it as the user's own comment before
          // any socket round trip.
          UserStreamModel viewerResponse = new UserStreamModel();
          viewerResponse.message = replyText;
          viewerResponse.isMe = true;
          isMessageVisible = true;

          UserStreamData userStreamData = new UserStreamData();
          CommendRealTimeModel commentModel = new CommendRealTimeModel();
          commentModel.comment = replyText;
          userStreamData.content = (commentModel);
          userStreamData.user = SessionManager.CURRENT.getUserResponse().data.user;
          viewerResponse.data = userStreamData;
          userStreamData.setType("commentMessage");

          // A second model with a fresh UUID replaces the content, so the echoed message and the
          // emitted payload share the same id and the first model is discarded.
          commentModel = new CommendRealTimeModel();
          commentModel.id = UUID.randomUUID().toString();
          commentModel.comment = replyText;
          userStreamData.setContent(commentModel);
          streamMessages.set(viewerResponse);
          sendComment(commentModel);
        }
        // The five-second cooldown runs on the calling thread's looper after every send action,
        // whether or not a comment was sent.
        isCommentCooldown.set(true);
        new Handler().postDelayed(() -> resetCommentCooldown(), 5 * 1000);
        return true;
      }
      case EditorInfo.IME_ACTION_NEXT:
        return true;
    }
    return false;
  }

  private void resetCommentCooldown() {
    isCommentCooldown.set(false);
  }

  private void sendComment(CommendRealTimeModel commendRealTimeModel) {
    if (isSocketEnabled) {
      try {
        // The model goes through Gson to a JSON string, then into an org.json object for the
        // socket. A JSONException is only logged, and the local echo has already been shown.
        LiveSocketManager.getInstance().emit("sendComment", new JSONObject(new Gson().toJson(commendRealTimeModel)));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public void updateStreamState(boolean isReady) {
    // A false value emits closeRoom before the stream-id check, so it is sent even when no stream
    // was initialised.
    if (!isReady) {
      sendCloseRoom();
    }
    if (initLiveData.get() != null && initLiveData.get() != null && !TextUtils.isEmpty(initLiveData.get().streamId)) {
      isStreamPending.set(false);
      isPreviewVisible.set(false);
    }

  }

  private void sendCloseRoom() {
    if (isSocketEnabled) {
      // The payload is the session token.
      LiveSocketManager.getInstance().emit("closeRoom", SessionManager.CURRENT.getUserResponse().data.token);
    }
  }

  // Shows a three second countdown before going live
  private void startCountdown() {
    isCountdownVisible.set(true);
    countdownSeconds.set(3);
    scheduleCountdownTick();
  }

  private void scheduleCountdownTick() {
    new Handler().postDelayed(() -> tickCountdown(), 1000);
  }

  private void tickCountdown() {
    try {
      // Starting from 3, the ticks go 2, 1, 0 at one-second intervals, and the overlay hides at 0,
      // about three seconds after startCountdown.
      countdownSeconds.set(countdownSeconds.get() - 1);
      if (countdownSeconds.get() < 1) {
        isCountdownVisible.set(false);
      } else {
        scheduleCountdownTick();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    // Removes the cropped-photo file when the view model is destroyed.
    deleteTempImage();
  }

  @Override
  public void onConnectionSuccessRtmp() {
    if (isSocketEnabled) {
      // Announces the live status as 0 on the socket once the RTMP connection is up. Clearing
      // isReconnecting lets a later failure trigger a new reconnect.
      LiveSocketManager.getInstance().emit("sendStatusLive", Integer.valueOf(0));
    }
    if (countdownTimer != null) {
      countdownTimer.cancel();
    }
    isReconnecting = false;
  }

  @Override
  public void onConnectionFailedRtmp() {
    // Records the failure message for analytics before scheduling the reconnect.
    mixPanelEvent.setData(getApplication().getString(R.string.rtmp_connection_fail_message), "." + getApplication().getString(R.string.rtmp_connection_fail_message));
    mainHandler.post(() -> {
      // The last attempt has failed, so another reconnect may start.
      isReconnecting = false;
      reconnectStream();
    });
  }

  private void reconnectStream() {
    // When offline there is no retry: isNetworkError is raised for the view instead.
    if (NetworkUtils.isOnline(FacebookSdk.getApplicationContext())) {
      // isReconnecting stops repeated reconnects until j() or k() clears it.
      if (rtmpCamera.get() != null && !isReconnecting) {
        // The camera id is passed as startStream's first argument, and reconnect true skips the
        // already-streaming early return after stopStream.
        int currentDegree = rtmpCamera.get().settings.cameraId;
        rtmpCamera.get().stopStream();
        startStream(currentDegree, true);
        isReconnecting = true;
      }
    } else {
      isNetworkError.set(true);
    }
  }

  @Override
  public void onDisconnectRtmp() {
    // A disconnect is only recorded for analytics; no reconnect starts from here.
    mixPanelEvent.setData(null, ".onDisconnectRtmp");
  }

  @Override
  public void onAuthErrorRtmp() {
    // An authentication error is only recorded; the stream is not restarted.
    mixPanelEvent.setData(null, ".onAuthErrorRtmp");
  }

  /**
   * Exposes this view model as the RTMP connection callback.
   */
  public ConnectCheckerRtmp getRtmpCallback(){
    return this;
  }

  @Override
  public void onAuthSuccessRtmp() {
  }
}
