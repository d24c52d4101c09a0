package com.valralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.app.AlertDialog;
import android.widget.TextView;

import com.valralix.data.session.SessionManager;
import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.live.LiveVideoPlayerActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.PostDetailsFragment;
import com.valralix.ui.fragments.onboarding.OnBoardingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StandInServer;
import stubserver.State;

/** The start: landing or home and deep links, update prompts, sign-out on 401, pings and badges. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * setup() takes the activity through its start-up lifecycle before it is returned.
     */
    private static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    /**
     * The account is created on the server and signed in locally, so the app starts with a session
     * the server accepts.
     */
    private static State.Account signedIn(StandInServer server, String name) {
        State.Account account = server.state.createAccount(name, name + "@example.org", "secret1");
        App.signIn(account);
        return account;
    }

    @Test
    public void withoutSessionTheLandingPageShows() throws Exception {
        // The server is obtained before launch even though this test keeps no account or reference
        // to it.
        App.server();
        MainActivity activity = launch(null);
        App.waitUntil(() -> current(activity) instanceof OnBoardingFragment);
        String text = App.visibleText(activity.getWindow().getDecorView());
        // The screen text is passed as the message, so a failure shows what was on screen.
        assertTrue(text, text.contains("Log in") && text.contains("Sign up with email") && text.contains("Continue with Facebook"));
        App.screenshot(activity, "landing");
    }

    @Test
    public void withSessionHomeShowsItsTabsAndBottomBar() throws Exception {
        signedIn(App.server(), "anna");
        MainActivity activity = launch(null);
        App.waitUntil(() -> current(activity) instanceof HomeFragment);
        String text = App.visibleText(activity.getWindow().getDecorView());
        // Lowercased, so the tab labels are matched whatever their case on screen.
        assertTrue(text, text.toLowerCase().contains("featured") && text.toLowerCase().contains("live now"));
        assertNotNull(activity.findViewById(R.id.iv_home_message));
        App.screenshot(activity, "home");
    }

    @Test
    public void aPostLinkOpensThatPost() {
        StandInServer server = App.server();
        State.Account author = signedIn(server, "bob");
        NearByModel post = server.state.addPost(author, "Sunset at the river");
        // The link path is "/post/" plus the post's id, as the server keeps it.
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(server.rootUrl() + "/post/" + post.id)));
        App.waitUntil(() -> current(activity) instanceof PostDetailsFragment);
        App.waitUntil(() -> App.visibleText(activity.getWindow().getDecorView()).contains("Sunset at the river"));
    }

    @Test
    public void aLiveLinkOpensThePlayerForThatStream() {
        StandInServer server = App.server();
        State.Account streamer = signedIn(server, "carl");
        // Registers a live stream for the streamer under its own uuid, so the link below can name
        // it.
        UserModel live = new UserModel();
        live.uuid = "stream-" + streamer.profile.id;
        live.userId = streamer.profile.id;
        live.username = streamer.profile.username;
        live.isLive = 1;
        server.state.liveStreams.put(live.uuid, live);
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(server.rootUrl() + "/live/" + live.uuid)));
        // Robolectric records activities started from the activity instead of running them; peek
        // waits without removing the intent, and the get below takes it.
        App.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveVideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The player gets the stream's uuid in its "STREAM_ID" extra.
        assertEquals(live.uuid, started.getStringExtra("STREAM_ID"));
    }

    @Test
    public void aForcedUpdateBlocksAndOpensTheStoreLink() {
        StandInServer server = App.server();
        // A latest version of "9.0.0" with forceUpdate set must give a dialog showing the server's
        // update note that cannot be cancelled.
        server.state.latestVersion = "9.0.0";
        server.state.forceUpdate = true;
        try {
            signedIn(server, "fay");
            MainActivity activity = launch(null);
            AlertDialog dialog = (AlertDialog) App.dialogWith(server.state.updateNote);
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.findViewById(R.id.tv_confirm).performClick();
            // Confirming finishes the activity, and the activity it starts carries the server's
            // update link as its data.
            App.waitUntil(activity::isFinishing);
            assertEquals(server.state.updateLink, shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            // Resets the flags, whatever happens in the test, to "1.6.0" and no forced update.
            server.state.latestVersion = "1.6.0";
            server.state.forceUpdate = false;
        }
    }

    @Test
    public void anOptionalUpdateCanBeDismissed() {
        StandInServer server = App.server();
        // Without forceUpdate, version "1.7.0" gives a prompt that can be dismissed.
        server.state.latestVersion = "1.7.0";
        try {
            signedIn(server, "gus");
            MainActivity activity = launch(null);
            Dialog dialog = App.dialogWith(server.state.updateNote);
            dialog.findViewById(R.id.tv_cancel).performClick();
            App.waitUntil(() -> !dialog.isShowing());
            // Dismissing must leave the app running.
            assertFalse(activity.isFinishing());
        } finally {
            server.state.latestVersion = "1.6.0";
        }
    }

    @Test
    public void a401SignsOutToTheLandingPage() {
        StandInServer server = App.server();
        State.Account account = signedIn(server, "dora");
        // Revoking the account's first token makes the server reject the session the app starts
        // with.
        server.state.revokeToken(account.tokens.get(0));
        MainActivity activity = launch(null);
        AlertDialog dialog = (AlertDialog) App.dialogWith(activity.getString(R.string.http_error_message_401));
        dialog.findViewById(R.id.tv_confirm).performClick();
        App.waitUntil(() -> current(activity) instanceof OnBoardingFragment);
        // After the 401 dialog is confirmed, the session must be gone as well as the screen back
        // on the landing page.
        assertFalse(SessionManager.CURRENT.isLoggedIn());
    }

    @Test
    public void anAccountSuspendedOnTheServerIsToldWhyAndSignedOut() {
        StandInServer server = App.server();
        State.Account account = signedIn(server, "fern");
        // This suspension reason must produce the phone-suspension message, and confirming it
        // signs out.
        account.suspension = "SUSPENDED_BY_PHONE";
        MainActivity activity = launch(null);
        AlertDialog dialog = (AlertDialog) App.dialogWith(activity.getString(R.string.message_user_suspended_phone));
        dialog.findViewById(R.id.tv_confirm).performClick();
        App.waitUntil(() -> current(activity) instanceof OnBoardingFragment);
        assertFalse(SessionManager.CURRENT.isLoggedIn());
    }

    @Test
    public void theActivePingReachesTheServerAndTheBadgeShowsUnreadNotifications() {
        StandInServer server = App.server();
        State.Account account = signedIn(server, "emil");
        // Three unread notifications on the server must appear as "3" on the home badge.
        account.unreadNotifications = 3;
        MainActivity activity = launch(null);
        App.waitUntil(() -> current(activity) instanceof HomeFragment);
        TextView badge = activity.findViewById(R.id.tvNotificationNumber);
        App.waitUntil(() -> "3".contentEquals(badge.getText()) && badge.isShown());
        // A positive lastActive shows the active ping reached the server; the width and height it
        // reported are only checked to be positive.
        App.waitUntil(() -> account.lastActive > 0);
        assertTrue(account.activeWidth > 0 && account.activeHeight > 0);
    }
}
