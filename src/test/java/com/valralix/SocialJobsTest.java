package com.valralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.myprofile.MyProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import stubserver.StandInServer;
import stubserver.State;

/** Profiles and the social graph: reached from my profile's rows and tabs, and from user rows. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest {

    @Test
    public void viewAUsersProfileWithItsFourTabs() throws Exception {
        StandInServer server = App.server();
        State.Account me = server.state.createAccount("sofia", "sofia@example.org", "secret1");
        State.Account bruno = server.state.createAccount("bruno", "bruno@example.org", "secret1");
        State.Account carla = server.state.createAccount("carla", "carla@example.org", "secret1");
        State.Account dora = server.state.createAccount("dora", "dora@example.org", "secret1");
        // The about text and country code are checked later on the profile screen, where code "VN"
        // must appear as the name "Vietnam".
        bruno.profile.about = "I sing at night";
        bruno.profile.countryCode = "VN";
        server.state.addPost(bruno, "Hello from Bruno");
        me.following.add(bruno.profile.id);
        // Bruno's own following and friends lists feed his Following and Friends tabs; friendship
        // is stored on both accounts, so dora lists bruno as well.
        bruno.following.add(carla.profile.id);
        bruno.friends.add(dora.profile.id);
        dora.friends.add(bruno.profile.id);

        MainActivity activity = openMyProfile(me);
        click(activity, R.id.profile_tab_following);
        tap(activity, "bruno");
        // reLoaded marks that the profile was filled from the server, so the assertions below see
        // bruno's full data rather than just the row's summary.
        App.waitUntil(() -> current(activity) instanceof ProfileFragment && ((ProfileFragment) current(activity)).getUser().reLoaded);
        waitForText(activity, "I sing at night");
        assertTrue(text(activity).contains("Vietnam"));
        click(activity, R.id.profile_tab_timeline);
        waitForText(activity, "Hello from Bruno");
        click(activity, R.id.profile_tab_following);
        waitForText(activity, "carla");
        click(activity, R.id.profile_tab_friends);
        waitForText(activity, "dora");
        // ViewPager pages count from 0, so item 3 is the fourth tab, Friends, which confirms the
        // tab click also moved the pager.
        assertEquals(3, ((ViewPager) shown(activity.getWindow().getDecorView(), R.id.view_pager)).getCurrentItem());
        App.screenshot(activity, "profile-friends");
        // Opening bruno's profile is what records my id in his profileViews map on the server.
        assertTrue(bruno.profileViews.containsKey(me.profile.id));
    }

    @Test
    public void followAndUnfollowAUser() throws Exception {
        StandInServer server = App.server();
        State.Account me = server.state.createAccount("fiona", "fiona@example.org", "secret1");
        State.Account bruno = server.state.createAccount("bruno", "bruno@example.org", "secret1");
        MainActivity activity = openProfileOf(me, bruno);
        tap(activity, "Follow");
        App.waitUntil(() -> me.following.contains(bruno.profile.id));
        waitForText(activity, "Following");
        // One new follower takes bruno's count from 0 to "1 followers"; the check waits because
        // the count comes back after the follow call.
        App.waitUntil(() -> text(activity).contains("1 followers"));
        tap(activity, "Following");
        App.waitUntil(() -> !me.following.contains(bruno.profile.id));
        // find compares the whole text, so "Following" does not satisfy this wait; only a button
        // reading exactly "Follow" does.
        waitForText(activity, "Follow");
    }

    @Test
    public void sendAndCancelAFriendRequest() throws Exception {
        StandInServer server = App.server();
        State.Account me = server.state.createAccount("sam", "sam@example.org", "secret1");
        State.Account bruno = server.state.createAccount("bruno", "bruno@example.org", "secret1");
        MainActivity activity = openProfileOf(me, bruno);
        click(activity, R.id.tv_profile_add_friend);
        // The add-friend button opens a dialog with a message field; dialogWithView waits until
        // that dialog is shown before its field is filled.
        Dialog dialog = dialogWithView(R.id.edt_message);
        ((EditText) dialog.findViewById(R.id.edt_message)).setText("Hi Bruno, we met at the show");
        dialog.findViewById(R.id.tv_positive).performClick();
        App.waitUntil(() -> server.state.friendRequest(me.profile.id, bruno.profile.id) != null);
        // The typed message must reach the server unchanged, stored on the request keyed by sender
        // then receiver.
        assertEquals("Hi Bruno, we met at the show", server.state.friendRequest(me.profile.id, bruno.profile.id).message);
        waitForText(activity, "Cancel");
        // With a request pending the same button offers to cancel, and a confirmation dialog
        // guards the cancel.
        click(activity, R.id.tv_profile_add_friend);
        App.dialogWith("Cancel your friend request?").findViewById(R.id.tv_positive).performClick();
        App.waitUntil(() -> server.state.friendRequest(me.profile.id, bruno.profile.id) == null);
        waitForText(activity, "Add friend");
    }

    @Test
    public void acceptARequestOnTheProfileThenUnfriend() throws Exception {
        StandInServer server = App.server();
        State.Account me = server.state.createAccount("tina", "tina@example.org", "secret1");
        State.Account bruno = server.state.createAccount("bruno", "bruno@example.org", "secret1");
        // The request runs from bruno to me, so opening his profile shows his message in a dialog
        // whose btn_confirm accepts it.
        server.state.addFriendRequest(bruno.profile.id, me.profile.id, "Remember me?");
        MainActivity activity = openProfileOf(me, bruno);
        App.dialogWith("Remember me?").findViewById(R.id.btn_confirm).performClick();
        // Accepting must add the friendship on both accounts, and the wait covers both sides.
        App.waitUntil(() -> me.friends.contains(bruno.profile.id) && bruno.friends.contains(me.profile.id));
        waitForText(activity, "Friends");
        // Once friends, the same button removes the friendship after a confirmation that names the
        // user.
        click(activity, R.id.tv_profile_add_friend);
        App.dialogWith("Remove bruno from your friends?").findViewById(R.id.tv_positive).performClick();
        App.waitUntil(() -> !me.friends.contains(bruno.profile.id) && !bruno.friends.contains(me.profile.id));
        waitForText(activity, "Add friend");
    }

    @Test
    public void answerFriendRequestsFromTheList() throws Exception {
        StandInServer server = App.server();
        State.Account me = server.state.createAccount("uma", "uma@example.org", "secret1");
        State.Account carla = server.state.createAccount("carla", "carla@example.org", "secret1");
        State.Account dora = server.state.createAccount("dora", "dora@example.org", "secret1");
        server.state.addFriendRequest(carla.profile.id, me.profile.id, "Carla here");
        server.state.addFriendRequest(dora.profile.id, me.profile.id, "Dora here");
        MainActivity activity = openMyProfile(me);
        tap(activity, "Friend requests");
        waitForText(activity, "Carla here");
        // Each row is picked by its request message, so the confirm and decline buttons are taken
        // from the right request's row.
        rowButton(activity, "Carla here", R.id.btn_confirm).performClick();
        App.waitUntil(() -> me.friends.contains(carla.profile.id));
        rowButton(activity, "Dora here", R.id.btn_decline).performClick();
        App.waitUntil(() -> server.state.friendRequest(dora.profile.id, me.profile.id) == null);
        assertFalse(me.friends.contains(dora.profile.id));
        // Both rows must leave the list: one accepted, one declined.
        App.waitUntil(() -> !text(activity).contains("Carla here") && !text(activity).contains("Dora here"));
    }

    @Test
    public void seeMyFriendsAndWhoIFollow() throws Exception {
        StandInServer server = App.server();
        State.Account me = server.state.createAccount("vera", "vera@example.org", "secret1");
        State.Account bruno = server.state.createAccount("bruno", "bruno@example.org", "secret1");
        State.Account dora = server.state.createAccount("dora", "dora@example.org", "secret1");
        me.following.add(bruno.profile.id);
        me.friends.add(dora.profile.id);
        dora.friends.add(me.profile.id);
        MainActivity activity = openMyProfile(me);
        click(activity, R.id.profile_tab_friends);
        waitForText(activity, "dora");
        // The friends tab opens a list screen; backTo presses back until my profile is current
        // again, so the following tab can be clicked.
        backTo(activity, MyProfileFragment.class);
        click(activity, R.id.profile_tab_following);
        waitForText(activity, "bruno");
    }

    @Test
    public void reportBlockAndUnblockAUser() throws Exception {
        StandInServer server = App.server();
        State.Account me = server.state.createAccount("wren", "wren@example.org", "secret1");
        State.Account bruno = server.state.createAccount("bruno", "bruno@example.org", "secret1");
        MainActivity activity = openProfileOf(me, bruno);
        PopupMenu menu = optionsMenu(activity);
        // For a user who is not blocked, the menu must offer block but hide unblock.
        assertFalse(menu.getMenu().findItem(R.id.action_unblock).isVisible());
        choose(menu, R.id.action_report);
        Dialog report = dialogWithView(R.id.edt_message);
        ((EditText) report.findViewById(R.id.edt_message)).setText("Spam in every post");
        report.findViewById(R.id.tv_positive).performClick();
        // reports is read as a list; only its newest entry's message is compared, so reports from
        // other tests do not matter.
        App.waitUntil(() -> server.state.reports.size() > 0 && "Spam in every post".equals(server.state.reports.get(server.state.reports.size() - 1).message));
        App.dialogWith("Thank you. Your report was sent.").dismiss();

        choose(optionsMenu(activity), R.id.action_block);
        App.dialogWith("Block this user?").findViewById(R.id.tv_confirm).performClick();
        App.waitUntil(() -> me.blocked.contains(bruno.profile.id));
        // After blocking, the block item is hidden from a freshly opened menu.
        assertFalse(optionsMenu(activity).getMenu().findItem(R.id.action_block).isVisible());

        backTo(activity, MyProfileFragment.class);
        // The settings icon on my own profile leads to the blocked users list, where bruno is then
        // unblocked.
        click(activity, R.id.iv_profile_setting);
        tap(activity, "Blocked users");
        waitForText(activity, "bruno");
        click(activity, R.id.tv_unblock);
        App.dialogWith("Unblock this user?").findViewById(R.id.tv_confirm).performClick();
        App.waitUntil(() -> !me.blocked.contains(bruno.profile.id));
        // The unblocked user's row must disappear from the list, not only from the server's
        // blocked set.
        App.waitUntil(() -> !text(activity).contains("bruno"));
    }

    @Test
    public void anEmptyReportIsNotSentAndTheFormReopens() throws Exception {
        StandInServer server = App.server();
        State.Account me = server.state.createAccount("nina", "nina@example.org", "secret1");
        State.Account bruno = server.state.createAccount("bruno", "bruno@example.org", "secret1");
        MainActivity activity = openProfileOf(me, bruno);
        choose(optionsMenu(activity), R.id.action_report);
        Dialog report = dialogWithView(R.id.edt_message);
        ((EditText) report.findViewById(R.id.edt_message)).setText("   ");
        report.findViewById(R.id.tv_positive).performClick();
        App.dialogWith("Tell us what is wrong").findViewById(R.id.tv_confirm).performClick();
        // Confirming the warning must bring the report form back, which this wait checks.
        dialogWithView(R.id.edt_message);
        // No report at all may carry my id as reporter.
        assertTrue(server.state.reports.stream().noneMatch(r -> r.reporterId == me.profile.id));
    }

    @Test
    public void sendAGiftFromAProfile() throws Exception {
        StandInServer server = App.server();
        State.Account me = server.state.createAccount("xena", "xena@example.org", "secret1");
        State.Account bruno = server.state.createAccount("bruno", "bruno@example.org", "secret1");
        // With 10 diamonds, a Heart gift costing 5 leaves 5, while bruno's stars go from 0 to 5.
        me.profile.diamondNumber = 10;
        MainActivity activity = openProfileOf(me, bruno);
        tap(activity, "Send gift");
        tap(activity, "Heart");
        App.dialogWith("Send Heart to bruno?").findViewById(R.id.tv_confirm).performClick();
        App.waitUntil(() -> bruno.profile.starNumber == 5);
        assertEquals(5, me.profile.diamondNumber);
        App.dialogWith("Your gift was sent.");
        // The balance view on screen must show the new 5, not the 10 it had before the gift.
        assertEquals("5", ((TextView) shown(activity.getWindow().getDecorView(), R.id.tv_diamond_balance)).getText().toString());
    }

    @Test
    public void giftsBeyondMyDiamondsOrLevelAreNotSent() throws Exception {
        StandInServer server = App.server();
        State.Account me = server.state.createAccount("yara", "yara@example.org", "secret1");
        State.Account bruno = server.state.createAccount("bruno", "bruno@example.org", "secret1");
        // 3 diamonds is below the 5 a Heart costs, so tapping it gives the not-enough-diamonds
        // dialog instead of a confirmation.
        me.profile.diamondNumber = 3;
        MainActivity activity = openProfileOf(me, bruno);
        tap(activity, "Send gift");
        tap(activity, "Heart");
        App.dialogWith("You do not have enough diamonds.").dismiss();
        View crown = find(activity.getWindow().getDecorView(), "Crown");
        while (!crown.hasOnClickListeners()) crown = (View) crown.getParent();
        assertFalse(crown.isEnabled());
        assertEquals(3, me.profile.diamondNumber);
        assertEquals(0, bruno.profile.starNumber);
        // No gift may be on record from me, whether or not the list holds gifts from other tests.
        assertTrue(server.state.sentGifts.isEmpty() || server.state.sentGifts.stream().noneMatch(g -> g.senderId == me.profile.id));
    }

    @Test
    public void seeWhoViewedMyProfile() throws Exception {
        StandInServer server = App.server();
        State.Account me = server.state.createAccount("zoe", "zoe@example.org", "secret1");
        State.Account bruno = server.state.createAccount("bruno", "bruno@example.org", "secret1");
        // The roles swap: bruno opens my profile, which must record his view on my account.
        MainActivity visit = openProfileOf(bruno, me);
        App.waitUntil(() -> me.profileViews.containsKey(bruno.profile.id));
        visit.finish();
        MainActivity activity = openMyProfile(me);
        tap(activity, "Who viewed my profile");
        waitForText(activity, "bruno");
    }

    @Test
    public void seeReceivedGifts() throws Exception {
        StandInServer server = App.server();
        State.Account me = server.state.createAccount("abby", "abby@example.org", "secret1");
        State.Account bruno = server.state.createAccount("bruno", "bruno@example.org", "secret1");
        bruno.profile.diamondNumber = 20;
        MainActivity giver = openProfileOf(bruno, me);
        tap(giver, "Send gift");
        tap(giver, "Heart");
        // Bruno sends me a Heart from 20 diamonds; my stars reach 5 once the server has it.
        App.dialogWith("Send Heart to abby?").findViewById(R.id.tv_confirm).performClick();
        App.waitUntil(() -> me.profile.starNumber == 5);
        giver.finish();
        MainActivity activity = openMyProfile(me);
        tap(activity, "Received gifts");
        // The received gifts list must name the sender and the gift in one line of text.
        waitForText(activity, "bruno sent you Heart");
    }

    /**
     * Signs the account in before the activity is built, so MainActivity starts on home; the
     * avatar button then opens my profile.
     */
    private static MainActivity openMyProfile(State.Account me) {
        App.signIn(me);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.waitUntil(() -> current(activity) instanceof HomeFragment);
        activity.findViewById(R.id.btnAvatar).performClick();
        App.waitUntil(() -> current(activity) instanceof MyProfileFragment);
        return activity;
    }

    /** Opens another user's profile from the row "who viewed my profile" shows for them. */
    private static MainActivity openProfileOf(State.Account me, State.Account other) {
        // Seeds a view of my profile by the other user, time in seconds, so the "Who viewed my
        // profile" list has a row to tap. My profileViews therefore already holds that user.
        me.profileViews.put(other.profile.id, System.currentTimeMillis() / 1000);
        MainActivity activity = openMyProfile(me);
        tap(activity, "Who viewed my profile");
        tap(activity, other.profile.username);
        App.waitUntil(() -> current(activity) instanceof ProfileFragment && ((ProfileFragment) current(activity)).getUser().reLoaded);
        return activity;
    }

    /**
     * The profile settings icon opens a PopupMenu; ShadowPopupMenu hands back the one shown most
     * recently.
     */
    private static PopupMenu optionsMenu(MainActivity activity) {
        click(activity, R.id.iv_profile_setting);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu menu, int itemId) {
        // Only a visible item may be chosen, so a hidden item fails the test instead of being run
        // anyway.
        assertTrue(menu.getMenu().findItem(itemId).isVisible());
        // The item's click is delivered through the menu's listener as Robolectric keeps it, not
        // through a view.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        App.waitUntil(() -> true);
    }

    /** Waits for a shown dialog holding a view with this id. */
    private static Dialog dialogWithView(int id) {
        return App.waitFor(() -> {
            // ShadowDialog.getShownDialogs also lists dialogs that were shown and dismissed, so
            // isShowing filters them out.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
            return null;
        });
    }

    private static void backTo(MainActivity activity, Class<? extends Fragment> screen) {
        // One back press per pass, each followed by a wait, until the fragment in frame_content is
        // of the wanted class.
        while (!screen.isInstance(current(activity))) {
            activity.onBackPressed();
            App.waitUntil(() -> true);
        }
    }

    /** The button with this id in the list row that shows the text. */
    private static View rowButton(MainActivity activity, String text, int id) {
        // Climbs from the text up to the first ancestor that holds a view with this id. That
        // ancestor is taken as the row, so the button comes from the same row as the text.
        View row = find(activity.getWindow().getDecorView(), text);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row.findViewById(id);
    }

    private static Fragment current(MainActivity activity) {
        // frame_content holds the current screen's fragment, so the one found there is the screen
        // in front.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    private static String text(MainActivity activity) {
        return App.visibleText(activity.getWindow().getDecorView());
    }

    private static void waitForText(MainActivity activity, String text) {
        try {
            App.waitUntil(() -> find(activity.getWindow().getDecorView(), text) != null);
        } catch (AssertionError e) {
            // A timeout is rethrown with all visible text on screen, keeping the original error as
            // its cause.
            throw new AssertionError("no \"" + text + "\" on screen:\n" + text(activity), e);
        }
    }

    /** Clicks the shown view with this text, or the nearest clickable view holding it. */
    private static void tap(MainActivity activity, String text) {
        // When the text is not in sight yet, pending work gets one pass and the shown lists scroll
        // to their ends once, reaching rows further down.
        if (find(activity.getWindow().getDecorView(), text) == null) {
            App.waitUntil(() -> true);
            scrollLists(activity.getWindow().getDecorView());
        }
        waitForText(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        App.waitUntil(() -> true);
    }

    /** Clicks the shown view with this id (hidden screens below keep theirs). */
    private static void click(MainActivity activity, int id) {
        // Waits for a visible view with this id and clicks the first one found depth-first.
        App.waitUntil(() -> shown(activity.getWindow().getDecorView(), id) != null);
        shown(activity.getWindow().getDecorView(), id).performClick();
        App.waitUntil(() -> true);
    }

    private static View shown(View view, int id) {
        // A view that is not VISIBLE ends the search in its whole subtree, which is how views on
        // hidden screens are skipped.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Scrolls the shown lists to their end, as a user does to reach rows below the screen. */
    private static void scrollLists(View view) {
        // Skips hidden subtrees, as in shown and find.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
        } else if (view instanceof ViewGroup) {
            // A RecyclerView is scrolled as a whole; only other view groups are searched further.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollLists(((ViewGroup) view).getChildAt(i));
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals needs the whole text to match, case included, so "Follow" does not match
        // "Following".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
