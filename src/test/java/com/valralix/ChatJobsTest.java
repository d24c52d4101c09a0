package com.valralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valralix.models.message.database.MessageDBManager;
import com.valralix.models.message.database.models.MessageDBModel;
import com.valralix.models.message.socket.ChatSocketUtils;
import com.valralix.models.message.socket.SynDataBySocket;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.ListConversationFragment;
import com.valralix.ui.fragments.base.BaseFragment;
import com.valralix.ui.fragments.message.GroupMessageMemberFragment;
import com.valralix.ui.fragments.message.GroupMessageSettingFragment;
import com.valralix.ui.fragments.message.MemberListFragment;
import com.valralix.ui.fragments.message.MessengerChatFragment;
import com.valralix.ui.fragments.message.NewMessageFragment;
import com.valralix.ui.widgets.adapter.message.MessengerChatAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import stubserver.StandInServer;
import stubserver.State;

/** Conversations, 1:1 and group chat over the chat socket, with the other users as plain socket clients. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest {
    /**
     * Every Peer made through peer(), kept so tearDown can disconnect all of their sockets; a
     * copy-on-write list because socket callback threads may touch it.
     */
    private final List<Peer> peers = new CopyOnWriteArrayList<>();
    /**
     * Counts of "connect" and "connect_error" broadcasts. Callers read a count before an action
     * and wait for it to rise, so counts left from earlier steps do not matter.
     */
    private final AtomicInteger connects = new AtomicInteger(), connectErrors = new AtomicInteger();
    private StandInServer server;

    @Before
    public void setUp() {
        // The server is shared through App, so reset() closes any chat socket an earlier test left
        // open before this test signs in.
        server = App.server();
        reset();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.application).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                (intent.getAction().equals("connect") ? connects : connectErrors).incrementAndGet();
            }
        }, filter("connect", "connect_error"));
    }

    @After
    public void tearDown() {
        // Peers are disconnected first so the server stops sending to them before the app's own
        // socket is closed.
        for (Peer p : peers) p.socket.disconnect();
        reset();
    }

    /** What signing out does to the chat: socket closed, local chat database dropped. */
    private static void reset() {
        SynDataBySocket.getInstance().disConnectSocket();
    }

    @Test
    public void myConversationsSyncInTheBackgroundWithTheUnreadBadge() throws Exception {
        // Accounts are created fresh in the server's state for each test, so the names may repeat
        // across tests.
        State.Account mia = account("mia"), bob = account("bob"), carl = account("carl");
        Peer b = peer(bob);
        b.send("/conv/common", "create", createData("Hi Mia", mia));
        b.await("createConv");
        MainActivity activity = home(mia);
        // Bob's conversation already exists on the server, so the app pulls it into its database
        // once it connects; the test waits for the row before going on.
        waitUntil(() -> !MessageDBManager.getInstance().getConvById(b.lastConvId).isEmpty());
        // A new conversation arrives while home shows: the badge counts both conversations.
        peer(carl).send("/conv/common", "create", createData("Lunch?", mia));
        // Text and visibility are checked together: the badge reads "2" only once the app has
        // counted both Bob's and Carl's conversations, and it must also be shown.
        waitUntil(() -> "2".equals(badge(activity).getText().toString()) && badge(activity).getVisibility() == View.VISIBLE);
        click(top(activity).getView().findViewById(R.id.iv_home_message));
        // Waits for the list screen and for Carl's "Lunch?" row, which can arrive after the list
        // first draws.
        until(activity, () -> top(activity) instanceof ListConversationFragment && screen(activity).contains("Lunch?"));
        String text = screen(activity);
        assertTrue(text, text.contains("bob") && text.contains("Hi Mia") && text.contains("carl"));
        // The other user writes again: the row shows the new last message and its count.
        b.send("/msg/common", "sendText", obj("convId", b.lastConvId, "text", "Are you there?", "client_id", id()));
        until(activity, () -> screen(activity).contains("Are you there?"));
        List<MessageDBModel> stored = MessageDBManager.getInstance().getMessengerListByConvId(b.lastConvId, 10, Long.MAX_VALUE);
        assertEquals("Are you there?", stored.get(0).content);
        // Two unread messages: Bob's first "Hi Mia" plus "Are you there?", counted the same way in
        // the app's database and on the server below.
        assertEquals(2, MessageDBManager.getInstance().getConvById(b.lastConvId).get(0).unread_message_count);
        assertEquals(2, State.unreadCount(server.state.conversations.get(b.lastConvId), mia.profile.id));
        App.screenshot(activity, "conversations");
    }

    @Test
    public void startAChatWithAFriend() throws Exception {
        State.Account mia = account("mia"), bob = account("bob");
        befriend(mia, bob);
        Peer b = peer(bob);
        MainActivity activity = home(mia);
        openConversations(activity);
        menu(activity, R.id.iv_toolbar_right1, R.id.action_new_message);
        until(activity, () -> top(activity) instanceof NewMessageFragment && screen(activity).contains("bob"));
        clickText(top(activity).getView(), "bob");
        type(activity, R.id.edt_input_msg_text, "Hello Bob");
        click(top(activity).getView().findViewById(R.id.btn_send_message));
        until(activity, () -> top(activity) instanceof MessengerChatFragment && screen(activity).contains("Hello Bob"));
        // Bob does not start this chat, so he learns of it through an inviteConv event; its
        // data.conv.id is the key into the server's conversations.
        JSONObject invite = b.await("inviteConv");
        State.Conversation c = server.state.conversations.get(invite.getJSONObject("data").getJSONObject("conv").getString("id"));
        // Two members, Mia and Bob, and Mia's typed text is the conversation's first message.
        assertEquals(2, c.userIds.size());
        assertEquals("Hello Bob", c.messages.get(0).content);
        assertEquals(mia.profile.id, c.messages.get(0).userId);
        App.screenshot(activity, "new-chat");
    }

    @Test
    public void sendAndReceiveTextAndPhotoMessages() throws Exception {
        State.Account mia = account("mia"), bob = account("bob");
        Peer b = peer(bob);
        b.send("/conv/common", "create", createData("Hi Mia", mia));
        b.await("createConv");
        MainActivity activity = home(mia);
        openConversations(activity);
        until(activity, () -> screen(activity).contains("Hi Mia"));
        clickText(top(activity).getView(), "bob");
        until(activity, () -> top(activity) instanceof MessengerChatFragment && screen(activity).contains("bob"));
        type(activity, R.id.edt_input_msg_text, "Hi Bob, how are you?");
        click(top(activity).getView().findViewById(R.id.btn_send_message));
        // The server relays Mia's message to Bob as a sendText event, whose data.msg.content must
        // equal the typed text.
        JSONObject got = b.await("sendText");
        assertEquals("Hi Bob, how are you?", got.getJSONObject("data").getJSONObject("msg").getString("content"));
        // Bob answers: Mia's app stores the message and shows it in the open chat.
        b.send("/msg/common", "sendText", obj("convId", b.lastConvId, "text", "Fine, thanks!", "client_id", id()));
        until(activity, () -> screen(activity).contains("Fine, thanks!"));
        List<MessageDBModel> stored = MessageDBManager.getInstance().getMessengerListByConvId(b.lastConvId, 10, Long.MAX_VALUE);
        // Three stored messages: Bob's "Hi Mia", Mia's reply and Bob's "Fine, thanks!".
        assertEquals(3, stored.size());
        // A photo, as the crop screen hands it over: uploaded through get-photo-url's slot, then sent.
        ((MessengerChatFragment) top(activity)).onImageCropped(Uri.fromFile(photo(activity)));
        JSONObject photo = b.await("sendImage").getJSONObject("data").getJSONObject("msg");
        assertEquals("photo", photo.getString("type"));
        String origin = photo.getString("origin");
        // The photo's origin is the server's file URL plus the upload key; stripping the
        // fileUrl("") prefix gives that key, and the stored bytes must not be empty.
        assertTrue(origin, server.state.uploads.get(origin.substring(server.state.fileUrl("").length())).length > 0);
        // Four messages on the server now: the three texts plus the photo.
        assertEquals(4, server.state.conversations.get(b.lastConvId).messages.size());
        // Bob answers with a photo he uploaded: both bubbles show their pictures.
        server.state.uploads.put("chat-image/bob.jpg", java.nio.file.Files.readAllBytes(photo(activity).toPath()));
        b.send("/msg/common", "sendImage", obj("convId", b.lastConvId, "path", "chat-image/bob.jpg", "width", 64, "height", 48, "client_id", id()));
        // Two bubbles with their pictures loaded: Mia's upload and Bob's.
        until(activity, () -> loadedPhotos(top(activity).getView()) == 2);
        App.screenshot(activity, "chat");
    }

    @Test
    public void aMessageWrittenWhileTheChatServerIsDownIsSentAfterReconnecting() throws Exception {
        State.Account mia = account("mia"), bob = account("bob");
        Peer b = peer(bob);
        b.send("/conv/common", "create", createData("Hi Mia", mia));
        b.await("createConv");
        MainActivity activity = home(mia);
        openConversations(activity);
        until(activity, () -> screen(activity).contains("Hi Mia"));
        clickText(top(activity).getView(), "bob");
        until(activity, () -> top(activity) instanceof MessengerChatFragment && screen(activity).contains("bob"));
        // With the chat server stopped, the app's socket drops; typing only starts once
        // ChatSocketUtils reports it is disconnected, so the send cannot slip through.
        server.stopChat();
        try {
            waitUntil(() -> !ChatSocketUtils.getInstance().isConnected());
            type(activity, R.id.edt_input_msg_text, "Sent from the tunnel");
            click(top(activity).getView().findViewById(R.id.btn_send_message));
            // The message shows in the chat right away even though it has not reached the server.
            until(activity, () -> screen(activity).contains("Sent from the tunnel"));
            // Waiting for one more connect_error than before shows the app retried while the
            // server was down; the server still holds only Bob's first message.
            int errors = connectErrors.get();
            waitUntil(() -> connectErrors.get() > errors);
            assertEquals(1, server.state.conversations.get(b.lastConvId).messages.size());
        } finally {
            // Restarts the chat server in finally, so a failed assertion above does not leave it
            // stopped for later tests.
            server.startChat();
        }
        // After reconnecting, the app delivers the held message as the conversation's second
        // message on the server.
        waitUntil(() -> server.state.conversations.get(b.lastConvId).messages.size() == 2);
        assertEquals("Sent from the tunnel", server.state.conversations.get(b.lastConvId).messages.get(1).content);
    }

    @Test
    public void createAGroupThenInviteRemoveAndSetAnAdmin() throws Exception {
        State.Account mia = account("mia"), bob = account("bob"), carl = account("carl"), dan = account("dan");
        befriend(mia, bob);
        befriend(mia, carl);
        befriend(mia, dan);
        MainActivity activity = home(mia);
        openConversations(activity);
        menu(activity, R.id.iv_toolbar_right1, R.id.action_new_group);
        // The member picker offers Mia's friends; waiting for "carl" makes sure the list has
        // loaded before rows are tapped.
        until(activity, () -> top(activity) instanceof GroupMessageMemberFragment && screen(activity).contains("carl"));
        clickText(top(activity).getView(), "bob");
        clickText(top(activity).getView(), "carl");
        // The toolbar's right text moves on to the group settings here and, on the next screen,
        // creates the group.
        click(top(activity).getView().findViewById(R.id.tv_toolbar_right_text));
        until(activity, () -> top(activity) instanceof GroupMessageSettingFragment);
        type(activity, R.id.edt_group_name, "Hikers");
        click(top(activity).getView().findViewById(R.id.tv_toolbar_right_text));
        until(activity, () -> top(activity) instanceof MessengerChatFragment && screen(activity).contains("Hikers"));
        // Mia belongs to only this conversation in this test, so the first conversation containing
        // her is the new group.
        State.Conversation group = conversationOf(mia);
        assertEquals("Hikers", group.name);
        // Three members: Mia plus the picked Bob and Carl.
        assertEquals(3, group.userIds.size());
        // Invite dan from the chat's menu.
        menu(activity, R.id.iv_toolbar_right1, 2);
        until(activity, () -> top(activity) instanceof GroupMessageMemberFragment && screen(activity).contains("dan"));
        // Carl is already in the group, so the invite picker does not offer him, while Dan is
        // offered.
        assertTrue(!screen(activity).contains("carl"));
        clickText(top(activity).getView(), "dan");
        click(top(activity).getView().findViewById(R.id.tv_toolbar_right_text));
        until(activity, () -> top(activity) instanceof MessengerChatFragment);
        // The conversation object read earlier is updated in place on the server, so the same
        // reference shows Dan's membership.
        assertTrue(group.userIds.contains(dan.profile.id));
        // The member list: remove bob, then make carl the admin.
        menu(activity, R.id.iv_toolbar_right1, 1);
        until(activity, () -> top(activity) instanceof MemberListFragment && screen(activity).contains("dan"));
        clickText(top(activity).getView(), "bob");
        // Tapping a member row opens a popup menu; popup() picks its item straight from the latest
        // popup.
        popup(R.id.action_remove);
        // Waits both for the server to drop Bob and for the screen to stop showing him, since the
        // list redraws after the server answers.
        waitUntil(() -> !group.userIds.contains(bob.profile.id) && !screen(activity).contains("bob"));
        clickText(top(activity).getView(), "carl");
        popup(R.id.action_set_admin);
        waitUntil(() -> group.adminId == carl.profile.id);
        // Three members remain after Bob's removal: Mia, Carl and Dan.
        assertEquals(3, group.userIds.size());
        App.screenshot(activity, "members");
    }

    @Test
    public void groupFormsCheckMembersAndName() throws Exception {
        State.Account mia = account("mia"), bob = account("bob");
        befriend(mia, bob);
        MainActivity activity = home(mia);
        openConversations(activity);
        menu(activity, R.id.iv_toolbar_right1, R.id.action_new_group);
        until(activity, () -> top(activity) instanceof GroupMessageMemberFragment && screen(activity).contains("bob"));
        // Pressing next with nobody picked must show an alert and stay on the picker.
        click(top(activity).getView().findViewById(R.id.tv_toolbar_right_text));
        alert("Please add at least one member.");
        clickText(top(activity).getView(), "bob");
        click(top(activity).getView().findViewById(R.id.tv_toolbar_right_text));
        until(activity, () -> top(activity) instanceof GroupMessageSettingFragment);
        // Pressing create with the group name left empty must show the name alert.
        click(top(activity).getView().findViewById(R.id.tv_toolbar_right_text));
        alert("Please enter a group name.");
        // No server conversation contains Mia, so neither form created a group.
        assertEquals(null, conversationOf(mia));
    }

    // ---- the app, as a user drives it ----

    private State.Account account(String name) {
        return server.state.createAccount(name, name + "@example.org", "secret1");
    }

    /** A picture file, as a camera or the gallery would leave one. */
    private static File photo(MainActivity activity) throws Exception {
        // 64 x 48 matches the width and height the photo tests send with Bob's images.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 90));
        // The file is overwritten each call, since the name in the cache directory is fixed.
        File file = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Photo bubbles whose picture has loaded (the adapter clears the bubble's background then). */
    private static int loadedPhotos(View view) {
        // A cell_image view is a leaf in this count: it adds 1 only once its background is gone
        // and it holds a drawable, so a bubble still showing its placeholder adds 0.
        if (view.getId() == R.id.cell_image) return view.getBackground() == null && ((ImageView) view).getDrawable() != null ? 1 : 0;
        int n = 0;
        // Recurses through every child, so bubbles anywhere in the chat's view tree are counted.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += loadedPhotos(((ViewGroup) view).getChildAt(i));
        return n;
    }

    private State.Conversation conversationOf(State.Account member) {
        // Returns the first conversation, in the map's iteration order, that lists the member, or
        // null when none does.
        for (State.Conversation c : server.state.conversations.values()) if (c.userIds.contains(member.profile.id)) return c;
        return null;
    }

    private static void befriend(State.Account a, State.Account b) {
        // Friendship is written into both accounts' friend sets, so either side sees the other.
        a.friends.add(b.profile.id);
        b.friends.add(a.profile.id);
    }

    /** Signs in, starts the app on home and waits for the chat socket's handshake. */
    private MainActivity home(State.Account account) {
        App.signIn(account);
        // Read before the activity starts, so only a handshake made by this launch counts.
        int before = connects.get();
        // setup() runs the activity through create, start and resume, as a launch would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(activity, () -> top(activity) instanceof HomeFragment && connects.get() > before);
        return activity;
    }

    private static void openConversations(MainActivity activity) {
        click(top(activity).getView().findViewById(R.id.iv_home_message));
        // Waits for the conversation list screen; its rows can still be loading.
        until(activity, () -> top(activity) instanceof ListConversationFragment);
    }

    /** Starts the app as the account and opens its conversation with bob, once it shows the text. */
    private MainActivity openChatWithBob(State.Account account, String shown) {
        MainActivity activity = home(account);
        openConversations(activity);
        // The conversation rows load after the screen shows, so the test waits for the given text
        // before tapping Bob's row.
        until(activity, () -> screen(activity).contains(shown));
        clickText(top(activity).getView(), "bob");
        // Waits until the chat screen shows the text too, so callers can use the message list at
        // once.
        until(activity, () -> top(activity) instanceof MessengerChatFragment && screen(activity).contains(shown));
        return activity;
    }

    /** Lets the app run (its clock moving as time passes, so screens lay out) until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) {
        // Gives up after 30 seconds of real time, failing the test with an AssertionError.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Each step moves the main looper's clock by 20 ms and runs what is due, then sleeps
            // 20 ms of real time so socket and network threads can deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle after the condition holds, so work the condition's change posted to the
        // main looper runs before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** waitUntil, telling on a timeout which screen showed what. */
    private static void until(MainActivity activity, BooleanSupplier condition) {
        try {
            waitUntil(condition);
        } catch (AssertionError e) {
            // Keeps the timeout as the cause and adds the top fragment's class name and its
            // visible text.
            throw new AssertionError(top(activity).getClass().getSimpleName() + " shows:\n" + screen(activity), e);
        }
    }

    private static BaseFragment top(MainActivity activity) {
        // The current fragment comes from the activity's navigator, which the screen helpers below
        // all read through.
        return activity.getNavigator().getCurrentFragment();
    }

    private static String screen(MainActivity activity) {
        return App.visibleText(top(activity).getView());
    }

    private static TextView badge(MainActivity activity) {
        // The unread badge on the home screen; callers must have home on top, or the lookup
        // searches another fragment's views.
        return top(activity).getView().findViewById(R.id.tv_home_message_notify);
    }

    /** A tap, a second after the last one (the app ignores taps closer together). */
    private static void click(View view) {
        assertNotNull(view);
        // Moves the looper's clock a full second before each tap, so two taps in a row are never
        // dropped as too close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // A condition that already holds still runs the final 20 ms idle, letting the tap's work
        // run.
        waitUntil(() -> true);
    }

    /** Clicks the nearest clickable view around the shown text (a list row). */
    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        click(view);
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so text on an invisible view never matches.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Needs an exact match of the whole text; the search is depth-first in child order and
        // returns the first hit.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void type(MainActivity activity, int id, String text) {
        ((EditText) top(activity).getView().findViewById(id)).setText(text);
        waitUntil(() -> true);
    }

    /** Opens the menu behind the button and picks the item. */
    private static void menu(MainActivity activity, int button, int item) {
        click(top(activity).getView().findViewById(button));
        // The button's tap opens a PopupMenu, which popup() then reads as the latest one shown.
        popup(item);
    }

    private static void popup(int item) {
        // Takes the most recently shown popup menu, so it must be called right after the tap that
        // opened it.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        // Calls the menu's click listener directly with the item of that id, as tapping the item
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        waitUntil(() -> true);
    }

    /** Waits for a shown alert with that text, and closes it. */
    private static void alert(String text) {
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing count, matched on any visible text inside their
                // window, so an alert already dismissed cannot match again.
                if (d.isShowing() && App.visibleText(d.getWindow().getDecorView()).contains(text)) {
                    d.dismiss();
                    return true;
                }
            }
            return false;
        });
    }

    // ---- the other users: their apps as plain socket.io clients of the chat server ----

    private Peer peer(State.Account account) throws Exception {
        Peer p = new Peer(server, account);
        // Registered so tearDown disconnects it.
        peers.add(p);
        return p;
    }

    private static JSONObject createData(String message, State.Account to) throws Exception {
        // A one-to-one (is_group false) create request carrying the first message for the one
        // recipient and a fresh client_id.
        return obj("info", obj("is_group", false, "user_ids", new JSONArray().put(to.profile.id)), "message", message, "client_id", id());
    }

    private static String id() {
        // A random UUID, so each request's client_id is distinct.
        return UUID.randomUUID().toString();
    }

    private static JSONObject obj(Object... keysAndValues) throws Exception {
        JSONObject o = new JSONObject();
        // Expects keys at even positions as Strings and each value right after its key, e.g.
        // obj("a", 1, "b", 2) gives {"a":1,"b":2}.
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter f = new IntentFilter();
        // An IntentFilter that matches any of the given actions.
        for (String a : actions) f.addAction(a);
        return f;
    }

    static final class Peer {
        /**
         * A socket.io client of its own, connected to the chat server's URL.
         */
        final Socket socket;
        /**
         * The account's first token, sent as a Bearer token with each request.
         */
        final String token;
        /**
         * Events received and not yet taken by await, in arrival order, as {event name, body}
         * pairs.
         */
        final List<Object[]> events = new CopyOnWriteArrayList<>();
        /**
         * Set by the server's acknowledgement of the connect request; the constructor waits on it.
         */
        volatile boolean ready;
        /**
         * The id of the last conversation named in any received event's data.conv, used by tests
         * as the conversation they talk in.
         */
        volatile String lastConvId;

        Peer(StandInServer server, State.Account account) throws Exception {
            token = account.tokens.get(0);
            IO.Options options = new IO.Options();
            options.transports = new String[]{"websocket"};
            // forceNew gives each peer its own connection instead of one shared with others to the
            // same URL.
            options.forceNew = true;
            socket = IO.socket(server.chatUrl(), options);
            // Only these event names are recorded; others the server emits are ignored.
            for (String e : new String[]{"createConv", "convExsit", "inviteConv", "sendText", "sendTextSuccess", "sendImage", "sendInvite"}) {
                socket.on(e, args -> {
                    JSONObject body = (JSONObject) args[0];
                    JSONObject conv = body.optJSONObject("data") == null ? null : body.optJSONObject("data").optJSONObject("conv");
                    // Events whose data has no conv object leave lastConvId as it was.
                    if (conv != null) lastConvId = conv.optString("id");
                    events.add(new Object[]{e, body});
                });
            }
            socket.on(Socket.EVENT_CONNECT, args -> {
                try {
                    // After the socket connects, the peer sends a connect request; the ack
                    // callback marks the peer ready.
                    socket.emit("get", request("/common/connect", "connect", new JSONObject()), (Ack) ack -> ready = true);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            });
            socket.connect();
            // Blocks until the server acknowledged, so a peer is usable as soon as peer() returns.
            waitUntil(() -> ready);
        }

        private JSONObject request(String url, String type, JSONObject data) throws Exception {
            // The request shape the chat server reads: an Authorization header, the url, and data
            // holding the request type and its own data.
            return obj("headers", obj("Authorization", "Bearer " + token), "url", url, "data", obj("type", type, "data", data));
        }

        void send(String url, String type, JSONObject data) throws Exception {
            // Sent without an ack; answers come back as the events recorded above.
            socket.emit("get", request(url, type, data));
        }

        /** The first event of that name not taken yet. */
        JSONObject await(String event) {
            // A one-element array, because the lambda below cannot assign a local variable.
            Object[][] found = new Object[1][];
            waitUntil(() -> {
                for (Object[] e : events) {
                    if (e[0].equals(event)) {
                        found[0] = e;
                        return true;
                    }
                }
                return false;
            });
            // Removes exactly the matched entry, so awaiting the same name again returns the next
            // such event rather than this one.
            events.remove(found[0]);
            return (JSONObject) found[0][1];
        }
    }

    @Test
    public void messagesArrivingTogetherEachCountAsUnread() throws Exception {
        State.Account mia = account("mia"), bob = account("bob");
        Peer b = peer(bob);
        b.send("/conv/common", "create", createData("Hi Mia", mia));
        b.await("createConv");
        home(mia);
        // Waits until the app has stored Bob's conversation before the burst, so each ping lands
        // on a known conversation.
        waitUntil(() -> !MessageDBManager.getInstance().getConvById(b.lastConvId).isEmpty());
        // Ten messages sent back to back, without waiting in between, so they reach the app
        // together.
        for (int i = 1; i <= 10; i++) b.send("/msg/common", "sendText", obj("convId", b.lastConvId, "text", "Ping " + i, "client_id", id()));
        waitUntil(() -> MessageDBManager.getInstance().getMessengerListByConvId(b.lastConvId, 20, Long.MAX_VALUE).size() == 10);
        // After all ten are stored, the app gets two more seconds to finish counting, so late
        // updates to the count show up in the assertion.
        long settled = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // Eleven unread: Bob's first "Hi Mia" plus the ten pings, each counted once.
        assertEquals(11, MessageDBManager.getInstance().getConvById(b.lastConvId).get(0).unread_message_count);
    }

    @Test
    public void aMessageLoadedAgainAfterAnEditKeepsOneRow() throws Exception {
        State.Account mia = account("mia"), bob = account("bob");
        Peer b = peer(bob);
        b.send("/conv/common", "create", createData("Hi Mia", mia));
        b.await("createConv");
        MainActivity activity = openChatWithBob(mia, "Hi Mia");
        MessengerChatAdapter adapter = (MessengerChatAdapter) ((RecyclerView) top(activity).getView().findViewById(R.id.rv_messenger_chat)).getAdapter();
        // The row count before the reload, compared with the count after it.
        int rows = adapter.getItemCount();
        // The same message, read again from the database after an edit, as a page load hands it over.
        MessageDBModel edited = MessageDBManager.getInstance().getMessengerListByConvId(b.lastConvId, 10, Long.MAX_VALUE).get(0);
        // Raising updatedAt makes this copy differ from the row already shown while keeping the
        // same message.
        edited.updatedAt++;
        // Adds the edited copy through the adapter's edit batch; the row count must stay the same
        // afterwards.
        adapter.edit().addAll(Collections.singletonList(edited)).commit();
        assertEquals(rows, adapter.getItemCount());
    }

    @Test
    public void aPortraitPhotoWiderThanHalfTheScreenKeepsItsShape() throws Exception {
        State.Account mia = account("mia"), bob = account("bob");
        Peer b = peer(bob);
        b.send("/conv/common", "create", createData("Hi Mia", mia));
        b.await("createConv");
        MainActivity activity = openChatWithBob(mia, "Hi Mia");
        // The default screen is 320 x 470: the photo is wider than half its width, shorter than half its height.
        int maxWidth = activity.getResources().getDisplayMetrics().widthPixels / 2;
        server.state.uploads.put("chat-image/bob.jpg", java.nio.file.Files.readAllBytes(photo(activity).toPath()));
        // A 200 x 220 photo: wider than 160, so it is scaled to width 160, giving a height of 220
        // * 160 / 200 = 176, which is under half the height.
        b.send("/msg/common", "sendImage", obj("convId", b.lastConvId, "path", "chat-image/bob.jpg", "width", 200, "height", 220, "client_id", id()));
        // Waits until a photo bubble exists in the chat view.
        until(activity, () -> top(activity).getView().findViewById(R.id.cell_image) != null);
        ViewGroup.LayoutParams size = top(activity).getView().findViewById(R.id.cell_image).getLayoutParams();
        // Width capped at half the screen, and height scaled by the same factor, keeping the
        // photo's 200:220 shape.
        assertEquals(maxWidth, size.width);
        assertEquals(220 * maxWidth / 200, size.height);
    }

    @Test
    public void aRecycledRowOfPlainTextDoesNotOpenThePreviousLink() throws Exception {
        State.Account mia = account("mia"), bob = account("bob");
        Peer b = peer(bob);
        b.send("/conv/common", "create", createData("Hi Mia", mia));
        b.await("createConv");
        // Sent before Mia's app starts, so it loads both messages when the chat opens.
        b.send("/msg/common", "sendText", obj("convId", b.lastConvId, "text", "Read http://example.org", "client_id", id()));
        MainActivity activity = openChatWithBob(mia, "Read http://example.org");
        RecyclerView list = top(activity).getView().findViewById(R.id.rv_messenger_chat);
        MessengerChatAdapter adapter = (MessengerChatAdapter) list.getAdapter();
        // Rows can come in either order, so plain is the adapter position of "Hi Mia" and 1 -
        // plain the link message's position.
        int plain = "Hi Mia".equals(((MessageDBModel) adapter.get(0)).content) ? 0 : 1;
        // The link message, as stored with its preview.
        ((MessageDBModel) adapter.get(1 - plain)).preview = "{\"url\":\"http://example.org\",\"title\":\"Example\"}";
        // The plain row's holder shows the link message, then is recycled back for the plain one.
        MessengerChatAdapter.MessageViewHolder holder = (MessengerChatAdapter.MessageViewHolder) list.findViewHolderForAdapterPosition(plain);
        // Binds the link message into the plain row's holder, then binds the plain message back
        // into it, as a recycled holder would be.
        adapter.bindViewHolder(holder, 1 - plain);
        adapter.bindViewHolder(holder, plain);
        // Tapping the text of the rebound plain row must start no activity.
        click(holder.cell_text);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
