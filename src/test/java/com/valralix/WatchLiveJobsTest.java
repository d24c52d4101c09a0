/*
 * Robolectric tests drive the app's live-stream viewer screen against a shared in-process server.
 * Each setUp creates two fresh accounts, has sara open a room over a socket.io connection and
 * signs vic into the app. Each test goes from the home screen's live-now list into
 * LiveVideoPlayerActivity through liveNow and watch, then checks both the screen and the server's
 * state: viewers, comments, likes, gifts, follows and reports. Events heard by sara's socket
 * collect in heard, so checks on what the streamer received search that list. waitFor runs the
 * main looper between checks so that socket and UI work settles before each assertion.
 */
package com.valralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.base.HelpersActivity;
import com.valralix.ui.activities.live.LiveVideoPlayerActivity;
import com.valralix.ui.dialogs.UserProfileDialog;
import com.valralix.ui.dialogs.ViewerDialogFragment;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.home.HomeLiveNowFragment;
import com.valralix.ui.fragments.myprofile.TopUpFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;
import stubserver.StandInServer;
import stubserver.State;

/**
 * sara broadcasts (a plain socket.io client opens her room on the live server); vic opens
 * her stream from home's live-now list, watches, comments, sends hearts and gifts, and acts on her.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchLiveJobsTest {
    /**
     * Comes from App.server() and is shared across tests, so accounts pile up and setUp makes
     * names unique from the account count.
     */
    private StandInServer server;
    private State.Account sara, vic;
    private String streamId;
    /**
     * Sara's broadcasting socket; tearDown closes her room through it.
     */
    private Socket owner;
    /** What sara's broadcasting socket hears. */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Every socket made by socket() is kept here so tearDown can disconnect them all.
     */
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    /**
     * The live screen of the current test, or null once a test has destroyed it itself.
     */
    private ActivityController<LiveVideoPlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = App.server();
        // For example, with 4 accounts already on the server this run makes sara4, vic4 and
        // stream-4.
        long n = server.state.accounts.size();
        sara = server.state.createAccount("sara" + n, "sara" + n + "@example.org", "secret1");
        vic = server.state.createAccount("vic" + n, "vic" + n + "@example.org", "secret1");
        // Fifty diamonds is the starting balance that the gift tests count down from: one Rose
        // leaves 49 and two leave 48.
        vic.profile.diamondNumber = 50;
        streamId = "stream-" + n;
        owner = socket(heard);
        // Sara's first token authenticates the room, and shareLink is the URL that actOnStreamer
        // later expects in the share text.
        JSONObject room = new JSONObject().put("token", sara.tokens.get(0)).put("streamId", streamId)
                .put("rtmpPlay", "rtmp://127.0.0.1/live/" + streamId).put("shareLink", "http://127.0.0.1/live/" + streamId);
        // The handler is registered before connect(), so createRoom goes out only once the
        // connection exists and the connect event cannot be missed.
        owner.on(Socket.EVENT_CONNECT, args -> owner.emit("createRoom", room));
        owner.connect();
        // Blocks until the server confirms the room, so it exists before vic signs in and the
        // live-now list loads.
        App.waitUntil(() -> heard.stream().anyMatch(h -> h.startsWith("CREATED_SUCCESS")));
        App.signIn(vic);
    }

    @After
    public void tearDown() {
        // The live screen is torn down before the room closes.
        if (controller != null) controller.pause().stop().destroy();
        owner.emit("closeRoom", sara.tokens.get(0));
        // Waits for the server's own record to show the room closed, rather than trusting the
        // emit.
        App.waitUntil(() -> !server.state.liveRooms.get(streamId).open);
        // This includes owner and any viewers, plus sockets from earlier setUp calls made within
        // the same test.
        for (Socket s : sockets) s.disconnect();
    }

    @Test
    public void watchLiveStream() throws Exception {
        // Bob joins before vic, so once vic is in, the screen's count reads 2 and the avatar row
        // holds one entry.
        Socket bob = viewer("bob");
        LiveVideoPlayerActivity live = watch(liveNow());
        assertTrue(text(live).contains(sara.profile.username));
        waitFor(() -> "2".equals(tv(live, R.id.tvUserFriend)) && avatars(live).getChildCount() == 1);
        // socket() records only three event names, so the userJoin notice naming vic arrives
        // inside one of those payloads.
        assertTrue(heard.stream().anyMatch(h -> h.contains("userJoin") && h.contains(vic.profile.username)));

        // A third viewer raises the count to 3 and the avatars to 2; disconnecting ann must bring
        // both back down.
        Socket ann = viewer("ann");
        waitFor(() -> "3".equals(tv(live, R.id.tvUserFriend)) && avatars(live).getChildCount() == 2);
        ann.disconnect();
        waitFor(() -> "2".equals(tv(live, R.id.tvUserFriend)) && avatars(live).getChildCount() == 1);

        // The one remaining avatar opens ViewerDialogFragment, whose text must list both bob and
        // vic.
        click(avatars(live).getChildAt(0));
        waitFor(() -> live.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ViewerDialogFragment
                && App.visibleText(f.getView()).contains("bob") && App.visibleText(f.getView()).contains(vic.profile.username)));
        App.screenshot(live, "watch");

        click(live.findViewById(R.id.btnClose));
        assertTrue(live.isFinishing());
        // The screen is destroyed here and controller is nulled, so tearDown does not repeat the
        // teardown.
        controller.pause().stop().destroy();
        controller = null;
        waitFor(() -> !server.state.liveRooms.get(streamId).viewers.containsKey(vic.profile.id));
        // Only bob remains in the room once vic's leave reaches the server.
        assertEquals(1, server.state.liveRooms.get(streamId).viewers.size());
        bob.disconnect();
    }

    @Test
    public void commentAndSendHearts() throws Exception {
        LiveVideoPlayerActivity live = watch(liveNow());
        // Tapping liveMessage has to reveal the comment field before text can be typed.
        click(live.findViewById(R.id.liveMessage));
        EditText field = live.findViewById(R.id.edtCommend);
        assertEquals(View.VISIBLE, field.getVisibility());
        // The surrounding spaces are stripped: the server stores "name: hello sara" without them.
        field.setText("  hello sara  ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> heard.stream().anyMatch(h -> h.contains("commentMessage") && h.contains("hello sara")));
        // The room is fresh, so vic's comment is the first entry, at index 0.
        assertEquals(vic.profile.username + ": hello sara", server.state.liveRooms.get(streamId).comments.get(0));

        // Sara's comment sent from her socket shows on screen as "name text" with a space, while
        // the server stores comments as "name: text".
        owner.emit("sendComment", new JSONObject().put("id", "c1").put("comment", "welcome vic"));
        waitFor(() -> text(live).contains(sara.profile.username + " welcome vic"));
        assertTrue(text(live).contains(vic.profile.username + " hello sara"));

        // One heart tap yields one likeReceiver event and a like count of exactly 1.
        click(live.findViewById(R.id.heart));
        waitFor(() -> heard.stream().anyMatch(h -> h.contains("likeReceiver") && h.contains(vic.profile.username)));
        assertEquals(1, server.state.liveRooms.get(streamId).likes);
        App.screenshot(live, "comment");
    }

    @Test
    public void sendGift() throws Exception {
        LiveVideoPlayerActivity live = watch(liveNow());
        assertEquals("50", tv(live, R.id.tv_diamond_balance));
        click(live.findViewById(R.id.sendGift));
        View panel = live.findViewById(R.id.giftBottomLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The gift list fills asynchronously, so the test waits for the Rose row before tapping
        // it.
        waitFor(() -> row(panel, "Rose") != null);
        click(row(panel, "Rose"));
        // The balance drops on screen right after the tap, before the server echoes SEND_GIFT_ALL.
        assertEquals("49", tv(live, R.id.tv_diamond_balance));
        waitFor(() -> heard.stream().anyMatch(h -> h.startsWith("SEND_GIFT_ALL") && h.contains(vic.profile.username)));
        // The server state confirms the gift's effect: vic loses one diamond and sara gains one
        // star.
        waitFor(() -> "1".equals(tv(live, R.id.tvStars)));
        assertEquals(49, vic.profile.diamondNumber);
        assertEquals(1, sara.profile.starNumber);
        assertEquals(1, server.state.liveRooms.get(streamId).gifts);
        App.screenshot(live, "gift");
    }

    @Test
    public void actOnStreamer() throws Exception {
        LiveVideoPlayerActivity live = watch(liveNow());
        View profile = profileDialog(live);
        assertTrue(App.visibleText(profile).contains(sara.profile.username));
        // Follow asks for confirmation in a dialog tagged ImHelloAlertDialog; tv_positive confirms
        // it.
        click(profile.findViewById(R.id.tvFollow));
        click(dialog(live, "ImHelloAlertDialog").findViewById(R.id.tv_positive));
        waitFor(() -> live.findViewById(R.id.imgFriend).getVisibility() == View.VISIBLE);
        // The follow is recorded on both sides: in vic's following set and in sara's follower
        // count.
        assertTrue(vic.following.contains(sara.profile.id));
        assertEquals(1, sara.profile.followNumber);

        // A second profile dialog is opened, because the previous one closed when the follow went
        // through.
        click(profileDialog(live).findViewById(R.id.tvAddFriend));
        View add = dialog(live, "AddFriendDialog");
        ((EditText) add.findViewById(R.id.edt_message)).setText("Hi from your stream");
        click(add.findViewById(R.id.tv_positive));
        // The friend request is stored on the server with the typed message.
        waitFor(() -> server.state.friendRequest(vic.profile.id, sara.profile.id) != null);
        assertEquals("Hi from your stream", server.state.friendRequest(vic.profile.id, sara.profile.id).message);

        View report = profileDialog(live);
        // The report controls live inside the same profile dialog view: tvReport, then a reason,
        // then send.
        click(report.findViewById(R.id.tvReport));
        click(report.findViewById(R.id.terrorism));
        click(report.findViewById(R.id.tvSendReport));
        waitFor(() -> latestDialogText().contains(live.getString(R.string.report_successfully)));
        State.Report sent = server.state.reports.get(server.state.reports.size() - 1);
        // The newest report must name vic as reporter and sara as target, with reason text
        // Terrorism.
        assertTrue(sent.reporterId == vic.profile.id && sent.userId == sara.profile.id && "Terrorism".equals(sent.message));
        // Dismissing the success alert keeps latestDialogText from matching it later.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click(live.findViewById(R.id.liveShare));
        // Robolectric records the started chooser intent rather than opening it; the shared text
        // sits in its wrapped EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(live).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text is the share message, a space, then the shareLink given in setUp.
        assertEquals(live.getString(R.string.share_link_message) + " http://127.0.0.1/live/" + streamId, share.getStringExtra(Intent.EXTRA_TEXT));

        click(profileDialog(live).findViewById(R.id.tvViewProfile));
        // View profile swaps a ProfileFragment into frame_content inside the live activity itself.
        waitFor(() -> live.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ProfileFragment);
        App.screenshot(live, "profile");
    }

    /** The dialog's follow and friend buttons follow the server's state: a second tap unfollows, or cancels the request. */
    @Test
    public void followAndFriendButtonsUndoWhatWasDone() throws Exception {
        // Server state is seeded before the screen opens, so the screen must show vic already
        // following with a pending request.
        vic.following.add(sara.profile.id);
        sara.profile.followNumber = 1;
        server.state.addFriendRequest(vic.profile.id, sara.profile.id, "hi");
        LiveVideoPlayerActivity live = watch(liveNow());
        assertEquals(View.VISIBLE, live.findViewById(R.id.imgFriend).getVisibility());

        View profile = profileDialog(live);
        // Button labels reflect the seeded state: Following on the follow button and Cancel on the
        // friend button.
        assertEquals(live.getString(R.string.following), ((TextView) profile.findViewById(R.id.tvFollow)).getText().toString());
        assertEquals(live.getString(R.string.cancel), ((TextView) profile.findViewById(R.id.tvAddFriend)).getText().toString());
        click(profile.findViewById(R.id.tvFollow));
        View confirm = dialog(live, "ImHelloAlertDialog");
        assertTrue(App.visibleText(confirm).contains("Unfollow " + sara.profile.username + "?"));
        click(confirm.findViewById(R.id.tv_positive));
        // After unfollowing, the follow layout on the live screen becomes visible again.
        waitFor(() -> live.findViewById(R.id.followLayout).getVisibility() == View.VISIBLE);
        assertFalse(vic.following.contains(sara.profile.id));
        assertEquals(0, sara.profile.followNumber);

        click(profileDialog(live).findViewById(R.id.tvAddFriend));
        // The unfollow prompt used the same tag, so waiting for the cancel-request message makes
        // sure the next tap hits the new dialog.
        waitFor(() -> live.getSupportFragmentManager().findFragmentByTag("ImHelloAlertDialog") != null
                && live.getSupportFragmentManager().findFragmentByTag("ImHelloAlertDialog").getView() != null
                && App.visibleText(dialog(live, "ImHelloAlertDialog")).contains(live.getString(R.string.message_cancel_friend_request_confirm)));
        click(dialog(live, "ImHelloAlertDialog").findViewById(R.id.tv_positive));
        waitFor(() -> server.state.friendRequest(vic.profile.id, sara.profile.id) == null);
    }

    /** A gift needs the gift's level, then enough diamonds; nothing is sent otherwise. Top up opens the top-up page. */
    @Test
    public void giftNeedsLevelThenDiamondsAndTopUpOpens() throws Exception {
        // Three diamonds are too few for the Heart gift, which is refused for diamonds, while
        // Crown on the second tab is refused for level first.
        vic.profile.diamondNumber = 3;
        LiveVideoPlayerActivity live = watch(liveNow());
        click(live.findViewById(R.id.sendGift));
        View panel = live.findViewById(R.id.giftBottomLayout);
        waitFor(() -> row(panel, "Heart") != null);
        click(row(panel, "Heart"));
        assertTrue(latestDialogText().contains(live.getString(R.string.not_enough_diamon)));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((TabLayout) panel.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        waitFor(() -> row(panel, "Crown") != null);
        click(row(panel, "Crown"));
        assertTrue(latestDialogText().contains(live.getString(R.string.not_enough_level)));
        // Both refusals leave the balance on screen and on the server at 3, and sara hears no
        // gift.
        assertEquals("3", tv(live, R.id.tv_diamond_balance));
        assertEquals(3, vic.profile.diamondNumber);
        assertFalse(heard.stream().anyMatch(h -> h.startsWith("SEND_GIFT_ALL")));

        click(live.findViewById(R.id.tv_top_up));
        Intent topUp = Shadows.shadowOf(live).getNextStartedActivity();
        // Robolectric does not launch the recorded intent, so HelpersActivity is built from it by
        // hand to check that it shows TopUpFragment.
        HelpersActivity helpers = Robolectric.buildActivity(HelpersActivity.class, topUp).setup().get();
        waitFor(() -> helpers.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof TopUpFragment);
    }

    /** The stream ends: before the viewer gets in (it says so), by the streamer, or by an admin (it says so); the screen closes. */
    @Test
    public void endedStreamsCloseTheScreen() throws Exception {
        MainActivity home = liveNow();
        // The room is closed after the list shows sara's row but before vic taps it.
        owner.emit("closeRoom", sara.tokens.get(0));
        waitFor(() -> !server.state.liveRooms.get(streamId).open);
        // joins is false because no join can happen on a closed room.
        LiveVideoPlayerActivity late = watch(home, false);
        waitFor(() -> latestDialogText().contains(late.getString(R.string.live_stream_ended)));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm));
        assertTrue(late.isFinishing());
        controller.pause().stop().destroy();

        // Calling setUp again reassigns sara, vic, streamId and owner to a new room; earlier
        // sockets stay in sockets for tearDown.
        setUp();
        LiveVideoPlayerActivity closed = watch(liveNow());
        owner.emit("closeRoom", sara.tokens.get(0));
        // When the streamer closes the room, the screen finishes without needing a confirmation.
        waitFor(closed::isFinishing);
        controller.pause().stop().destroy();

        setUp();
        LiveVideoPlayerActivity live = watch(liveNow());
        server.adminCloseRoom(streamId);
        // An admin close shows its own message, which differs from the one for a stream already
        // ended before joining.
        waitFor(() -> latestDialogText().contains(live.getString(R.string.live_stream_end_mes)));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm));
        assertTrue(live.isFinishing());
    }

    /** A viewer whose account is suspended while watching is told so and signed out. */
    @Test
    public void suspendedViewerIsSignedOut() throws Exception {
        LiveVideoPlayerActivity live = watch(liveNow());
        // The user is kicked mid-watch; confirming the dialog must end the session and start
        // MainActivity.
        server.kickUser(vic.profile.id);
        waitFor(() -> latestDialogText().contains(live.getString(R.string.message_user_suspended)));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm));
        assertFalse(com.valralix.data.session.SessionManager.CURRENT.isLoggedIn());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** The app from its start, on home's live-now tab, listing sara's stream. */
    private MainActivity liveNow() {
        // setup() takes the activity through create, start and resume, as a real launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getNavigator().getCurrentFragment() instanceof HomeFragment);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        waitFor(() -> liveList(main) != null && row(liveList(main), sara.profile.username) != null);
        return main;
    }

    private LiveVideoPlayerActivity watch(MainActivity main) {
        return watch(main, true);
    }

    /** Taps sara's row in the live-now list; the live screen opens and (if the stream is on) joins her room. */
    private LiveVideoPlayerActivity watch(MainActivity main, boolean joins) {
        click(row(liveList(main), sara.profile.username));
        // Robolectric records the intent rather than starting the activity, so the live screen is
        // built from it here.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveVideoPlayerActivity.class, intent).setup();
        LiveVideoPlayerActivity live = controller.get();
        if (joins) {
            // Waits until the server lists vic and the on-screen count matches the server's viewer
            // total.
            waitFor(() -> server.state.liveRooms.get(streamId).viewers.containsKey(vic.profile.id)
                    && String.valueOf(server.state.liveRooms.get(streamId).viewers.size()).equals(tv(live, R.id.tvUserFriend)));
        }
        return live;
    }

    private static RecyclerView liveList(MainActivity main) {
        // Only a HomeLiveNowFragment with a view counts; null is returned until it exists, so
        // callers poll through waitFor.
        for (Fragment f : ((HomeFragment) main.getNavigator().getCurrentFragment()).getChildFragmentManager().getFragments()) {
            if (f instanceof HomeLiveNowFragment && f.getView() != null) return f.getView().findViewById(R.id.recycler_view);
        }
        return null;
    }

    /** Turning the phone with one of the streamer's dialogs open closes that dialog; the live screen stays. */
    @Test
    public void turningThePhoneWithTheStreamersDialogsOpenClosesThem() throws Exception {
        // The first dialog comes from the avatar; the other two both come from tvAddFriend,
        // depending on whether a request is pending.
        profileDialog(watch(liveNow()));
        for (String tag : new String[]{"UserProfileDialog", "AddFriendDialog", "FriendRequestConfirmDialog"}) {
            if (!tag.equals("UserProfileDialog")) click(profileDialog(controller.get()).findViewById(R.id.tvAddFriend));
            dialog(controller.get(), tag);
            // recreate stands in for turning the phone: the activity is destroyed and rebuilt.
            controller.recreate();
            waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag(tag) == null);
            assertFalse(controller.get().isFinishing());
            // Seeding a request from sara to vic makes the next tvAddFriend tap open
            // FriendRequestConfirmDialog instead of AddFriendDialog.
            if (tag.equals("AddFriendDialog")) server.state.addFriendRequest(sara.profile.id, vic.profile.id, "hello");
        }
    }

    /** Opening the streamer's profile again replaces the dialog under its tag; dialogs don't stack. */
    @Test
    public void theStreamersProfileOpensOnce() throws Exception {
        LiveVideoPlayerActivity live = watch(liveNow());
        profileDialog(live);
        // The second call waits for a new fragment instance, so the count below proves the old one
        // was replaced, not kept.
        profileDialog(live);
        assertEquals(1, live.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserProfileDialog).count());
    }

    /** Another viewer, watching from a plain socket.io client. */
    private Socket viewer(String name) throws Exception {
        // The account count suffix keeps viewer names unique across tests.
        State.Account a = server.state.createAccount(name + server.state.accounts.size(), name + "@example.org", "secret1");
        Socket s = socket(new CopyOnWriteArrayList<>());
        // joinRoom is sent on connect with the room id and the viewer's token.
        s.on(Socket.EVENT_CONNECT, args -> s.emit("joinRoom", streamId, a.tokens.get(0)));
        s.connect();
        waitFor(() -> server.state.liveRooms.get(streamId).viewers.containsKey(a.profile.id));
        return s;
    }

    private Socket socket(List<String> into) throws Exception {
        IO.Options options = new IO.Options();
        // Limited to websocket, so no polling transport is tried first.
        options.transports = new String[]{"websocket"};
        Socket socket = IO.socket(server.liveUrl(), options);
        // Only these three events are recorded, each as the name, a space, then the first
        // argument, or an empty string when there is none.
        for (String event : new String[]{"CREATED_SUCCESS", "ALL_MESSAGE", "SEND_GIFT_ALL"}) {
            socket.on(event, args -> into.add(event + " " + (args.length > 0 ? args[0] : "")));
        }
        sockets.add(socket);
        return socket;
    }

    /** Runs the app, its clock included (posted work, layout passes, animations), until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        App.waitUntil(() -> {
            // Each check first advances the main looper by 20 ms.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** A tap; the app then runs a moment (ButterKnife takes the next tap only after that). */
    private static void click(View view) {
        // performClick returns false when no click listener is set, so a dead button fails the
        // test here.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** The streamer's profile dialog, opened by a tap on her avatar. */
    private static View profileDialog(LiveVideoPlayerActivity live) {
        // The old instance is remembered so a reopened dialog can be told apart from one already
        // showing.
        Fragment old = live.getSupportFragmentManager().findFragmentByTag("UserProfileDialog");
        click(live.findViewById(R.id.imgAvatar));
        waitFor(() -> {
            Fragment f = live.getSupportFragmentManager().findFragmentByTag("UserProfileDialog");
            return f != null && f != old && f.getView() != null;
        });
        return live.getSupportFragmentManager().findFragmentByTag("UserProfileDialog").getView();
    }

    private static View dialog(LiveVideoPlayerActivity live, String tag) {
        waitFor(() -> live.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && live.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return live.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String latestDialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string when no alert is showing makes contains checks fail, so waitFor keeps
        // polling.
        return d == null || !d.isShowing() ? "" : App.visibleText(d.getWindow().getDecorView());
    }

    private static RecyclerView avatars(LiveVideoPlayerActivity live) {
        return live.findViewById(R.id.recycler_avatar);
    }

    private static String tv(LiveVideoPlayerActivity live, int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    private static String text(LiveVideoPlayerActivity live) {
        return App.visibleText(live.getWindow().getDecorView());
    }

    /** The shown row, in a list under root, whose text holds the label (null if none). */
    private static View row(View root, String label) {
        // A list's direct children are matched by their whole text and are not searched deeper;
        // the first match wins.
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (App.visibleText(list.getChildAt(i)).contains(label)) return list.getChildAt(i);
            }
        } else if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = row(((ViewGroup) root).getChildAt(i), label);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The same gift sent again within a second, as its own entry, reaches sara too. */
    @Test
    public void aGiftSentTwiceQuicklyIsSentTwice() throws Exception {
        LiveVideoPlayerActivity live = watch(liveNow());
        View panel = live.findViewById(R.id.giftBottomLayout);
        // The gift panel is reopened for each send, and the two sends follow each other within the
        // click idle times.
        for (int i = 0; i < 2; i++) {
            click(live.findViewById(R.id.sendGift));
            waitFor(() -> row(panel, "Rose") != null);
            click(row(panel, "Rose"));
        }
        // The two sends leave 50 − 2 = 48 diamonds on screen, and the server counts two gifts and
        // two stars.
        assertEquals("48", tv(live, R.id.tv_diamond_balance));
        waitFor(() -> server.state.liveRooms.get(streamId).gifts == 2);
        assertEquals(48, vic.profile.diamondNumber);
        assertEquals(2, sara.profile.starNumber);
    }
}
