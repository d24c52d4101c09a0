package com.valralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.valralix.fcm.MyFirebaseMessagingService;
import com.valralix.models.NearByModel;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.PostDetailsFragment;
import com.valralix.ui.fragments.message.NewMessageFragment;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.myprofile.MyProfileFragment;
import com.valralix.ui.fragments.myprofile.SettingFragment;
import com.valralix.ui.fragments.notification.NotificationFragment;
import com.valralix.ui.fragments.setting.NotificationsSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import stubserver.StandInServer;
import stubserver.State;

/** Notifications and push: the list and what each row opens, pushes, which notifications I get. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationJobsTest {

    @Test
    public void readMyNotificationsConfirmARequestAndOpenAFollower() throws Exception {
        StandInServer server = App.server();
        State.Account me = account("nina"), bob = account("bob"), carl = account("carl");
        // carl's follow and bob's friend request give nina two unread notices, so the badge should
        // read "2".
        call(carl, "PUT", "users/follow", "user_id=" + me.profile.id);
        call(bob, "PUT", "users/add-friend", "user_id=" + me.profile.id + "&message=Hi+Nina");
        MainActivity activity = home(me);
        TextView badge = activity.findViewById(R.id.tvNotificationNumber);
        App.waitUntil(() -> "2".contentEquals(badge.getText()));

        openNotifications(activity);
        assertTrue(screen(activity), screen(activity).contains("bob sent you a friend request.\n"));
        assertTrue(screen(activity), screen(activity).contains("Hi Nina\n"));
        // Opening the list must mark the notices read on the server.
        App.waitUntil(() -> me.unreadNotifications == 0);
        App.screenshot(activity, "notifications");

        rowButton(activity, "bob sent you a friend request.", R.id.btn_confirm).performClick();
        App.waitUntil(() -> me.friends.contains(bob.profile.id) && !screen(activity).contains("bob sent you"));
        // After confirming, nina keeps only carl's follow notice, and bob has one notice from the
        // confirmation.
        assertEquals(1, notices(server, me));
        assertEquals(1, notices(server, bob));

        tap(activity, "carl started following you.");
        App.waitUntil(() -> current(activity) instanceof ProfileFragment && screen(activity).contains("carl"));
        assertEquals(carl.profile.id, ((ProfileFragment) current(activity)).getUser().id);
        // Opening a row marks its notice as read on the server.
        assertTrue(server.state.notices.stream().anyMatch(n -> n.userId == me.profile.id && n.read));
    }

    @Test
    public void aLikeOpensThePostAGiftOffersThanksAndClearAllEmptiesTheList() {
        StandInServer server = App.server();
        State.Account me = account("olga"), dan = account("dan");
        NearByModel post = server.state.addPost(me, "Morning run by the lake");
        // Ten diamonds cover one Heart, which costs 5; the "5" in the row text is that cost.
        dan.profile.diamondNumber = 10;
        call(dan, "POST", "posts/like", "uuid=" + post.uuid);
        call(dan, "POST", "users/send-gift", "user_id=" + me.profile.id + "&gift_id=2&quantity=1");
        MainActivity activity = openNotifications(home(me));
        assertTrue(screen(activity), screen(activity).contains("dan sent you 1 Heart.\n") && screen(activity).contains("\n5\n"));

        tap(activity, "dan likes your post.");
        App.waitUntil(() -> current(activity) instanceof PostDetailsFragment && screen(activity).contains("Morning run by the lake"));
        activity.onBackPressed();
        App.waitUntil(() -> current(activity) instanceof NotificationFragment);

        rowButton(activity, "dan sent you 1 Heart.", R.id.btnSayThanks).performClick();
        App.waitUntil(() -> current(activity) instanceof NewMessageFragment);
        activity.onBackPressed();
        App.waitUntil(() -> current(activity) instanceof NotificationFragment);

        // The toolbar's right-hand text opens a confirm dialog, and only confirming clears the
        // list on the server.
        current(activity).getView().findViewById(R.id.tv_toolbar_right_text).performClick();
        App.dialogWith("Clear all notifications?").findViewById(R.id.tv_confirm).performClick();
        App.waitUntil(() -> screen(activity).contains("No notifications"));
        assertEquals(0, notices(server, me));
    }

    @Test
    public void declineRemovesTheRequestAndItsRow() {
        StandInServer server = App.server();
        State.Account me = account("pia"), eve = account("eve");
        call(eve, "PUT", "users/add-friend", "user_id=" + me.profile.id);
        MainActivity activity = openNotifications(home(me));
        rowButton(activity, "eve sent you a friend request.", R.id.btn_decline).performClick();
        App.waitUntil(() -> screen(activity).contains("No notifications"));
        // Declining deletes the request itself, not just the notice, and does not make eve a
        // friend.
        assertTrue(server.state.friendRequests.stream().noneMatch(r -> r.toId == me.profile.id));
        assertFalse(me.friends.contains(eve.profile.id));
        assertEquals(0, notices(server, me));
    }

    @Test
    public void aPushInTheForegroundShowsABannerThatOpensItsTarget() throws Exception {
        StandInServer server = App.server();
        State.Account me = account("quinn"), fred = account("fred");
        MainActivity activity = home(me);
        call(fred, "PUT", "users/follow", "user_id=" + me.profile.id);
        // The app is open on home, so the push should show an in-app banner, found anywhere in the
        // window.
        deliver(lastPush(server, me));
        App.waitUntil(() -> find(activity.getWindow().getDecorView(), "fred started following you.") != null);
        TextView badge = activity.findViewById(R.id.tvNotificationNumber);
        App.waitUntil(() -> "1".contentEquals(badge.getText()));
        App.screenshot(activity, "banner");

        tap(activity, "fred started following you.");
        App.waitUntil(() -> current(activity) instanceof ProfileFragment);
        assertEquals(fred.profile.id, ((ProfileFragment) current(activity)).getUser().id);
    }

    @Test
    public void aPushInTheBackgroundPostsANotificationThatOpensTheList() {
        StandInServer server = App.server();
        State.Account me = account("rosa"), gil = account("gil");
        App.signIn(me);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        App.waitUntil(() -> current(app.get()) instanceof HomeFragment);
        // The activity goes to the background, and ActivityManager is then made to report the
        // app's process as cached rather than foreground.
        app.pause().stop();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.get().getPackageName();
        process.pkgList = new String[]{process.processName};
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.get().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        call(gil, "PUT", "users/add-friend", "user_id=" + me.profile.id);
        deliver(lastPush(server, me));

        NotificationManager manager = (NotificationManager) app.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // In the background the push becomes a system notification carrying the push text.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("gil sent you a friend request.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap reaches the running MainActivity (single top), which comes back to the front.
        app.newIntent(shadowOf(shown.contentIntent).getSavedIntent()).restart().start().resume();
        App.waitUntil(() -> current(app.get()) instanceof NotificationFragment && screen(app.get()).contains("gil sent you a friend request."));
        // The same tap when the app is no longer running starts it on the list too.
        MainActivity cold = Robolectric.buildActivity(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        App.waitUntil(() -> current(cold) instanceof NotificationFragment);
    }

    @Test
    public void aMixpanelCampaignAlwaysPostsANotification() {
        App.server();
        Bundle message = new Bundle();
        message.putString("from", "mixpanel");
        // Campaign data uses mp_ keys and comes from "mixpanel" rather than the app's own sender,
        // and the test needs no signed-in user.
        message.putString("mp_campaign_id", "7");
        message.putString("mp_message_id", "70");
        message.putString("mp_message", "Weekend gift bonus!");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        Context context = RuntimeEnvironment.getApplication();
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Weekend gift bonus!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The campaign id must survive into the notification's content intent.
        assertEquals("7", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("mp_campaign_id"));
    }

    @Test
    public void turningOffFollowsStopsTheirPushes() {
        StandInServer server = App.server();
        State.Account me = account("sara"), hal = account("hal");
        MainActivity activity = home(me);
        activity.findViewById(R.id.btnAvatar).performClick();
        App.waitUntil(() -> current(activity) instanceof MyProfileFragment);
        current(activity).getView().findViewById(R.id.iv_profile_setting).performClick();
        App.waitUntil(() -> current(activity) instanceof SettingFragment);
        tap(activity, "Notifications");
        App.waitUntil(() -> current(activity) instanceof NotificationsSettingFragment && find(current(activity).getView(), "Someone follows me") != null);
        SwitchCompat follows = rowButton(activity, "Someone follows me", R.id.switch_notification);
        assertTrue(follows.isChecked());
        follows.performClick();
        // Only the follow setting changes; the friend-request setting stays at 1.
        App.waitUntil(() -> me.notificationSettings.get("someone_follow_you") == 0);
        assertEquals(1, (int) me.notificationSettings.get("send_friend_request"));

        call(hal, "PUT", "users/follow", "user_id=" + me.profile.id);
        call(hal, "PUT", "users/add-friend", "user_id=" + me.profile.id);
        // Both actions still create notices on the server. Only the friend request's push, of type
        // "2", is recorded for sara, since the follow push is held back.
        assertEquals(2, notices(server, me));
        assertEquals("2", lastPush(server, me).data.get("type"));
        assertEquals(1, server.state.pushes.stream().filter(p -> p.userId == me.profile.id).count());
    }

    // ---- helpers ----

    private static State.Account account(String name) {
        State.Account account = App.server().state.createAccount(name, name + "@example.org", "secret1");
        // Each account gets a phone number of its own from its id: id 42 gives "+15551000042".
        account.profile.phone = "+1555" + (1000000 + account.profile.id);
        return account;
    }

    /** Another user's app calling the server. */
    private static void call(State.Account as, String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(App.server().backendUrl() + path).openConnection();
            c.setRequestMethod(method);
            // Authenticates with the account's first token, so the account must already hold one,
            // which createAccount is expected to provide.
            c.setRequestProperty("Authorization", "Bearer " + as.tokens.get(0));
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // The "\A" delimiter makes the Scanner return the whole response in one token. A
            // response without a "success" key fails the test.
            String answer = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            assertTrue(answer, answer.contains("\"success\""));
        } catch (java.io.IOException e) {
            // Failing requests, including error statuses that make getInputStream throw, surface
            // as an unchecked exception that fails the test.
            throw new IllegalStateException(e);
        }
    }

    private static MainActivity home(State.Account account) {
        App.signIn(account);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.waitUntil(() -> current(activity) instanceof HomeFragment);
        return activity;
    }

    /** Home's notification button, once the first page is on screen. */
    private static MainActivity openNotifications(MainActivity activity) {
        // The wait needs at least one row, so callers must create a notification first.
        current(activity).getView().findViewById(R.id.llBadge).performClick();
        App.waitUntil(() -> current(activity) instanceof NotificationFragment
                && ((ViewGroup) current(activity).getView().findViewById(R.id.recycler_view)).getChildCount() > 0);
        return activity;
    }

    private static State.Push lastPush(StandInServer server, State.Account to) {
        State.Push last = null;
        // Scans every recorded push and keeps the last one for the user, in the order the server
        // stored them; the result is null if there is none.
        for (State.Push p : server.state.pushes) if (p.userId == to.profile.id) last = p;
        return last;
    }

    /** Hands the push to the app's messaging service as Firebase does: data keys beside the notification part. */
    private static void deliver(State.Push push) {
        Bundle message = new Bundle();
        message.putString("from", "fcm-sender");
        // The message id is built from the push's noti_id data value.
        message.putString("google.message_id", "0:" + push.data.get("noti_id"));
        for (Map.Entry<String, String> e : push.data.entrySet()) message.putString(e.getKey(), e.getValue());
        // The gcm.n.* keys make the RemoteMessage carry a notification part whose body is the push
        // body, alongside the copied data keys.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", push.body);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
    }

    private static long notices(StandInServer server, State.Account of) {
        return server.state.notices.stream().filter(n -> n.userId == of.profile.id).count();
    }

    private static Fragment current(MainActivity activity) {
        // Reads the fragment in frame_content straight from the support fragment manager, so it
        // also works for screens opened from a push or a notification intent.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    private static String screen(MainActivity activity) {
        return App.visibleText(current(activity).getView());
    }

    /** The view with this id in the list row that shows the text. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T rowButton(MainActivity activity, String text, int id) {
        // Climbs from the matching text view through its parents until one contains a view with
        // the id, which yields that row's button or switch.
        View row = App.waitFor(() -> find(current(activity).getView(), text));
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return (T) row.findViewById(id);
    }

    /** Clicks the nearest clickable view holding the text. */
    private static void tap(MainActivity activity, String text) {
        View view = App.waitFor(() -> find(activity.getWindow().getDecorView(), text));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        App.waitUntil(() -> true);
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped whole, so invisible text is never matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Depth-first search. The text must equal the whole TextView text, unlike the contains
        // checks used on screen text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void cancellingTheThanksLeavesNoLoadingOverTheScreen() {
        State.Account me = account("rita"), gino = account("gino");
        gino.profile.diamondNumber = 10;
        call(gino, "POST", "users/send-gift", "user_id=" + me.profile.id + "&gift_id=2&quantity=1");
        MainActivity activity = openNotifications(home(me));
        rowButton(activity, "gino sent you 1 Heart.", R.id.btnSayThanks).performClick();
        App.waitUntil(() -> current(activity) instanceof NewMessageFragment);
        current(activity).getView().findViewById(R.id.btn_send_message).performClick();
        // Cancelling the confirm dialog should leave the loading overlay hidden.
        App.dialogWith("Send a thank-you message?").findViewById(R.id.tv_cancel).performClick();
        App.waitUntil(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }
}
