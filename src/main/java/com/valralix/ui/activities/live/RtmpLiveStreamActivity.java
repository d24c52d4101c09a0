/*
 * Runs the streamer's screen, from pre-live setup (cover photo, title, talents, location choice)
 * through the RTMP camera stream and the live room's comments, viewer avatars and gifts. onCreate
 * creates the view models, attaches observable callbacks, then calls initLive; the initLiveData
 * callback fills the pre-live panel. Setting preLiveViewModel.micEnabled to true starts the
 * go-live path: it validates the setup, prepares the GiftUtils singleton and connects the socket.
 * The LiveEventTracker callbacks then emit createRoom or joinRoom and feed comments, viewers and
 * gifts into the adapters. Lifecycle and surface callbacks pause, resume and restart the camera,
 * and timers end or restart the stream; isStreamPending turning false always leads to
 * LiveEndActivity.
 */
package com.valralix.ui.activities.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.Observable;
import android.databinding.ObservableList;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralix.MyApplication;
import com.valralix.ObservableCallback;
import com.valralix.R;
import com.valralix.analytics.ScreenTracker;
import com.valralix.data.session.SessionManager;
import com.valralix.databinding.RtmpLiveStreamBinding;
import com.valralix.data.viewmodel.BaseViewModel;
import com.valralix.data.viewmodel.LiveStreamHeaderViewModel;
import com.valralix.data.viewmodel.PreLiveViewModel;
import com.valralix.data.viewmodel.RtmpLiveStreamViewModel;
import com.valralix.models.TalentModel;
import com.valralix.models.UserModel;
import com.valralix.models.gift.GiftModel;
import com.valralix.models.gift.socket.SendGiftAllResponse;
import com.valralix.models.livestream.CommendRealTimeModel;
import com.valralix.models.livestream.CreateRoomModel;
import com.valralix.models.livestream.UserStreamData;
import com.valralix.models.livestream.UserStreamModel;
import com.valralix.models.response.GetPhotoUrlResponse;
import com.valralix.services.ApiClient;
import com.valralix.services.HelperAPI;
import com.valralix.ui.activities.CropCoverActivity;
import com.valralix.ui.activities.base.DataBindingActivity;
import com.valralix.ui.dialogs.CoverDialogFragment;
import com.valralix.ui.dialogs.ShareLocationDialog;
import com.valralix.ui.dialogs.ViewerDialogFragment;
import com.valralix.ui.fragments.base.FragmentStackManager;
import com.valralix.ui.handlers.EndSessionHandler;
import com.valralix.ui.handlers.PreLiveClickHandlers;
import com.valralix.ui.handlers.RtmpClickHandlers;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.adapter.live.AvatarViewerAdapter;
import com.valralix.ui.widgets.adapter.live.RealTimeCommendAdapter;
import com.valralix.ui.widgets.views.a.HeightAnimation;
import com.valralix.utils.BitmapUtils;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.FacebookHelper;
import com.valralix.utils.GiftUtils;
import com.valralix.utils.KeyboardUtils;
import com.valralix.utils.PermissionHelper;
import com.valralix.utils.SystemUtils;
import com.valralix.utils.TwitterHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Each implemented interface is one inbound channel. SurfaceHolder.Callback drives camera surface
 * recovery, and LiveEventTracker receives the socket events after
 * LiveSocketManager.initialize(this). The cover dialog listener starts photo capture or picking,
 * OnItemClickListener handles avatar taps, and the GiftUtils callback reports when a gift
 * animation has finished.
 */
public class RtmpLiveStreamActivity extends DataBindingActivity<RtmpLiveStreamViewModel, RtmpLiveStreamBinding> implements SurfaceHolder.Callback,LiveEventTracker, CoverDialogFragment.OnCoverActionListener, OnItemClickListener, GiftUtils.SendGiftToServerCallBack {

    /**
     * Holds the avatar row. addViewer evicts the oldest entry once three or more are shown, and
     * observeViewers only replaces the contents with lists of at most three.
     */
    private AvatarViewerAdapter avatarAdapter;
    /**
     * Holds the live comments. addComment caps it at 500 entries and drops an entry that repeats
     * the previous one.
     */
    private RealTimeCommendAdapter commentAdapter;

    private LiveStreamHeaderViewModel headerViewModel;
    private PreLiveViewModel preLiveViewModel;

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so it only
     * hears broadcasts sent through that in-process manager.
     */
    private BroadcastReceiver callStateReceiver;
    /**
     * Both are java.util.Timer, so their tasks run on a background timer thread. surfaceTimer is
     * replaced by every scheduleSurfaceRecover call and cancelled in surfaceDestroyed.
     * endSessionTimer is armed in onStop and cancelled by onResume, surfaceCreated and onDestroy.
     */
    Timer surfaceTimer, endSessionTimer;
    BroadcastReceiver secondaryReceiver;
    private PermissionHelper permissionHelper;

    private FacebookHelper facebookHelper;
    private TwitterHelper twitterHelper;
    /**
     * Created lazily the first time the user scrolls away from the newest comment. It holds the
     * single pending 30-second callback that turns auto-scroll back on, and onDestroy clears it.
     */
    private Handler scrollHandler;


    /**
     * Hands the base class the same activity-scoped view model that createViewModel returns.
     */
    @Override
    protected RtmpLiveStreamViewModel showNotifications() {
        return createViewModel();
    }

