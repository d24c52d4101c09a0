package com.valralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pedro.rtplibrary.rtmp.RtmpCamera1;
import com.valralix.data.viewmodel.RtmpLiveStreamViewModel;
import com.valralix.models.UserModel;
import com.valralix.ui.activities.CropCoverActivity;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.live.LiveEndActivity;
import com.valralix.ui.activities.live.RtmpLiveStreamActivity;
import com.valralix.ui.fragments.HomeFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import io.socket.client.IO;
import io.socket.client.Socket;
import stubserver.StandInServer;
import stubserver.State;

/**
 * sara goes live from home's centre menu (cover, title, talents, location), streams
 * while a viewer (a plain socket.io client, emitting what the watch screen emits) comments and
 * sends gifts, ends the stream and sees its stats; a phone call pauses and resumes the stream.
 * (The viewer is not a second app in this process: LiveSocketManager and the session are singletons.)
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BroadcastJobsTest {
    /**
     * Created once per process by `App.server()`, so accounts and streams from earlier tests are
     * still on it; `account` adds a suffix to keep names unique.
     */
    private StandInServer server;
    private State.Account sara;
    /**
     * Set by `preLive` and replaced on each call; `tearDown` and the lifecycle tests drive the
     * latest streamer screen through it.
     */
    private ActivityController<RtmpLiveStreamActivity> controller;
    /**
     * Socket callbacks run on socket.io's own threads, so this list, like the `heard` lists, is
     * copy-on-write.
     */
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = App.server();
        sara = account("sara");
        // Granted up front so the camera, microphone, storage, phone-state and location checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Wi-Fi by default, so the network-speed check before going live passes unless a test
        // switches to a slow mobile link.
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    @After
    public void tearDown() {
        // The controller is null when a test never opened the streamer screen, and an already
        // destroyed screen cannot go through pause and stop again.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        // Disconnected so that viewers from one test do not stay joined to rooms on the shared
        // server.
        for (Socket s : sockets) s.disconnect();
    }

    @Test
    public void broadcastLive() throws Exception {
        RtmpLiveStreamActivity live = preLive();
        String streamId = streamId(live);
        View pre = preLivePanel(live);
        // The talent chips come from the server, and the message shows the panel's text when the
        // check fails.
        assertTrue(App.visibleText(pre), App.visibleText(pre).contains("#Singing") && App.visibleText(pre).contains("#Cooking"));
        addCover(live, pre);
        click(find(pre, v -> "Share link".contentEquals(String.valueOf(v.getContentDescription()))));
        // The share is launched as a chooser, and the real share intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(live).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Expected text is the app's share message, one space, then the share link the server
        // stored for this stream.
        assertEquals(live.getString(R.string.share_link_message) + " " + server.state.liveStreams.get(streamId).shareLink,
                share.getStringExtra(Intent.EXTRA_TEXT));
        ((EditText) find(pre, v -> v instanceof EditText)).setText("Sunset guitar session");
        // Together with `#Gaming` this picks talents 2 and 3, the list asserted on the server once
        // the stream is live.
        click(chip(pre, "#Dancing"));
        click(chip(pre, "#Gaming"));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.77);
        here.setLongitude(11.25);
        // Once location sharing is confirmed in `goLive`, the stream's lat and lng equal this fix,
        // checked below to within 1e-9.
        shadowOf((LocationManager) live.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        goLive(live, pre, true);

        // The set-up panel is hidden once the stream is on air.
        waitFor(() -> pre.getVisibility() == View.GONE);
        assertTrue(camera(live).isStreaming());
        State.LiveRoom room = server.state.liveRooms.get(streamId);
        UserModel stream = server.state.liveStreams.get(streamId);
        assertEquals(1, stream.isLive);
        assertEquals(server.state.fileUrl(server.state.liveCoverSlots.get(streamId)), stream.coverPhoto);
        assertEquals("Sunset guitar session", stream.content);
        assertEquals(java.util.Arrays.asList(2, 3), stream.talentIds);
        assertEquals(43.77, stream.lat, 1e-9);
        assertEquals(11.25, stream.lng, 1e-9);

        // A second account checks that home's first tab lists the new stream by its title. The
        // session is then restored to the streamer, because only one session exists in this
        // process.
        State.Account fan = account("vic");
        App.signIn(fan);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.getNavigator().getCurrentFragment() instanceof HomeFragment);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(0).select();
        waitFor(() -> App.visibleText(home.findViewById(R.id.view_pager)).contains("Sunset guitar session"));
        App.signIn(sara);

        List<String> heard = new CopyOnWriteArrayList<>();
        // Gives the viewer a diamond balance before the gift below is sent.
        fan.profile.diamondNumber = 20;
        Socket vic = viewer(fan, streamId, heard);
        // The header lines are username, stars and current viewers, so a trailing "\n1\n" means
        // one viewer; the avatar row must also show one entry.
        waitFor(() -> header(live).endsWith("\n1\n") && avatars(live).getAdapter().getItemCount() == 1);
        vic.emit("sendComment", new JSONObject().put("id", "c1").put("comment", "hello sara"));
        waitFor(() -> App.visibleText(live.findViewById(R.id.recycler_comment)).contains("hello sara"));
        vic.emit("sendGift", new JSONObject().put("id", "g1").put("giftId", 2).put("quantity", 1));
        // One gift with id 2 brings the streamer's header to 5 stars, and the same 5 is asserted
        // on her profile on the server.
        waitFor(() -> header(live).startsWith(sara.profile.username + "\n5\n"));
        assertEquals(5, sara.profile.starNumber);
        assertTrue(server.state.sentGifts.stream().anyMatch(g -> g.receiverId == sara.profile.id && g.gift.id == 2));

        // The bottom bar's comment button opens the input, and the IME send action submits it as
        // the keyboard would.
        click(find(live.findViewById(R.id.liveBottom), v -> "Comment".contentEquals(String.valueOf(v.getContentDescription()))));
        EditText say = (EditText) find(live.findViewById(R.id.liveBottom), v -> v instanceof EditText);
        say.setText("thanks vic");
        say.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Seen from both sides: the viewer hears a commentMessage carrying the text, and the
        // server's room ends with "username: text".
        waitFor(() -> heard.stream().anyMatch(h -> h.contains("commentMessage") && h.contains("thanks vic")));
        assertEquals(sara.profile.username + ": thanks vic", room.comments.get(room.comments.size() - 1));

        click(live.findViewById(R.id.closeLive));
        // Ending needs the confirmation dialog found by its message, and its confirm button.
        click(App.dialogWith(live.getString(R.string.live_stream_confirm_end)).findViewById(R.id.tv_confirm));
        // Ending closes the room on the server, and the viewer hears CLOSE_ROOM.
        waitFor(() -> !room.open && heard.stream().anyMatch(h -> h.startsWith("CLOSE_ROOM")));
        assertTrue(live.isFinishing());
        assertEquals(0, server.state.liveStreams.get(streamId).isLive);
        // The stats screen is started with the stream id, which it uses to load its numbers.
        Intent end = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(streamId, end.getStringExtra("STREAM_ID"));
    }

    @Test
    public void statsAfterBroadcast() throws Exception {
        RtmpLiveStreamActivity live = onAir();
        String streamId = streamId(live);
        State.Account fan = account("vic");
        fan.profile.diamondNumber = 20;
        Socket vic = viewer(fan, streamId, new CopyOnWriteArrayList<>());
        // A second viewer joins and leaves at once, so the total viewer count shown later is 2
        // even though only one viewer remains.
        viewer(account("ann"), streamId, new CopyOnWriteArrayList<>()).disconnect();
        vic.emit("sendLike");
        vic.emit("sendLike");
        vic.emit("sendFollow");
        // Three gifts of id 1 add 3 stars in total, the value the server's room and the stats'
        // gift count are expected to show.
        vic.emit("sendGift", new JSONObject().put("id", "g1").put("giftId", 1).put("quantity", 3));
        State.LiveRoom room = server.state.liveRooms.get(streamId);
        // Emits are asynchronous, so the test waits until the server has counted every event
        // before ending the stream.
        waitFor(() -> room.likes == 2 && room.follows == 1 && room.stars == 3);

        click(live.findViewById(R.id.closeLive));
        click(App.dialogWith(live.getString(R.string.live_stream_confirm_end)).findViewById(R.id.tv_confirm));
        Intent intent = shadowOf(live).getNextStartedActivity();
        // The stats screen is built from the intent the ended stream started, so it gets the same
        // stream id.
        LiveEndActivity end = Robolectric.buildActivity(LiveEndActivity.class, intent).setup().get();
        // The stats arrive in the background, so the test waits for the hearts value (the two
        // likes) before reading the other fields.
        waitFor(() -> "2".contentEquals(((TextView) end.findViewById(R.id.tvHearts)).getText()));
        assertEquals("2", text(end, R.id.tvViewer));
        assertEquals("1", text(end, R.id.tvNewFan));
        assertEquals("3", text(end, R.id.tvGifts));
        // The duration is formatted through the app's `min` string with a value of 1.
        assertEquals(end.getString(R.string.min, 1), text(end, R.id.tvTime));
        App.screenshot(end, "stats");
        click(end.findViewById(R.id.btnHome));
        assertTrue(end.isFinishing());
    }

    @Test
    public void phoneCallPausesAndResumesTheStream() throws Exception {
        RtmpLiveStreamActivity live = onAir();
        String streamId = streamId(live);
        List<String> heard = new CopyOnWriteArrayList<>();
        viewer(account("vic"), streamId, heard);
        RtmpCamera1 camera = camera(live);

        // A ringing call pauses only the audio, and answering it pauses the video as well once the
        // screen goes to the background.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(paused(camera, "audioPaused") && !paused(camera, "videoPaused"));
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        controller.pause().stop();
        assertTrue(paused(camera, "audioPaused") && paused(camera, "videoPaused"));
        State.LiveRoom room = server.state.liveRooms.get(streamId);
        // The server marks the room as in the background, and viewers get a statusLiveMessage with
        // in_bg set to 1.
        waitFor(() -> room.inBg == 1 && heard.stream().anyMatch(h -> h.contains("statusLiveMessage") && h.contains("\"in_bg\":1")));

        // When the call ends and the screen is back, both audio and video resume, the server's
        // in_bg returns to 0, and the stream is still running.
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        controller.restart().resume();
        assertFalse(paused(camera, "audioPaused") || paused(camera, "videoPaused"));
        waitFor(() -> room.inBg == 0 && heard.stream().anyMatch(h -> h.contains("statusLiveMessage") && h.contains("\"in_bg\":0")));
        assertTrue(room.open && camera.isStreaming());
    }

    /** Going live needs a cover, a title and a talent, checked in that order (her talents come chosen), and a fast enough network. */
    @Test
    public void goLiveChecksCoverTitleTalentsAndNetwork() throws Exception {
        // Her saved talent 3 makes the `#Gaming` chip start selected.
        sara.profile.talentIds = new java.util.ArrayList<>(java.util.Collections.singletonList(3));
        RtmpLiveStreamActivity live = preLive();
        View pre = preLivePanel(live);
        assertTrue(chip(pre, "#Gaming").isSelected() && !chip(pre, "#Comedy").isSelected());
        // With no cover, the first attempt stops at the cover message; the screen is then
        // destroyed so it can be reopened after a cover exists.
        click(goLiveButton(pre));
        App.dialogWith(live.getString(R.string.msg_please_select_cover_photo)).dismiss();
        controller.pause().stop().destroy();

        // A previous stream's cover on the server lets the reopened screen show the change-cover
        // option instead of add-cover.
        lastCover();
        live = preLive();
        pre = preLivePanel(live);
        assertEquals(View.VISIBLE, live.findViewById(R.id.change_cover_layout).getVisibility());
        // Clicking the preselected chip deselects it, so the talent check below has nothing
        // selected.
        click(chip(pre, "#Gaming"));
        click(goLiveButton(pre));
        EditText title = (EditText) find(pre, v -> v instanceof EditText);
        // A missing title is shown as an error on the title field, not as a dialog, and the error
        // is cleared on the next attempt.
        assertEquals(live.getString(R.string.msg_missing_live_descrition), String.valueOf(title.getError()));
        title.setText("Late night");
        click(goLiveButton(pre));
        App.dialogWith(live.getString(R.string.msg_please_select_at_least_a_talent)).dismiss();
        assertNull(title.getError());
        click(chip(pre, "#Comedy"));
        // An EDGE mobile link is reported as 2G in the low-network alert.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        click(goLiveButton(pre));
        App.dialogWith(live.getString(R.string.low_network_alert, "2G")).dismiss();
        String streamId = streamId(live);
        // None of the refused attempts opened a room on the server.
        assertTrue(server.state.liveRooms.get(streamId) == null);
    }

    /** An admin closing the stream takes the streamer to its stats. */
    @Test
    public void anAdminClosingTheStreamShowsItsStats() {
        RtmpLiveStreamActivity live = onAir();
        // The close comes from the server side, not from the screen, and the screen still finishes
        // and opens the stats.
        server.adminCloseRoom(streamId(live));
        waitFor(live::isFinishing);
        Intent end = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(streamId(live), end.getStringExtra("STREAM_ID"));
    }

    /** With a stream still open elsewhere, she is asked first; the new stream closes the old one. */
    @Test
    public void aNewStreamReplacesAnOpenOne() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};
        // A separate socket, outside the app, holds an open room for the streamer under another
        // stream id, created with her first token.
        Socket old = IO.socket(server.liveUrl(), options);
        sockets.add(old);
        old.on("CREATED_SUCCESS", args -> heard.add("CREATED_SUCCESS"));
        old.on("CLOSE_EXIST_ROOM", args -> heard.add("CLOSE_EXIST_ROOM"));
        JSONObject other = new JSONObject().put("streamId", "other-" + sara.profile.id).put("token", sara.tokens.get(0));
        old.on(Socket.EVENT_CONNECT, args -> old.emit("createRoom", other));
        old.connect();
        waitFor(() -> heard.contains("CREATED_SUCCESS"));
        lastCover();

        RtmpLiveStreamActivity live = preLive();
        // The app warns about the existing stream, and confirming keeps the streamer screen open
        // instead of finishing it.
        click(App.dialogWith(live.getString(R.string.live_stream_exist)).findViewById(R.id.tv_confirm));
        assertFalse(live.isFinishing());
        setUpAndGoLive(live);
        // Going live makes the server send CLOSE_EXIST_ROOM to the old socket and close the old
        // room, while the new room stays open.
        waitFor(() -> heard.contains("CLOSE_EXIST_ROOM"));
        assertFalse(server.state.liveRooms.get("other-" + sara.profile.id).open);
        assertTrue(server.state.liveRooms.get(streamId(live)).open);
    }

    // ---- steps ----

    /** Home, then the centre menu's go-live button: the streamer screen with its set-up panel. */
    private RtmpLiveStreamActivity preLive() {
        // Signing in comes first, because the home screen and the streamer screen read the stored
        // session.
        App.signIn(sara);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getNavigator().getCurrentFragment() instanceof HomeFragment);
        click(main.findViewById(R.id.menu_center));
        click(main.findViewById(R.id.imgGolive));
        // Clicking only records the start request, so the test builds the streamer screen itself
        // from that intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RtmpLiveStreamActivity.class.getName(), started.getComponent().getClassName());
        // Kept in `controller` so that later steps and `tearDown` can drive this screen's
        // lifecycle.
        controller = Robolectric.buildActivity(RtmpLiveStreamActivity.class, started).setup();
        RtmpLiveStreamActivity live = controller.get();
        // The stream id appears once the screen's start-up data has loaded, and the talents once
        // the panel has filled.
        waitFor(() -> streamId(live) != null && App.visibleText(preLivePanel(live)).contains("#Singing"));
        return live;
    }

    /** Add a cover: the gallery gives a picture, the crop screen confirms it, it is uploaded. */
    private void addCover(RtmpLiveStreamActivity live, View pre) throws Exception {
        click(pre.findViewById(R.id.add_cover_layout));
        View dialog = dialog(live, "CoverDialogFragment");
        click(dialog.findViewById(R.id.tv_select_from_gallery));
        // The gallery pick is wrapped in a chooser; its result is delivered back by hand with a
        // file URI to a generated picture.
        Intent chooser = shadowOf(live).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(live).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        Intent crop = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(CropCoverActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is made visible and then waited on until its loading view is gone,
        // before its confirm button is clicked.
        CropCoverActivity cropper = Robolectric.buildActivity(CropCoverActivity.class, crop).setup().visible().get();
        waitFor(() -> cropper.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        click(cropper.findViewById(R.id.iv_toolbar_right1));
        assertTrue(cropper.isFinishing());
        // The crop screen's result code and intent are handed back to the streamer screen as the
        // system would on finishing.
        shadowOf(live).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The server keeps a cover slot for each stream, and the upload completes once that slot
        // holds data.
        String slot = server.state.liveCoverSlots.get(streamId(live));
        waitFor(() -> server.state.uploads.get(slot) != null);
    }

    /** Go live; with location sharing on, its dialog asks first. The room opens, the camera streams, the countdown runs. */
    private void goLive(RtmpLiveStreamActivity live, View pre, boolean shareLocation) {
        click(goLiveButton(pre));
        if (shareLocation) {
            // This dialog appears only when location sharing is on, so the step must know which
            // case applies.
            View ask = dialog(live, "ShareLocationDialog");
            click(ask.findViewById(R.id.tv_continue));
        }
        String streamId = streamId(live);
        // Live means the server's room exists and is open and the camera reports streaming.
        waitFor(() -> server.state.liveRooms.get(streamId) != null && server.state.liveRooms.get(streamId).open
                && camera(live) != null && camera(live).isStreaming());
        // Four seconds of the app's clock are run so the countdown shown on going live finishes.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    /** Live with the cover of her last stream, a title and a talent, without sharing her location. */
    private RtmpLiveStreamActivity onAir() {
        String cover = lastCover();
        RtmpLiveStreamActivity live = preLive();
        setUpAndGoLive(live);
        assertEquals(cover, server.state.liveStreams.get(streamId(live)).coverPhoto);
        return live;
    }

    /** A stream sara made before, whose cover the server keeps. */
    private String lastCover() {
        // This older stream record and its uploaded bytes give the app a cover to reuse; the
        // returned URL is the cover the next stream is expected to carry.
        UserModel last = new UserModel();
        last.uuid = "old-" + sara.profile.id;
        last.userId = sara.profile.id;
        last.coverPhoto = server.state.fileUrl("cover-image/old-" + sara.profile.id + ".jpg");
        server.state.uploads.put("cover-image/old-" + sara.profile.id + ".jpg", new byte[]{1});
        server.state.liveStreams.put(last.uuid, last);
        return last.coverPhoto;
    }

    private void setUpAndGoLive(RtmpLiveStreamActivity live) {
        View pre = preLivePanel(live);
        ((EditText) find(pre, v -> v instanceof EditText)).setText("Quick stream");
        click(chip(pre, "#Comedy"));
        // This turns location sharing off, which is why `goLive` is called with `false` and
        // expects no location dialog.
        click(find(pre, v -> v instanceof TextView && "Share my location".contentEquals(((TextView) v).getText())));
        goLive(live, pre, false);
    }

    // ---- helpers ----

    private State.Account account(String name) {
        // The account count is appended to the name, because the server lives for the whole run
        // and each test adds accounts.
        State.Account a = server.state.createAccount(name + server.state.accounts.size(), name + "@example.org", "secret1");
        // The phone number ends with the account id, so each account gets a different one.
        a.profile.phone = "+1555010" + a.profile.id;
        return a;
    }

    /** What the live header shows: the streamer, her stars, the viewers now (one per line). */
    private static String header(RtmpLiveStreamActivity live) {
        // The parent of the `left` view holds the header, read as text with one line per shown
        // field.
        return App.visibleText((View) live.findViewById(R.id.left).getParent());
    }

    private static RecyclerView avatars(RtmpLiveStreamActivity live) {
        return live.findViewById(R.id.recycler_avatar);
    }

    private static RtmpCamera1 camera(RtmpLiveStreamActivity live) {
        // The camera is held by the screen's view model, so it stays the same object across the
        // lifecycle changes in the tests.
        return ViewModelProviders.of(live).get(RtmpLiveStreamViewModel.class).rtmpCamera.get();
    }

    private static boolean paused(RtmpCamera1 camera, String what) {
        // Reads the camera's pause flags, which are not public, by reflection; the field names are
        // passed as they stand.
        return ReflectionHelpers.getField(camera, what);
    }

    /** The system's phone-state broadcast, as a call rings, is answered and ends. */
    private static void phone(String state) {
        // Sent as the system's phone-state broadcast; idling the looper afterwards lets the app's
        // receiver run before the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+15550199"));
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The device's connection: Wi-Fi, or a mobile one of the given kind. */
    private static void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network that the app's speed check reads; `subtype` matters only for
        // mobile links.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED));
    }

    private static String streamId(RtmpLiveStreamActivity live) {
        RtmpLiveStreamViewModel vm = ViewModelProviders.of(live).get(RtmpLiveStreamViewModel.class);
        // Null until the screen's start-up data has arrived, which is why callers wait on it.
        return vm.initLiveData.get() == null ? null : vm.initLiveData.get().streamId;
    }

    private static View preLivePanel(RtmpLiveStreamActivity live) {
        // The set-up panel is the grandparent of the add-cover view.
        return (View) live.findViewById(R.id.add_cover_layout).getParent().getParent();
    }

    private static File picture() throws Exception {
        // A small JPEG in the app's cache directory, used as the gallery picture for the cover.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A plain socket.io client on the live server, joining the stream as the watch screen does. */
    private Socket viewer(State.Account a, String streamId, List<String> heard) throws Exception {
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};
        Socket s = IO.socket(server.liveUrl(), options);
        // Each event is recorded as its name, a space, and its first argument, or nothing if there
        // is none.
        for (String event : new String[]{"JOIN_SUCCESS", "ALL_MESSAGE", "SEND_GIFT_ALL", "CLOSE_ROOM"}) {
            s.on(event, args -> heard.add(event + " " + (args.length > 0 ? args[0] : "")));
        }
        // Joining is sent only after the connection opens, with the stream id and the viewer's
        // first token, as the watch screen does.
        s.on(Socket.EVENT_CONNECT, args -> s.emit("joinRoom", streamId, a.tokens.get(0)));
        sockets.add(s);
        s.connect();
        // Returns only after the server lists this account among the room's viewers, so later
        // emits count for a joined viewer.
        waitFor(() -> server.state.liveRooms.get(streamId).viewers.containsKey(a.profile.id));
        return s;
    }

    private static View chip(View pre, String talent) {
        return find(pre, v -> v instanceof TextView && talent.contentEquals(((TextView) v).getText()));
    }

    private static View goLiveButton(View pre) {
        return find(pre, v -> "Go live".contentEquals(String.valueOf(v.getContentDescription())));
    }

    /**
     * Depth-first search that skips hidden subtrees and returns the first match in child order, or
     * null.
     */
    private static View find(View root, Predicate<View> test) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = find(((ViewGroup) root).getChildAt(i), test);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static View dialog(android.support.v4.app.FragmentActivity activity, String tag) {
        // The tag must point to a dialog fragment whose view exists before its buttons can be
        // clicked.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Runs the app, its clock included, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        App.waitUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private static void click(View view) {
        // The view must exist and have a click handler, since `performClick` returns false without
        // one.
        assertNotNull("no such view", view);
        assertTrue(view.performClick());
        // Running 50 ms of the clock afterwards processes what the click posted, including
        // ButterKnife's task that re-enables taps.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Go live refused on a slow network goes live once the network is fast again. */
    @Test
    public void goLiveWorksAgainAfterTheSlowNetworkWarning() throws Exception {
        lastCover();
        RtmpLiveStreamActivity live = preLive();
        View pre = preLivePanel(live);
        ((EditText) find(pre, v -> v instanceof EditText)).setText("Quick stream");
        click(chip(pre, "#Comedy"));
        click(find(pre, v -> v instanceof TextView && "Share my location".contentEquals(((TextView) v).getText())));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        click(goLiveButton(pre));
        // The alert is dismissed, and the same panel with its title and talent unchanged goes live
        // once Wi-Fi is restored.
        App.dialogWith(live.getString(R.string.low_network_alert, "2G")).dismiss();
        network(ConnectivityManager.TYPE_WIFI, 0);
        goLive(live, pre, false);
    }

    /** Back from the background, with the preview's surface made again only after the screen resumes: the stream goes on. */
    @Test
    public void theStreamResumesWhenItsSurfaceComesBackAfterTheScreen() throws Exception {
        RtmpLiveStreamActivity live = onAir();
        RtmpCamera1 camera = camera(live);
        SurfaceView preview = (SurfaceView) find(live.getWindow().getDecorView(), v -> v instanceof SurfaceView);
        controller.pause().stop();
        // Simulates the preview surface being destroyed while the screen is in the background.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceDestroyed(preview.getHolder());
        controller.restart().resume();
        // Resuming the screen without a surface leaves both audio and video paused.
        assertTrue(paused(camera, "audioPaused") && paused(camera, "videoPaused"));
        // Recreating the surface resumes the stream. The flags are read before the surface is
        // destroyed again, so the assertion reflects the state right after recreation.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
        boolean resumed = !paused(camera, "audioPaused") && !paused(camera, "videoPaused");
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceDestroyed(preview.getHolder());
        assertTrue(resumed);
    }
}