    /**
     * ViewModelProviders.of(this) scopes the instance to this activity, so the same view model
     * survives configuration changes and keeps the stream state.
     */
    protected RtmpLiveStreamViewModel createViewModel() {
        return ViewModelProviders.of(this).get(RtmpLiveStreamViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applySoftInputMode();

        // Keeps the display awake for as long as this window is shown, during both preview and
        // streaming.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ButterKnife.bind(this);

        // Must run before the observe* calls, because several of those callbacks dereference
        // preLiveViewModel and headerViewModel, which are only assigned here.
        bindViewModels();

        twitterHelper = new TwitterHelper(this);
        facebookHelper = new FacebookHelper(this);
        permissionHelper = new PermissionHelper(this);

        observeStreamInfo();
        observeErrorState();
        observeDescription();
        observeLiveState();
        observeStreamMessages();
        observeGoLive();
        observeCameraState();
        observeNewViewer();
        observeViewers();
        observeTalents();

        // The callbacks are attached first so that the initLiveData, talents and related fields
        // set by initLive are observed.
        viewModel.initLive();

        // Creates the adapters that addComment, addViewer and the viewer observers write into.
        setupCommentList();
        setupAvatarList();

        observeHeaderVisibility();
        observeConnectionFailure();

        // Registers this activity as the socket event receiver. The connection itself is only
        // opened later, from the go-live path or after the location dialog.
        LiveSocketManager.getInstance().initialize(this);

        registerCallReceiver();
        getErrorReporter().track("Streamer page visited");

        // Puts the warning text in as the first comment before any socket traffic arrives.
        postWarningComment();
    }

    /**
     * Builds a local comment without a socket message. addComment copies data.content.comment into
     * message, so content must be filled. The empty-named user makes the entry look like a normal
     * comment to the duplicate check.
     */
    private void postWarningComment() {
        UserStreamModel message = new UserStreamModel();
        message.message = getString(R.string.warning_when_live);
        UserStreamData data = new UserStreamData();
        data.content = new CommendRealTimeModel();
        data.content.comment = getString(R.string.warning_when_live);
        data.user = new UserModel();
        data.user.name = "";
        message.data = data;
        message.data.content.comment = getString(R.string.warning_when_live);
        addComment(message);
    }

    private void bindViewModels() {
        // Variables are bound by numeric slot id. Slots 2 and 3 receive a different handler or
        // view model in the main layout, the bottom bar and the top bar include.
        setVariable(1, this);
        setVariable(2, new RtmpClickHandlers());
        setVariableAndExecute(binding.bottomBar, 2, new EndSessionHandler());
        setVariableAndExecute(binding.topBar, 2, new PreLiveClickHandlers());

        // The header view model is bound to the bottom bar. Socket events later update its
        // viewerCount and starCount.
        headerViewModel = ViewModelProviders.of(this).get(LiveStreamHeaderViewModel.class);
        setVariableAndExecute(binding.bottomBar, 3, headerViewModel);

        // Drives the top pre-live panel. Its micEnabled flag is the go-live trigger read by
        // observeGoLive, and its cameraEnabled flag decides whether a location is attached to the
        // room.
        preLiveViewModel = ViewModelProviders.of(this).get(PreLiveViewModel.class);

        setVariableAndExecute(binding.topBar, 3, preLiveViewModel);
    }

    private void observeLiveState() {
        // When the flag becomes true, the reporter starts its live timer, bumps the live count and
        // records the start event with title and interests. When it becomes false, for example
        // through updateStreamState(false) from the back-press confirm, the 10-minute timer or an
        // admin close, the end screen opens.
        viewModel.isStreamPending.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (viewModel.isStreamPending.get()) {
                    getErrorReporter().startLiveTimer();
                    getErrorReporter().incrementLiveCount();
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("Stream title", preLiveViewModel.title.get());
                        properties.put("Stream interests", getErrorReporter().getInterestNames(viewModel.talents));
                        getErrorReporter().track("Streamer live session starts", properties);
                    } catch (JSONException e) {
                        Log.e("RtmpLiveStreamActivity", "startStopCamera: exception when pass MixPanel properties", e);
                    }
                } else {
                    Intent intent = new Intent(RtmpLiveStreamActivity.this, LiveEndActivity.class);
                    // CLEAR_TOP removes activities above an existing LiveEndActivity, and finish()
                    // then closes this screen so the stream cannot be returned to.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Reads the stream id from initLiveData, so this branch depends on initLive
                    // having delivered data earlier.
                    intent.putExtra("STREAM_ID", viewModel.initLiveData.get().streamId);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void observeCameraState() {
        // The pre-live panel follows this flag; surfaceCreated and scheduleSurfaceRecover also
        // show and hide the panel directly.
        viewModel.isPreviewVisible.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (viewModel.isPreviewVisible.get()) showPreview();
                else hidePreview();
            }
        });
    }

    private void observeStreamInfo() {
        // A null result means initLive failed: the no-network message is shown and the panel is
        // left empty. Otherwise the live info, talents and pre-set cover are copied into the
        // pre-live view model.
        viewModel.initLiveData.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (viewModel.initLiveData.get()== null) {
                    showMessageDialog(getString(R.string.error_message_no_network_connection));
                    return;
                }

                // init views
                preLiveViewModel.liveInfo.set(viewModel.initLiveData.get());
                // observeTalents marks index i in this list using the positions of
                // viewModel.talents, so the two lists are expected to be in the same order.
                preLiveViewModel.talents.addAll(viewModel.initLiveData.get().talents);

                // category holds the cover location. It starts as the server's pre-cover link, and
                // uploadCoverImage later reads it as a local file path. A non-empty link also sets
                // isPrivate.
                preLiveViewModel.category.set(viewModel.initLiveData.get().preCoverFullLink);
                if(!TextUtils.isEmpty(viewModel.initLiveData.get().preCoverFullLink))
                    preLiveViewModel.isPrivate.set(true);

                // The server reports an unfinished earlier live. The OK/cancel dialog keeps the
                // screen on OK; any other button closes it through onExistLiveConfirm.
                if (viewModel.initLiveData.get().existLive) {
                    DialogUtils.getOkCancelAlertDialog(RtmpLiveStreamActivity.this, R.string.live_stream_exist, (dialog, which) -> {
                        onExistLiveConfirm(dialog, which);
                    }).show();
                }

            }

            private void onExistLiveConfirm(AlertDialog dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    RtmpLiveStreamActivity.this.finish();
                }
            }
        });
    }

    private void observeErrorState() {
        // The dialog is made non-cancelable so only its buttons close it. The positive button
        // hides the keyboard and leaves the screen. showDialog may return null, hence the check
        // before setCancelable.
        viewModel.isNetworkError.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (viewModel.isNetworkError.get()) {
                    AlertDialog dialog = showDialog(getString(R.string.error_message_no_network_connection), (dialog1, which) -> {
                        onNoNetworkConfirm(dialog1, which);
                    });
                    if (dialog != null)
                        dialog.setCancelable(false);

                }
            }

            private void onNoNetworkConfirm(AlertDialog dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    KeyboardUtils.hideSoftKeyboard(RtmpLiveStreamActivity.this);
                    RtmpLiveStreamActivity.this.finish();
                }
            }


        });


    }

    private void observeDescription() {
        // Every change of mixPanelEvent is forwarded to the reporter's logError, with the event
        // title and the class name prepended to its description.
        viewModel.mixPanelEvent.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                getErrorReporter().logError(viewModel.mixPanelEvent.getTitle(), String.format("%s %s", "RtmpLiveStreamActivity", viewModel.mixPanelEvent.getDescription()));
            }
        });


    }

    private void observeGoLive() {
        // The callback reacts only to true. Each path below sets the flag back to false, which
        // fires this callback again, but the early return on false ends that nested call at once.
        preLiveViewModel.micEnabled.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {

                if (!preLiveViewModel.micEnabled.get()) return;

                // A slow network cancels go-live: the flag is cleared and an OK dialog shows
                // networkType formatted into the message.
                if (viewModel.isSlowNetwork()) {
                    preLiveViewModel.micEnabled.set(false);
                    DialogUtils.getOkAlertDialog(RtmpLiveStreamActivity.this, getString(R.string.low_network_alert, viewModel.networkType), (dialog, which) -> {
                        onLowNetworkDismiss(dialog, which);
                    }).show();
                    return;
                }

                getErrorReporter().track("Streamer go live clicked");

                // Clearing the flag before validation means a later set(true) from the button is a
                // real change again, so a failed validation can simply be retried.
                preLiveViewModel.micEnabled.set(false);
                if (!validateLiveSetup()) return;

                // Stores title and interests on the reporter for events sent later in the session.
                getErrorReporter().setStreamTitle(preLiveViewModel.title.get());
                getErrorReporter().setStreamInterests(viewModel.talents);

                viewModel.isViewerLoading.set(true);

                // GiftUtils.INSTANCE is process-wide state. Its queue and play counters are reset,
                // its layouts point at this activity's views and its callback is set to this
                // activity, which onDestroy clears only if it still points here.
                GiftUtils.INSTANCE.giftQueueSendList.clear();
                GiftUtils.INSTANCE.rootView = binding.giftLayout;
                GiftUtils.INSTANCE.giftPlayLayout = binding.bottomLayout;
                GiftUtils.INSTANCE.giftPlay2Layout = binding.giftAnimation;
                GiftUtils.INSTANCE.countPlay = 0;
                GiftUtils.INSTANCE.countPlayFull = 0;
                GiftUtils.INSTANCE.callback = RtmpLiveStreamActivity.this;
                GiftUtils.INSTANCE.fullScreenMode = false;

                // share location check
                if (preLiveViewModel.cameraEnabled.get()) {

                    ShareLocationDialog shareLocationDialog =
                            ShareLocationDialog.newInstance(new ShareLocationDialog.ShareLocationListener() {
                                @Override
                                public void onContinue() {
                                    getErrorReporter().track("Streamer share location pop up clicked");
                                    // Asks for coarse location only. A grant connects with the
                                    // flag still set; a denial or a rationale case goes to
                                    // onLocationDenied, which clears the flag, shows a message and
                                    // still connects.
                                    permissionHelper.requestEach(new PermissionHelper.Callback() {
                                        @Override
                                        public void onPermissionGranted(com.tbruyelle.rxpermissions2.Permission permission) {
                                            onLocationGranted();
                                        }

                                        @Override
                                        public void onPermissionDenied(com.tbruyelle.rxpermissions2.Permission permission) {
                                            onLocationDenied();
                                        }

                                        @Override
                                        public void shouldShowRequestPermissionRationale(com.tbruyelle.rxpermissions2.Permission permission) {
                                            onLocationDenied();
                                        }
                                    }, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                                }

                                @Override
                                public void onProcessWithoutSharing() {
                                    // we don't check the location, we pass it to go live directly
                                    preLiveViewModel.cameraEnabled.set(false);
                                    LiveSocketManager.getInstance().connect();
                                }
                            });
                    shareLocationDialog.show(getSupportFragmentManager(), "ShareLocationDialog");
                } else {
                    getErrorReporter().track("Streamer share location unchecked");
                    LiveSocketManager.getInstance().connect();
                }
            }

            // Closes the low-network alert; micEnabled was already cleared before the alert was
            // shown.
            private void onLowNetworkDismiss(AlertDialog dialog, int which) {
                dialog.dismiss();
            }
        });


    }

    private void observeTalents() {
        // On any change to a non-empty talents list, each talent whose id appears in the signed-in
        // user's talentIds is marked selected in both lists. Example: talentIds [4, 9] and talent
        // ids [2, 4, 7] select only index 1.
        viewModel.talents.addOnListChangedCallback(new ObservableCallback<ObservableList<TalentModel>>() {
            @Override
            public void onDataChanged() {
                if(viewModel.talents.isEmpty()) return;

                // Reads the user from the session's last user response; the null checks only cover
                // the user and its talentIds, not the response.
                UserModel user = SessionManager.CURRENT.getUserResponse().data.user;
                if (user != null && user.talentIds != null) {
                    for (int i = 0 ; i < viewModel.talents.size(); i ++){
                        if(user.talentIds.indexOf(viewModel.talents.get(i).id) >=0) {
                            viewModel.talents.get(i).selected = true;
                            preLiveViewModel.talents.get(i).selected = true;
                        }
                    }
                }
            }
        });
    }

    private void observeHeaderVisibility() {
        // A negative topLiveHeight skips the animation. true grows sideLayout from 0 to
        // topLiveHeight and sets zoomLevel 1. false shrinks it back to 0 and calls
        // setStreamingUi(false), which clears isReady 300 ms later.
        viewModel.isPhotoSelected.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (viewModel.topLiveHeight.get() < 0) return;

                if (viewModel.isPhotoSelected.get()) {
                    HeightAnimation.start(binding.sideLayout, 0, viewModel.topLiveHeight.get());
                    viewModel.zoomLevel.set(1);

                    viewModel.isVisible.set(true);
                } else {
                    HeightAnimation.startWithListener(binding.sideLayout, viewModel.topLiveHeight.get(), 0);
                    setStreamingUi(false);
                }
            }
        });
    }

    private void observeStreamMessages() {
        // Each non-null message the view model publishes goes through addComment, so it gets the
        // same de-duplication and 500-entry cap as socket comments.
        viewModel.streamMessages.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (viewModel.streamMessages.get() != null) {
                    addComment(viewModel.streamMessages.get());
                }
            }
        });
    }

    private void applySoftInputMode() {
        // Applies only below API 22; newer versions keep the window's default soft-input mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    private void registerCallReceiver() {
        // Listens for six call actions. Answering a call or starting an outgoing call pauses both
        // audio and video; ringing pauses audio only; the three end cases resume video, then
        // audio.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("INCOMING_CALL_ANSWER");
        intentFilter.addAction("RINGING");
        intentFilter.addAction("OUT_GOING_CALL_START");
        intentFilter.addAction("OUT_GOING_CALL_END");
        intentFilter.addAction("MISS_CALL");
        intentFilter.addAction("INCOMING_CALL_END");

        callStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only the six listed actions, so the switch always receives one
                // of these strings.
                switch (intent.getAction()) {
                    case "INCOMING_CALL_ANSWER":
                        if(viewModel.rtmpCamera != null){
                            viewModel.rtmpCamera.get().pauseAudio();
                            viewModel.rtmpCamera.get().pauseVideo();
                        }
                        break;
                    case "RINGING":
                        // While ringing only the microphone is paused; video keeps streaming until
                        // the call is answered.
                        if(viewModel.rtmpCamera != null) viewModel.rtmpCamera.get().pauseAudio();
                        break;
                    case "OUT_GOING_CALL_START":
                        if(viewModel.rtmpCamera != null) {
                            viewModel.rtmpCamera.get().pauseAudio();
                            viewModel.rtmpCamera.get().pauseVideo();
                        }
                        break;
                    case "OUT_GOING_CALL_END":
                        if(viewModel.rtmpCamera != null) {
                            viewModel.rtmpCamera.get().resumeVideo();
                            viewModel.rtmpCamera.get().resumeAudio();
                        }
                        break;
                    case "MISS_CALL":
                        if(viewModel.rtmpCamera != null) {
                            viewModel.rtmpCamera.get().resumeVideo();
                            viewModel.rtmpCamera.get().resumeAudio();
                        }
                        break;
                    case "INCOMING_CALL_END":
                        if(viewModel.rtmpCamera != null) {
                            viewModel.rtmpCamera.get().resumeVideo();
                            viewModel.rtmpCamera.get().resumeAudio();
                        }
                        break;
                }
            }
        };

        //Map the intent filter to the receiver
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(callStateReceiver, intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        KeyboardUtils.hideSoftKeyboard(this);

        // Records one of two screen names depending on whether isStreamPending is already true.
        if (isLiveStarted()) {
            new ScreenTracker(((MyApplication) getApplication()).getTracker()).trackScreen("LiveStreamScreen");
        } else {
            new ScreenTracker(((MyApplication) getApplication()).getTracker()).trackScreen("PreGoLiveScreen");
        }

        // stream is running and the surface is still alive
        if (viewModel.rtmpCamera.get().isStreaming() && !viewModel.surfaceDestroyed) {
            // Status 0 is emitted on resume and surface creation, status 1 from onStop;
            // sendStreamStatus drops both while the socket is marked disconnected.
            sendStreamStatus(0);

            // Pause and resume of the camera happen only on API 24 and above, matching the guard
            // in onStop.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewModel.rtmpCamera.get().resumeVideo();
                viewModel.rtmpCamera.get().resumeAudio();
            }

            // Cancels the pending 10-minute end. A cancelled Timer cannot be reused, which is why
            // scheduleLiveEnd always creates a new one.
            if (endSessionTimer != null) endSessionTimer.cancel();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sent on every stop, streaming or not. Below API 24 the camera is not paused here.
        sendStreamStatus(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            viewModel.rtmpCamera.get().pauseVideo();
            viewModel.rtmpCamera.get().pauseAudio();
        }

        // Backgrounding during a stream arms the automatic end, which onResume or surfaceCreated
        // disarm when the user returns.
        if (viewModel.rtmpCamera.get().isStreaming() ) {
            scheduleLiveEnd();
        }
    }

    private void setupCommentList() {
        // comment list
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        commentAdapter = new RealTimeCommendAdapter();
        binding.viewerList.setLayoutManager(layoutManager);
        binding.viewerList.setAdapter(commentAdapter);

        // findLastVisibleItemPosition()+1 turns a position into a count. Example: 20 comments with
        // position 19 visible gives 20 == 20, so auto-scroll is on. Scrolling up to show position
        // 15 gives 16, which turns auto-scroll off and schedules its return in 30 s. Further
        // scrolling while it is off changes nothing, so the 30 s are not restarted.
        binding.viewerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition() + 1;

                // just care when scroll y axis
                if (dy == 0) {
                    return;
                }

                if (totalItemCount == lastVisibleItem) {
                    // reached the bottom, keep auto scrolling
                    Log.d("RtmpLiveStreamActivity", "Auto scroll: " + totalItemCount + " - " + lastVisibleItem);
                    viewModel.isMessageVisible = true;
                } else if (viewModel.isMessageVisible) {
                    // if be scrolled, disable auto scroll to bottom for 30 seconds
                    Log.d("RtmpLiveStreamActivity", "Static : " + totalItemCount + " - " + lastVisibleItem);
                    viewModel.isMessageVisible = false;
                    // Removing pending callbacks keeps a single re-enable pending. The handler is
                    // created on the UI thread, where onScrolled runs, so it posts back to that
                    // thread.
                    if (scrollHandler != null) {
                        scrollHandler.removeCallbacksAndMessages(null);
                    } else {
                        scrollHandler = new Handler();
                    }
                    scrollHandler.postDelayed(() -> scrollToLatest(), 30000);
                }

            }

            // Turns auto-scroll back on and jumps to the newest comment, so the list catches up
            // with comments that arrived while the user was reading older ones.
            private void scrollToLatest() {
                viewModel.isMessageVisible = true;
                if (binding.viewerList != null) {
                    binding.viewerList.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
                }
            }


        });

    }

    /**
     * Viewers already shown, matched by id, are ignored. Once three or more are shown, a new
     * viewer evicts index 0 and is appended. Example: [A, B, C] plus D gives [B, C, D].
     */
    private void addViewer(UserModel viewer) {

        if (avatarAdapter.getItemCount() >= 3) {
            if (!containsUser(avatarAdapter.getItems(), viewer)) {
                avatarAdapter.removeAt(0);
                avatarAdapter.notifyItemRemoved(0);

                avatarAdapter.add(viewer);
                avatarAdapter.notifyItemInserted(avatarAdapter.getItemCount() - 1);

            }
        } else {
            if (!containsUser(avatarAdapter.getItems(), viewer)) {
                avatarAdapter.add(viewer);
                avatarAdapter.notifyItemInserted(avatarAdapter.getItemCount() - 1);
            }
        }


    }

    /**
     * Matches on id only, so a different object for the same user counts as already present.
     */
    private boolean containsUser(ArrayList<UserModel> users, UserModel user) {
        if (users.isEmpty()) return false;
        for (UserModel u : users) {
            if (user.id == u.id) return true;
        }
        return false;
    }

    /**
     * Scans from the end and removes the first avatar with this id. If none matches and more
     * avatars are shown than onlineCount, the extras at the end are removed. Example: three
     * avatars, onlineCount 1, unknown id leaves one avatar. Below three avatars, three random
     * viewers are requested.
     */
    private void removeViewer(long id) {

        boolean found = false;
        ArrayList<UserModel> data = avatarAdapter.getItems();
        if (data != null && !data.isEmpty()) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i).id == id) {
                    avatarAdapter.removeAt(i);
                    avatarAdapter.notifyDataSetChanged();
                    found = true;
                    break;
                }
            }
        }

        if (!found && data.size() > viewModel.onlineCount.get()) {
            for (int i = data.size() - 1; i >= viewModel.onlineCount.get(); i--) {
                avatarAdapter.removeAt(i);
            }
            avatarAdapter.notifyDataSetChanged();
        }

        if (avatarAdapter.getItems().size() < 3) {
            // The reply arrives through randomViewers and observeViewers, which replaces the whole
            // row.
            viewModel.loadRandomViewers(3);
        }

    }

    private void observeViewers() {
        // Replaces the avatar row only when the list has at most three entries; larger lists leave
        // the row unchanged.
        viewModel.randomViewers.addOnListChangedCallback(new ObservableCallback<ObservableList<UserModel>>() {
            @Override
            public void onDataChanged() {
                if (viewModel.randomViewers.size() <= 3) {
                    avatarAdapter.clear();
                    avatarAdapter.addAll(viewModel.randomViewers);
                    avatarAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    private void observeNewViewer() {
        // Each new value of newViewer goes through addViewer, with the same duplicate check and
        // three-avatar eviction as socket joins.
        viewModel.newViewer.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                addViewer(viewModel.newViewer.get());
            }
        });
    }

    /**
     * A horizontal row in the bottom bar; taps on an avatar reach onItemClickListener.
     */
    private void setupAvatarList() {
        avatarAdapter = new AvatarViewerAdapter();
        binding.bottomBar.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.bottomBar.recyclerView.setAdapter(avatarAdapter);
        avatarAdapter.setOnItemClickListener(this);
    }


    private void observeConnectionFailure() {
        // Any change of hasError shows the connection-failure dialog. OK stops the stream and
        // starts it again, passing the camera's settings.cameraId and true to startStream; any
        // other button leaves the screen.
        viewModel.hasError.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                DialogUtils.getOkCancelAlertDialog(RtmpLiveStreamActivity.this, R.string.rtmp_connection_fail_message, (dialog, which) -> {
                    onConnectionFailConfirm(dialog, which);
                }).show();
            }

            private void onConnectionFailConfirm(AlertDialog dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    int streamId = viewModel.rtmpCamera.get().settings.cameraId;
                    viewModel.rtmpCamera.get().stopStream();

                    viewModel.startStream(streamId, true);
                } else
                    finish();
            }
        });
    }

    /**
     * The displayed text is always taken from data.content.comment, so data and content must be
     * non-null. A comment is dropped when it repeats the last one from the same user id, ignoring
     * case. Example: user 7 sends "Hi", then "hi", and the second is not shown. Entries without a
     * user, such as gift messages, are never dropped.
     */
    private void addComment(UserStreamModel commentModel) {
        UserStreamModel lastComment = commentAdapter.getLastItem();

        commentModel.message = commentModel.data.content.comment;
        if (lastComment != null && commentModel != null && lastComment.message != null
                && commentModel.message != null
                && lastComment.data != null && commentModel.data.user != null
                && lastComment.data.user!= null
                && lastComment.data.user.id == commentModel.data.user.id
                && lastComment.message.equalsIgnoreCase(commentModel.message)) {
            return;
        }

        // At exactly 500 entries the oldest is removed before the add, so the list stays at 500.
        if (commentAdapter.getItemCount() == 500) {
            commentAdapter.removeAt(0);
            commentAdapter.notifyItemRemoved(0);
        }

        commentAdapter.add(commentModel);
        // viewerList's adapter is commentAdapter, so this is the index of the entry just added.
        int position = binding.viewerList.getAdapter().getItemCount() - 1;
        commentAdapter.notifyItemInserted(position);

        if (viewModel.isMessageVisible)
            binding.viewerList.postDelayed(() -> scrollToPosition(position), 100);
    }

    private void scrollToPosition(int position) {
        binding.viewerList.smoothScrollToPosition(position);
    }

    /**
     * Builds a new FragmentStackManager on each call, targeting the frame_content container and
     * tied to this activity's lifecycle.
     */
    @Override
    public FragmentStackManager getNavigator() {
        return new FragmentStackManager(getLifecycle(), getSupportFragmentManager(), R.id.frame_content);
    }

    /**
     * Connecting leads to trackStart and onSocketConnected, which then reads the last location
     * because cameraEnabled is still true.
     */
    public void onLocationGranted() {
        LiveSocketManager.getInstance().connect();
    }

    /**
     * Clearing cameraEnabled before connecting keeps onSocketConnected from calling
     * getLastLocation without the permission.
     */
    public void onLocationDenied() {
        preLiveViewModel.cameraEnabled.set(false);
        showMessageDialog(R.string.not_grant_permission_location);
        LiveSocketManager.getInstance().connect();
    }

    /**
     * Both buttons open the same dialog; the boolean tells it whether a cover is being added or
     * changed. The choice returns through onTakePhoto or onSelectFromGallery.
     */
    @OnClick({R.id.add_cover_layout, R.id.change_cover_layout})
    public void coverClicked(View view) {
        switch (view.getId()) {
            case R.id.add_cover_layout:
                CoverDialogFragment.newInstance(true, this).show(RtmpLiveStreamActivity.this.getSupportFragmentManager(), "CoverDialogFragment");
                break;
            case R.id.change_cover_layout:
                CoverDialogFragment.newInstance(false, this).show(RtmpLiveStreamActivity.this.getSupportFragmentManager(), "CoverDialogFragment");
                break;
        }
    }

    /**
     * Prefers the network provider, then GPS, and returns null when neither is enabled. A
     * last-known fix may itself be null even when a provider is on. It is only called while
     * cameraEnabled is true, which stays set only after the location permission was granted.
     */
    @SuppressLint("MissingPermission")
    public Location getLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if(locationManager != null){
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }
        return null;
    }

    /**
     * Checks run in this order and stop at the first failure: cover URL, non-blank title, at least
     * one selected talent. A missing title is shown through the description field rather than a
     * dialog. Example: a title of three spaces trims to empty and fails.
     */
    public boolean validateLiveSetup() {
        if (!viewModel.coverInfo.hasUrl()) {
            showMessageDialog(R.string.msg_please_select_cover_photo);
            return false;
        }

        if (TextUtils.isEmpty(preLiveViewModel.title.get().trim())) {
            preLiveViewModel.description.set(getString(R.string.msg_missing_live_descrition));
            return false;
        }

        // Clears any earlier missing-title text once the title passes.
        preLiveViewModel.description.set(null);

        // validate talents
        int count = 0;
        for (int i = 0; i < viewModel.talents.size(); i++) {
            if (viewModel.talents.get(i).selected) count++;
        }

        if (count == 0) {
            showMessageDialog(R.string.msg_please_select_at_least_a_talent);
            return false;
        }

        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * true marks the view ready, sets zoomLevel 0 and shows the views. false clears isReady after
     * 300 ms through a new main-thread Handler. Both paths reposition the gift animation.
     */
    private void setStreamingUi(boolean live) {

        if (live) {
            viewModel.isReady.set(true);
            viewModel.zoomLevel.set(0);

            viewModel.isVisible.set(true);
        } else {
            new Handler().postDelayed(() -> {
                clearLiveFlag();
            }, 300);
        }
        updateGiftLayout();
    }

    private void clearLiveFlag() {
        viewModel.isReady.set(false);
    }

    /**
     * The pre-live panel follows isPreviewVisible. It is also shown again while a broken camera
     * surface is being recovered during a stream.
     */
    private void showPreview() {
        binding.topBar.getRoot().setVisibility(View.VISIBLE);
    }

    private void hidePreview() {
        binding.topBar.getRoot().setVisibility(View.GONE);
    }

    /**
     * Only the streamer opens this screen, so the signed-in user owns the stream once initLive has
     * returned its data.
     */
    private boolean isOwner() {
        return viewModel.currentUser != null && viewModel.initLiveData.get() != null;
    }

    /**
     * Places the gift animation above tempView while the gift bottom bar is visible, otherwise
     * above chatLayout. addRule replaces any earlier ABOVE rule on the same params.
     */
    private void updateGiftLayout() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.giftAnimation.getLayoutParams();
        View giftBottomLayout = binding.giftLayout.findViewById(R.id.giftBottomLayout);
        if (giftBottomLayout != null && giftBottomLayout.getVisibility() != View.GONE) {
            lp.addRule(RelativeLayout.ABOVE, R.id.tempView);
        } else {
            lp.addRule(RelativeLayout.ABOVE, R.id.chatLayout);
        }
    }

    /**
     * While live, the back key only asks for confirmation, and OK ends the stream through
     * isStreamPending. Before going live it closes the screen and drops the socket.
     */
    @Override
    public void onBackPressed() {
        if (isLiveStarted()) {
            DialogUtils.getOkCancelAlertDialog(this, R.string.live_stream_confirm_end, (dialog, which) -> {
                onSuspendedConfirmClick(dialog, which);
            }).show();
        } else {
            finish();
            LiveSocketManager.getInstance().disconnect();
        }
    }

    /**
     * updateStreamState(false) is what drives isStreamPending to false, so observeLiveState opens
     * the end screen.
     */
    private void onSuspendedConfirmClick(AlertDialog dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            getErrorReporter().track("Streamer ends session confirm clicked");
            viewModel.updateStreamState(false);
        }
    }

    /**
     * isStreamPending is the only live flag the back key, onResume and screen tracking consult.
     */
    private boolean isLiveStarted() {
        return viewModel.isStreamPending.get();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("DEVLOG------------","Surface ");
    }

    /**
     * Emits only while isSocketEnabled is true; trackStop clears it, so statuses are lost while
     * the socket is down.
     */
    private void sendStreamStatus(int i) {
        if (viewModel.isSocketEnabled) {
            LiveSocketManager.getInstance().emit("sendStatusLive", i);
        }
    }

    /**
     * Clears the destroyed flag. If a stream is running, it reports status 0, resumes on API 24
     * and above and disarms the end timer. It then shows the pre-live panel and schedules a full
     * stream restart 3 s later.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("RtmpLiveStreamActivity","Surface--------- create");
        viewModel.surfaceDestroyed = false;
        if(viewModel.rtmpCamera.get().isStreaming()) {
            sendStreamStatus(0);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewModel.rtmpCamera.get().resumeVideo();
                viewModel.rtmpCamera.get().resumeAudio();
            }
            if (endSessionTimer != null) endSessionTimer.cancel();
            showPreview();
            scheduleSurfaceRecover();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("RtmpLiveStreamActivity","Surface--------- change");
    }

    /**
     * Setting the flag keeps onResume from reporting or resuming against a dead surface.
     * Cancelling surfaceTimer stops a pending restart from running without a surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        viewModel.surfaceDestroyed = true;
        getErrorReporter().reportError(null, "RtmpLiveStreamActivity".concat(".onSurfaceTextureDestroyed"));
        Log.d("RtmpLiveStreamActivity","Surface---------destroy");
        if(surfaceTimer != null)
            surfaceTimer.cancel();
    }

    /**
     * After 3000 ms the timer thread posts to the UI thread. There it hides the keyboard, stops
     * the stream, restarts it with the same settings.cameraId and hides the panel that
     * surfaceCreated showed.
     */
    private void scheduleSurfaceRecover() {
        surfaceTimer = new Timer();

        surfaceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(()-> {
                    KeyboardUtils.hideSoftKeyboard(RtmpLiveStreamActivity.this);
                    //stop and start again
                    int streamId = viewModel.rtmpCamera.get().settings.cameraId;
                    viewModel.rtmpCamera.get().stopStream();
                    viewModel.startStream(streamId, true);

                    hidePreview();
                });

            }
        }, 3000);
    }

    // ends the live session if the app stays in background for 10 minutes
    private void scheduleLiveEnd() {
        // Only one automatic end may be pending; an earlier timer is cancelled before a new one is
        // armed.
        if (endSessionTimer != null) {
            endSessionTimer.cancel();
            endSessionTimer = null;
        }
        endSessionTimer = new Timer();
        endSessionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Logs the same event as the manual end confirm, then ends the stream. This runs
                // on the timer thread, not the UI thread.
                getErrorReporter().track("Streamer ends session confirm clicked");
                viewModel.updateStreamState(false);
            }
        }, 10 * 60 * 1000);
    }

    /**
     * The share helpers see every result first. Request 1001 is the gallery pick, 1002 the camera
     * capture and 1003 the crop; 1001 and 1002 lead to the crop, and a crop result leads to the
     * cover upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        twitterHelper.onActivityResult(requestCode, resultCode, data);
        facebookHelper.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    Uri pickUri = viewModel.resolveImageUri(data);
                    if (pickUri != null) {
                        Intent intent = new Intent(this, CropCoverActivity.class);
                        // A URI with an authority is converted through BitmapUtils before
                        // cropping; a null result is reported, shown as a toast and stops the
                        // flow. A URI without an authority goes to the crop screen unchanged.
                        if (pickUri.getAuthority() != null) {
                            pickUri = BitmapUtils.getImageUriWithAuthority(this, pickUri);
                            if (pickUri == null) {
                                getErrorReporter().reportError(getString(R.string.error_file_invalid), "RtmpLiveStreamActivity".concat(".onActivityResult.").concat(getString(R.string.error_file_invalid)));
                                showToast(R.string.error_file_invalid);
                                return;
                            }
                            intent.putExtra("image_uri", pickUri);
                        } else {
                            intent.putExtra("image_uri", pickUri);
                        }
                        this.startActivityForResult(intent, 1003);
                    }
                    break;
                case 1002:

                    Uri takeUri = viewModel.resolveImageUri(data);
                    // Notifies observers of the temp capture file's FileProvider URI; this happens
                    // before the null check on takeUri.
                    this.getContentResolver().notifyChange(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", viewModel.tempImageFile), null);

                    if (takeUri != null) {
                        Intent intent = new Intent(this, CropCoverActivity.class);
                        intent.putExtra("image_uri", takeUri);
                        startActivityForResult(intent, 1003);
                    }

                    break;

                case 1003:
                    Uri cropUri = viewModel.resolveImageUri(data);
                    if (cropUri != null) {

                        // The cropped image's URI string becomes the cover location that
                        // uploadCoverImage reads as a file path.
                        preLiveViewModel.category.set(cropUri.toString());

                        // When an upload URL is already reserved, coverInfo.url is set to its path
                        // before the new file is uploaded.
                        if (viewModel.coverInfo.s3Url != null)
                            viewModel.coverInfo.url = viewModel.coverInfo.s3Url.path;
                        uploadCoverPhoto();
                    }

                    break;
            }
        } else {
            // A cancelled crop shows a message; a cancelled capture and a cancelled gallery pick
            // are ignored.
            switch (requestCode) {
                case 1003:
                    showMessageDialog(R.string.error_message_cancel_crop);
                    break;

                case 1002:
                    break;

            }


        }

    }

    /**
     * Reuses the reserved upload URL when coverInfo reports it valid; otherwise one is requested
     * first, and the upload follows in the callback.
     */
    public void uploadCoverPhoto() {
        if (viewModel.coverInfo.isUrlValid()) {
            uploadCoverImage();
        }else{
            requestCoverUploadUrl();
        }
    }

    public void requestCoverUploadUrl() {

        // Requests one upload URL of kind cover. Only the first returned entry is used, and a
        // missing or empty list silently skips the upload. A failure is logged with its message.
        ApiClient.getClientApi().getPhotoUrls("cover", 1).enqueue(new Callback<GetPhotoUrlResponse>() {

            @Override
            public void onResponse(Call<GetPhotoUrlResponse> call, Response<GetPhotoUrlResponse> response) {
                if (response.body() != null && response.body().data.s3Url != null && response.body().data.s3Url.size() > 0) {
                    viewModel.coverInfo.s3Url = response.body().data.s3Url.get(0);
                    uploadCoverImage();
                }
            }

            @Override
            public void onFailure(Call<GetPhotoUrlResponse> call, Throwable t) {
                getErrorReporter().logError(null, "RtmpLiveStreamActivity".concat(".getS3Url.onFailure -- ".concat(String.valueOf(t.getMessage()))));
                Log.d("ClientAPI", "onResponse");
            }
        });
    }

    /**
     * On a touch down outside the focused EditText's on-screen rectangle, focus is cleared and the
     * keyboard hidden both through KeyboardUtils and directly. The event is always passed on, so
     * the touch still reaches its target.
     */
    @Override

    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (v instanceof EditText) {

                Rect outRect = new Rect();

                v.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {

                    v.clearFocus();
                    KeyboardUtils.hideSoftKeyboard(this);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }

            }

        }

        return super.dispatchTouchEvent( event );

    }

    public void uploadCoverImage() {
        String path = preLiveViewModel.category.get().replaceAll("file://", "");
        RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), new File(path));

        // A separate Retrofit instance is built for each upload; the actual target is the reserved
        // s3Url.url passed to updateImage.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://www.amazon.com").build();
        HelperAPI helperAPI = retrofit.create(HelperAPI.class);

        helperAPI.updateImage(viewModel.coverInfo.s3Url.url, body).enqueue(new Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a successful upload sets coverInfo.url, which onSocketConnected sends as
                // the room cover.
                if (response.isSuccessful())
                    viewModel.coverInfo.url = viewModel.coverInfo.s3Url.path;
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d("HelperAPI", "onFailure");
                getErrorReporter().logError(null, "RtmpLiveStreamActivity".concat(".uploadImage.onFailure -- ".concat(String.valueOf(t.getMessage()))));
            }
        });
    }

    /**
     * Records the event, then hands the camera permission request to RtmpPermissions; the capture
     * itself is in startCameraCapture.
     */
    @Override
    public void onTakePhoto() {
        getErrorReporter().track("Streamer cover photo added");
        RtmpPermissions.requestCameraPermissions(this);
    }

    /**
     * Without camera hardware, a failed intent resolution or any throwable, the same camera error
     * is shown and reported. The streaming camera is released first on API 22 and below and on API
     * 24 and above; failures while releasing are only printed.
     */
    void startCameraCapture() {
        if (SystemUtils.checkCameraHardware(this)) {
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    viewModel.rtmpCamera.get().releaseCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            viewModel.createTempImageUri();
            try {

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(viewModel.tempImageFile));

                } else {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", viewModel.tempImageFile));
                }
                // Asks for the back camera through the facing extra only when the device has one.
                if(SystemUtils.checkHaveBackCamera(this))
                    cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Starts the capture only when some activity can handle the intent, so a device
                // without a camera app gets the error dialog instead of a crash.
                if (cameraIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    startActivityForResult(cameraIntent, 1002);

                } else {
                    showMessageDialog(R.string.error_message_camera);
                    getErrorReporter().reportError(getString(R.string.error_message_camera),
                            "RtmpLiveStreamActivity".concat(".startCameraDialog -- ".concat(getString(R.string.error_message_camera))));
                }

            } catch (Throwable e) {
                showMessageDialog(R.string.error_message_camera);
                getErrorReporter().reportError(getString(R.string.error_message_camera),
                        "RtmpLiveStreamActivity".concat(".startCameraDialog -- ".concat(getString(R.string.error_message_camera))));
            }
        } else {
            showMessageDialog(R.string.error_message_camera);
            getErrorReporter().reportError(getString(R.string.error_message_camera),
                    "RtmpLiveStreamActivity".concat(".startCameraDialog -- ".concat(getString(R.string.error_message_camera))));
        }

    }

    @Override
    public void onSelectFromGallery() {
        getErrorReporter().track("Streamer cover photo added");
        RtmpPermissions.requestStoragePermission(this);
    }

    /**
     * Also creates the temp image file, then opens a chooser for external images; the result
     * returns with request code 1001.
     */
    void chooseImageFromGallery() {
        try {

            viewModel.createTempImageUri();
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select File"), 1001);

        } catch (Throwable e) {
            showMessageDialog(R.string.error_message_photo);
            getErrorReporter().reportError(getString(R.string.error_message_photo),
                    "RtmpLiveStreamActivity".concat(".chooseImage:  ".concat(String.valueOf(e.getMessage()))));
        }
    }

    /**
     * Forwards permission results to RtmpPermissions, which turns them into the capture or gallery
     * calls.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RtmpPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Shows a rationale dialog. Allow calls proceed() on the pending request and Deny calls
     * cancel(), so the request is resolved whichever button is chosen.
     */
    void askPermission(permissions.dispatcher.PermissionRequest callback) {
        new AlertDialog.Builder(this).setTitle(R.string.app_name).
                setMessage(R.string.ask_permission).
                setPositiveButton(R.string.allow_permission, (dialogInterface, i) -> {
                    onAllowPermission(callback, dialogInterface, i);
                }).
                setNegativeButton(R.string.deny_permission, (dialogInterface, i) -> {
                    onDenyPermission(callback, dialogInterface, i);
                }).show();
    }

    private static void onAllowPermission(permissions.dispatcher.PermissionRequest callback, DialogInterface dialogInterface, int i) {
        callback.proceed();
    }

    private static void onDenyPermission(permissions.dispatcher.PermissionRequest callback, DialogInterface dialogInterface, int i) {
        callback.cancel();
    }

    /**
     * The camera and media denial paths show the same not-granted message.
     */
    void onCoverPermissionDenied() {
        showMessageDialog(R.string.not_grant_permission);
    }

    void onMediaPermissionDenied() {
        showMessageDialog(R.string.not_grant_permission);
    }

    /**
     * Tears down in this order: camera release with errors ignored, end timer, both local
     * receivers, stream stop, clearing rtmpCamera, socket disconnect, scroll handler and the share
     * helpers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            viewModel.rtmpCamera.get().releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (endSessionTimer != null) {
            endSessionTimer.cancel();
            endSessionTimer = null;
        }
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(callStateReceiver);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(secondaryReceiver);

        viewModel.rtmpCamera.get().stopStream();
        viewModel.rtmpCamera.set(null);

        LiveSocketManager.getInstance().disconnect();
        if(scrollHandler != null){
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler = null;
        }

        twitterHelper.release();
        facebookHelper.release();

        // The GiftUtils callback is cleared only if it still points here, so a newer screen that
        // registered itself is left alone.
        if (GiftUtils.INSTANCE.callback == this) {
            GiftUtils.INSTANCE.callback = null;
        }
    }

    /**
     * Socket callbacks may arrive off the UI thread, so connection handling is posted to it.
     */
    @Override
    public void trackStart() {
        runOnUiThread(() -> {
            onSocketConnected();
        });
    }

    /**
     * isSocketEnabled starts true, so the first connect sends createRoom. trackStop clears the
     * flag, so a connect after a drop joins the room again with the stream id, token and 1.
     */
    private void onSocketConnected() {
        if (!viewModel.isSocketEnabled) {
            Log.i("RtmpLiveStreamActivity", "SOCKET--------- Reconnect");
            viewModel.isSocketEnabled = true;
            String streamId = viewModel.initLiveData.get().streamId;
            LiveSocketManager.getInstance().emit("joinRoom",
                    streamId,
                    SessionManager.CURRENT.getUserResponse().data.token,
                    1);
        } else {
            Log.i("RtmpLiveStreamActivity", "SOCKET--------- connected");
            // The room carries the trimmed title, the cover URL from the upload, the share link,
            // the stream id, the session token, the talents and the RTMP play URL with its user
            // and password.
            CreateRoomModel createRoomModel = new CreateRoomModel(preLiveViewModel.title.get().trim(), viewModel.coverInfo.url, viewModel.initLiveData.get().shareLink,
                    viewModel.initLiveData.get().streamId, SessionManager.CURRENT.getUserResponse().data.token,
                    viewModel.initLiveData.get().talents, viewModel.initLiveData.get().rtmp.urlPlay,
                    viewModel.initLiveData.get().rtmp.user, viewModel.initLiveData.get().rtmp.password);

            // Coordinates are added only while cameraEnabled is still true and a last location
            // exists; otherwise the room has no lat/lng.
            if (preLiveViewModel.cameraEnabled.get()) {
                Location location = this.getLastLocation();
                if (location != null) {
                    createRoomModel.lat = location.getLatitude();
                    createRoomModel.lng = location.getLongitude();
                }
            }

            // Sends the view model's bitrate plus 64, for example 1000 becomes 1064.
            createRoomModel.bandwidth = viewModel.bitrate + 64;

            try {
                // The model is serialized with Gson and wrapped in a JSONObject so the socket
                // sends a JSON object. On a JSONException the error is only printed and no room is
                // created.
                LiveSocketManager.getInstance().emit("createRoom", new JSONObject(new Gson().toJson(createRoomModel)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Clearing the flag routes the next connect to joinRoom and makes sendStreamStatus drop
     * statuses until then.
     */
    @Override
    public void trackStop() {
        Log.i("RtmpLiveStreamActivity", "SOCKET--------- diconnected");
        viewModel.isSocketEnabled = false;
    }

    /**
     * Only logs a connect error; no reconnect is started here.
     */
    @Override
    public void trackPause() {
        getErrorReporter().logError(null, "RtmpLiveStreamActivity".concat(".onSocketConnectError"));
    }

    /**
     * Simulates a tap on stopButton on the UI thread, so the click handler bound to that button
     * runs.
     */
    @Override
    public void trackResume() {
        runOnUiThread(() -> {
            clickStartButton();
        });
    }

    private void clickStartButton() {
        binding.stopButton.performClick();
    }

    /**
     * Only logs the create-room failure; the screen stays open.
     */
    @Override
    public void trackCancel() {
        getErrorReporter().logError(null, "RtmpLiveStreamActivity".concat(".onCreateRoomFail"));

    }

    /**
     * Logs the failure, then sends the streamer to the end screen on the UI thread.
     */
    @Override
    public void trackWarning(Object... data) {
        getErrorReporter().logError(null, "RtmpLiveStreamActivity".concat(".onJoinRoomFail"));
        runOnUiThread(() -> {
            onOwnerJoinFailed();
        });
    }

    /**
     * Same navigation as isStreamPending turning false, but without the reporter events.
     */
    private void onOwnerJoinFailed() {
        Log.i("RtmpLiveStreamActivity", "SOCKET--------- owner join fail");
        Intent intent = new Intent(RtmpLiveStreamActivity.this, LiveEndActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("STREAM_ID", viewModel.initLiveData.get().streamId);
        startActivity(intent);
        finish();
    }

    @Override
    public void trackInfo(Object... data) {
        // The raw payload is parsed on the UI thread inside handleSocketEvent.
        runOnUiThread(() -> {
            handleSocketEvent(data);
        });
    }

    /**
     * data[0] is parsed into UserStreamModel and dispatched on its type; unknown types are
     * ignored. Any exception, from bad JSON to a missing field, is caught and logged with its
     * message.
     */
    private void handleSocketEvent(Object[] data) {
        try {
            String s = data[0].toString();
            UserStreamModel userStreamModel = new Gson().fromJson(s, UserStreamModel.class);

            switch (userStreamModel.data.getType()) {

                case "userJoin":
                    // onlineCount is updated before the avatar change, which matters for
                    // userDisconnect, where removeViewer uses the new count to trim surplus
                    // avatars.
                    headerViewModel.viewerCount.set(userStreamModel.data.getStreamer().viewNow);
                    viewModel.onlineCount.set(userStreamModel.data.getStreamer().viewNow);
                    addViewer(userStreamModel.data.getUser());
                    break;
                case "commentMessage":

                    addComment(userStreamModel);
                    break;
                case "userDisconnect":

                    headerViewModel.viewerCount.set(userStreamModel.data.getStreamer().viewNow);
                    viewModel.onlineCount.set(userStreamModel.data.getStreamer().viewNow);
                    removeViewer(userStreamModel.data.getUser().id);
                    break;

                case "likeReceiver":
                    // Each like received starts one floating image anchored at closeButton.
                    binding.waveView.addFloatingImage(binding.closeButton);
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
            getErrorReporter().logError(null, "RtmpLiveStreamActivity".concat(".").concat(String.valueOf(e.getMessage())));
        }

    }

    private void disconnectSocket() {
        LiveSocketManager.getInstance().disconnect();
    }

    /**
     * Disconnects the socket on the UI thread and leaves the screen open.
     */
    @Override
    public void trackStop(Object... data) {
        runOnUiThread(() -> {
            disconnectSocket();
        });
    }

    /**
     * Disconnects and closes the screen without opening the end screen.
     */
    @Override
    public void trackPause(Object... data) {
        runOnUiThread(() -> {
            disconnectAndFinish();
        });

    }

    private void disconnectAndFinish() {
        LiveSocketManager.getInstance().disconnect();
        finish();
    }

    /**
     * Shows the finished gift as a comment with isSentGift set and no user, so the duplicate check
     * in addComment never drops it.
     */
    @Override
    public void onPlayGiftDone(GiftUtils.GiftSend info) {
        UserStreamModel comment = new UserStreamModel();
        comment.isSentGift = true;
        comment.message = info.htmlMessage();

        UserStreamData data = new UserStreamData();
        CommendRealTimeModel content = new CommendRealTimeModel();
        content.comment = info.htmlMessage();
        data.content = content;

        comment.data = data;

        addComment(comment);
    }

    /**
     * Sending gifts needs no action on the streamer side.
     */
    @Override
    public void onSend(GiftUtils.GiftSend info) {

    }

    /**
     * Parses the gift broadcast on the calling thread and ignores null or unsuccessful responses;
     * only the UI update is posted to the UI thread.
     */
    @Override
    public void trackUpdate(Object... data) {
        Type sendGiftAllResponse = new TypeToken<SendGiftAllResponse>() {
        }.getType();
        SendGiftAllResponse allResponse = new Gson().fromJson(data[0].toString(), sendGiftAllResponse);
        if (allResponse == null || !allResponse.isSuccess())
            return;
        Log.d("Socket Event", "Send Gift All");
        runOnUiThread(() -> {
            showGiftAll(allResponse);
        });
    }

    /**
     * Updates the header star count and the session user's starNumber. Gifts sent by the current
     * user are not replayed. Other gifts are looked up by id in the session catalogue and handed
     * to GiftUtils with their quantity; unknown ids are not played.
     */
    private void showGiftAll(SendGiftAllResponse allResponse) {
        headerViewModel.starCount.set(allResponse.data.streamer.star);
        UserModel user = SessionManager.CURRENT.getUser();
        user.starNumber = allResponse.data.streamer.star;
        SessionManager.CURRENT.setUser(user);

        if (allResponse.data.sender.id != viewModel.currentUser.id) {
            ArrayList<GiftModel> giftList = SessionManager.CURRENT.gifts;
            SendGiftAllResponse.GiftSent gift = allResponse.data.gift;
            GiftModel giftSend = null;
            if (giftList != null && giftList.size() > 0) {
                for (int i = 0; i < giftList.size(); i++) {
                    if (giftList.get(i).id == gift.id) {
                        // Copying keeps the quantity from overwriting the catalogue entry.
                        giftSend = giftList.get(i).copy();
                        giftSend.count = gift.quantity;
                        break;
                    }
                }
            }
            if (giftSend != null)
                GiftUtils.INSTANCE.checkPlayReceivedGift(allResponse, giftSend);
        }
    }

    /**
     * Only logs the failed gift send.
     */
    @Override
    public void trackFailure(Object... data) {
        getErrorReporter().logError(null, "RtmpLiveStreamActivity".concat(".onSendGiftFail"));
    }

    /**
     * Only logs the follow failure.
     */
    @Override
    public void trackRetry(Object... data) {
        getErrorReporter().logError(null, "RtmpLiveStreamActivity".concat(".onFollowFail"));
    }

    /**
     * Logs the admin close and ends the stream, which leads to the end screen through
     * isStreamPending.
     */
    @Override
    public void trackClick(Object... data) {
        getErrorReporter().logError(null, "RtmpLiveStreamActivity".concat(".onAdminCloseRoom"));
        viewModel.updateStreamState(false);
    }

    /**
     * Only logs the kick; the screen stays open.
     */
    @Override
    public void trackLoad(Object... data) {
        getErrorReporter().logError(null, "RtmpLiveStreamActivity".concat(".onUserKicked"));
    }

    /**
     * This event needs no handling on the streamer screen.
     */
    @Override
    public void trackEvent(Object... data) {

    }

    /**
     * A tap on any avatar opens the full viewer list for the stream once initLive data is present
     * and the stream id is not empty; the tapped position and item are ignored.
     */
    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder holder, View view, int position, Object item, boolean itemChild) {

        if (isOwner() && !TextUtils.isEmpty(viewModel.initLiveData.get().streamId)) {
            ViewerDialogFragment viewListDialog = ViewerDialogFragment.newInstance(viewModel.initLiveData.get().streamId);
            viewListDialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected int openNotificationTarget() {
        return 3;
    }

    /**
     * Returns the livenow_customize layout resource to the base class.
     */
    @Override
    protected int displayLoading() {
        return R.layout.livenow_customize;
    }

    /**
     * These tracker callbacks, like trackEvent above and trackMessage below, do nothing on this
     * screen.
     */
    @Override
    public void trackDebug(Object... data) {

    }

    @Override
    public void trackStart(Object... data) {

    }

    @Override
    public void trackResume(Object... data) {

    }

    @Override
    public void trackCancel(Object... data) {

    }

    @Override
    public void trackSuccess(Object... data) {

    }

    @Override
    public void trackTimeout(Object... data) {

    }

    public void trackMessage(String message) {

    }

    @Override
    public void trackRender(Object... data) {

    }
}
