/*
 * Drives the signed-in app through the my profile screen and its settings, tapping real views and
 * checking both what the screens show and what reached the test server. Each test builds an
 * account with account(), starts MainActivity through home(), and goes on through openMyProfile(),
 * openSettings() and openEditProfile(), each of which waits for the fragment in the content frame
 * to change. The server's state is set before a screen loads and read after an action, so a
 * passing test shows the round trip from screen to server. SessionManager.CURRENT holds the
 * signed-in user that several assertions compare against the server profile.
 */
package com.valralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valralix.data.session.SessionManager;
import com.valralix.models.response.UserResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.myprofile.BroadcastsFragment;
import com.valralix.ui.fragments.myprofile.LevelFragment;
import com.valralix.ui.fragments.myprofile.MyProfileFragment;
import com.valralix.ui.fragments.myprofile.SettingFragment;
import com.valralix.ui.fragments.onboarding.ProfilePictureCropFragment;
import com.valralix.ui.fragments.setting.AboutUsFragment;
import com.valralix.ui.fragments.setting.ChangePasswordFragment;
import com.valralix.ui.fragments.setting.EditProfileFragment;
import com.valralix.ui.fragments.setting.SupportFragment;
import com.valralix.ui.widgets.adapter.CountrySpinnerAdapter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import stubhost.ShadowLinkShortener;
import stubserver.StandInServer;
import stubserver.State;

/** My profile and settings, reached from home's avatar button. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

    /**
     * Every screen here is a fragment in the activity's content frame, so this is the screen the
     * user sees now.
     */
    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    /**
     * Joins the visible texts of the current screen so that tests can look for whole lines, such
     * as the "\n"-separated stats on my profile.
     */
    private static String screen(MainActivity activity) {
        return App.visibleText(current(activity).getView());
    }

    /**
     * The result is cast to whatever the caller assigns it to, so a wrong view type fails only at
     * that assignment, with a ClassCastException.
     */
    private static <T extends View> T view(MainActivity activity, int id) {
        return current(activity).getView().findViewById(id);
    }

    /** An account with a checked phone, so that no phone prompt comes up. */
    private static State.Account account(String name) {
        // Each account shares the one password "secret1", which the password tests sign in with.
        State.Account account = App.server().state.createAccount(name, name + "@example.org", "secret1");
        // The phone is made from the server id, so every account gets a different number; id 7,
        // for example, gives "+15551000007".
        account.profile.phone = "+1555" + (1000000 + account.profile.id);
        return account;
    }

    /** Signs in and starts the app, which opens on home. */
    private static MainActivity home(State.Account account) {
        // Signing in comes before the activity is built so that MainActivity starts with a
        // session.
        App.signIn(account);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup returns before the first fragment is committed, so callers may only use the screen
        // after this wait.
        App.waitUntil(() -> current(activity) instanceof HomeFragment);
        return activity;
    }

    /** Home's avatar button, and my profile as the server gives it. */
    private static MainActivity openMyProfile(MainActivity activity) {
        view(activity, R.id.btnAvatar).performClick();
        // Waiting for reLoaded makes sure the profile was fetched from the server again on
        // opening, not just taken from the sign-in session.
        App.waitUntil(() -> current(activity) instanceof MyProfileFragment && SessionManager.CURRENT.getUser().reLoaded);
        return activity;
    }

    private static MainActivity openMyProfile(State.Account account) {
        return openMyProfile(home(account));
    }

    /** My profile, then its settings button. */
    private static MainActivity openSettings(State.Account account) {
        MainActivity activity = openMyProfile(account);
        // The settings button lives on my profile, so this needs openMyProfile to have finished
        // first.
        view(activity, R.id.iv_profile_setting).performClick();
        App.waitUntil(() -> current(activity) instanceof SettingFragment);
        return activity;
    }

    /** Scrolls the screen's list to the row with that title and taps it. */
    private static void tapRow(MainActivity activity, int listId, String title) {
        // The list is a RecyclerView, so only rows near the scroll position exist as child views
        // and have to be scrolled into existence before they can be matched.
        RecyclerView list = view(activity, listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls one position at a time and checks every child attached after each layout, so
            // a row already on screen is found on the first pass.
            list.scrollToPosition(i);
            // Children are only attached after the layout pass that the scroll requests.
            App.waitUntil(() -> !list.isLayoutRequested());
            for (int c = 0; c < list.getChildCount(); c++) {
                if (App.visibleText(list.getChildAt(c)).trim().equals(title)) {
                    list.getChildAt(c).performClick();
                    return;
                }
            }
        }
        // Reached only if no row's trimmed text equals the title at any scroll position.
        throw new AssertionError("no row " + title);
    }

    /** Settings' edit profile row, once the form holds the profile, the talents and the countries. */
    private static void openEditProfile(MainActivity activity) {
        tapRow(activity, R.id.recycler_view, "Edit profile");
        // The form fills in from several loads, and editing before all of them finish would be
        // overwritten: five talent chips, the country list adapter, and the loading indicator
        // gone.
        App.waitUntil(() -> current(activity) instanceof EditProfileFragment
                && ((ViewGroup) view(activity, R.id.flTalentCategories)).getChildCount() == 5
                && ((Spinner) view(activity, R.id.spCountry)).getAdapter() instanceof CountrySpinnerAdapter
                && !((EditProfileFragment) current(activity)).isShowLoading());
    }

    private static void type(MainActivity activity, int id, String text) {
        EditText field = view(activity, id);
        // Plain setText, without key events, is enough here because the screens react to text
        // changes, such as enabling a confirm button.
        field.setText(text);
    }

    /** Waits for the app's alert with these words and taps its button away. */
    private static void answerAlert(String words) {
        // App.dialogWith waits for a dialog showing these words, so the call also checks that the
        // message appeared.
        android.app.Dialog alert = App.dialogWith(words);
        View button = alert.findViewById(R.id.tv_confirm);
        (button.isShown() ? button : alert.findViewById(R.id.tv_cancel)).performClick();
        // Waiting for the dialog to close keeps the next step from acting on a screen still
        // covered by it.
        App.waitUntil(() -> !alert.isShowing());
    }

    @Test
    public void myProfileHubShowsMyProfileFromTheServer() throws Exception {
        State.Account me = account("hubert");
        MainActivity activity = home(me);
        // These values are changed after home() has signed in, so they can only reach the screen
        // through the profile reload on opening my profile.
        me.profile.fullName = "Hubert Hub";
        me.profile.followingNumber = 3;
        me.profile.friendNumber = 2;
        me.profile.broadcastTime = 125;
        me.profile.level = 4;
        openMyProfile(activity);
        String text = screen(activity);
        // A broadcastTime of 125 seconds is shown as "2 min 5 s", placed right after the full name
        // and username.
        assertTrue(text, text.contains("Hubert Hub\nhubert\n2 min 5 s\nBroadcasts\n3\nFollowing\n2\nFriends\n"));
        assertTrue(text, text.contains("Who viewed my profile"));
        assertEquals("4", ((TextView) view(activity, R.id.tv_level)).getText().toString());
        assertEquals("Hubert Hub", SessionManager.CURRENT.getUser().fullName);
        App.screenshot(activity, "my-profile");
    }

    @Test
    public void inviteSharesALinkBuiltFromMyInviteCode() {
        State.Account me = account("ines");
        me.profile.invite_code = "INES42";
        MainActivity activity = openMyProfile(me);
        // Invite is a row on my profile's own list, not in settings.
        tapRow(activity, R.id.recyclerView, "Invite");
        App.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The app shares through a chooser, and the send intent with the text sits inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Invitation Link : https://links.example/"));
        // The shared link is a shortened one; the shortener shadow maps it back to the long link,
        // whose "link" parameter carries the invite code.
        Uri longLink = ShadowLinkShortener.LONG_LINKS.get(text.substring("Invitation Link : ".length()));
        assertEquals("https://invite.example/?invited_by=INES42", longLink.getQueryParameter("link"));
    }

    @Test
    public void editProfileSavesMyDetails() {
        State.Account me = account("edda");
        MainActivity activity = openSettings(me);
        openEditProfile(activity);
        assertEquals("edda", ((EditText) view(activity, R.id.edtUserName)).getText().toString());
        type(activity, R.id.edtUserName, "edda_k");
        type(activity, R.id.edtFullName, "Edda Kim");
        type(activity, R.id.edtAbout, "I sing at night");
        type(activity, R.id.edt_facebook, "fb.com/edda");
        type(activity, R.id.edt_instagram, "insta/edda");
        ((Spinner) view(activity, R.id.spGender)).setSelection(1);
        ((Spinner) view(activity, R.id.spCountry)).setSelection(3);
        view(activity, R.id.edtBirthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 with day 7 is 7 March 1990, shown as
        // "March 7, 1990" and saved as "1990-03-07".
        picker.updateDate(1990, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitUntil(() -> "March 7, 1990".equals(((EditText) view(activity, R.id.edtBirthday)).getText().toString()));
        ViewGroup talents = view(activity, R.id.flTalentCategories);
        // With no talent chosen yet, saving stays disabled.
        assertFalse(view(activity, R.id.llSave).isEnabled());
        // Chips at positions 1 and 3 hold talent ids 2 and 4, that is "Dancing" and "Cooking", as
        // the saved lists show.
        talents.getChildAt(1).performClick();
        talents.getChildAt(3).performClick();
        assertEquals("#Dancing", ((TextView) talents.getChildAt(1)).getText().toString());
        view(activity, R.id.llSave).performClick();
        App.waitUntil(() -> current(activity) instanceof SettingFragment);
        // Saving returns to settings and shows a toast; the server profile and the session user
        // are then both updated.
        assertEquals("Your profile was saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("edda_k", me.profile.username);
        assertEquals("Edda Kim", me.profile.fullName);
        assertEquals("I sing at night", me.profile.about);
        assertEquals("female", me.profile.gender);
        assertEquals("JP", me.profile.countryCode);
        assertEquals("1990-03-07", me.profile.birthday);
        assertEquals("fb.com/edda", me.profile.facebook);
        assertEquals("insta/edda", me.profile.instagram);
        assertEquals(Arrays.asList(2, 4), me.profile.talentIds);
        assertEquals(Arrays.asList("Dancing", "Cooking"), me.profile.talentList);
        assertEquals("Edda Kim", SessionManager.CURRENT.getUser().fullName);
    }

    @Test
    public void changeAvatarUploadsTheCroppedPicture() throws Exception {
        StandInServer server = App.server();
        State.Account me = account("avery");
        // A talent and a birthday are set up front so that the form can be saved without touching
        // those fields.
        me.profile.talentIds = new java.util.ArrayList<>(Collections.singletonList(1));
        me.profile.birthday = "1995-06-01";
        // Granting storage and camera lets the avatar choices start the gallery picker straight
        // away, without asking for permissions first.
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity activity = openSettings(me);
        openEditProfile(activity);
        assertTrue(view(activity, R.id.llSave).isEnabled());
        view(activity, R.id.llAvatar).performClick();
        // The avatar choices come up as a DialogFragment whose dialog is only created once it is
        // shown.
        App.waitUntil(() -> dialog(activity) != null && dialog(activity).getDialog() != null);
        dialog(activity).getDialog().findViewById(R.id.tv_select_from_gallery).performClick();
        App.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        File picture = new File(activity.getCacheDir(), "picked.jpg");
        // A 400 by 300 picture that is not square, so the check below shows that cropping really
        // reshaped it.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the file back as the gallery picker's result, which opens the crop screen with it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        App.waitUntil(() -> current(activity) instanceof ProfilePictureCropFragment && !((ProfilePictureCropFragment) current(activity)).isShowLoading());
        ((ProfilePictureCropFragment) current(activity)).getRight1IconHeaderView().performClick();
        App.waitUntil(() -> current(activity) instanceof EditProfileFragment);
        view(activity, R.id.llSave).performClick();
        App.waitUntil(() -> current(activity) instanceof SettingFragment);
        // Avatar URLs look like rootUrl + "/uploads/avatar-image/..." and the uploads map is keyed
        // by the part after "/uploads/".
        String prefix = server.rootUrl() + "/uploads/";
        assertTrue(me.profile.avatar, me.profile.avatar.startsWith(prefix + "avatar-image/"));
        assertEquals(me.profile.avatar, SessionManager.CURRENT.getUser().avatar);
        byte[] uploaded = server.state.uploads.get(me.profile.avatar.substring(prefix.length()));
        Bitmap stored = android.graphics.BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The 400 by 300 picture arrives as a 360 by 360 square.
        assertEquals(360, stored.getWidth());
        assertEquals(360, stored.getHeight());
    }

    /**
     * Returns the first DialogFragment the activity's fragment manager holds, or null if there is
     * none, so the waits above can poll it.
     */
    private static DialogFragment dialog(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return (DialogFragment) f;
        }
        return null;
    }

    @Test
    public void changedPasswordWorksAtTheNextSignIn() throws Exception {
        State.Account me = account("paula");
        MainActivity activity = openSettings(me);
        // The change-password row shows only for accounts that sign in with a password; it is set
        // before the form opens so that the row is visible.
        SessionManager.CURRENT.setPasswordAccount(true);
        openEditProfile(activity);
        view(activity, R.id.llChangePassword).performClick();
        App.waitUntil(() -> current(activity) instanceof ChangePasswordFragment);
        type(activity, R.id.edtCurrentPassword, "secret1");
        type(activity, R.id.edtNewPassword, "better22");
        // Confirm stays disabled until all three password fields are filled.
        assertFalse(view(activity, R.id.btnConfirm).isEnabled());
        type(activity, R.id.edtNewPasswordConfirm, "better22");
        view(activity, R.id.btnConfirm).performClick();
        App.waitUntil(() -> current(activity) instanceof EditProfileFragment);
        // Signs in over the API rather than through the screens, so the check reads only what the
        // server now accepts.
        assertFalse(signIn(me.email, "secret1").isSuccess());
        assertTrue(signIn(me.email, "better22").isSuccess());
    }

    /** Signs in as the login screen does. */
    private static UserResponse signIn(String email, String password) throws Exception {
        // The body has the same shape the login screen sends: a JSON object with "email" and
        // "password".
        String json = new org.json.JSONObject().put("email", email).put("password", password).toString();
        // execute() runs the call on this thread and waits for the response, so its result can be
        // checked right away.
        return ApiClient.getClientApi().signin("email-signin",
                RequestBody.create(MediaType.parse("application/json"), json)).execute().body();
    }

    @Test
    public void contactSupportSendsMyMessage() {
        StandInServer server = App.server();
        State.Account me = account("sonia");
        MainActivity activity = openSettings(me);
        tapRow(activity, R.id.recycler_view, "Support");
        App.waitUntil(() -> current(activity) instanceof SupportFragment);
        // Submit stays disabled until a type, a subject and a description are all given, as the
        // two checks around the subject show.
        assertFalse(view(activity, R.id.btnSubmit).isEnabled());
        ((Spinner) view(activity, R.id.spSupportType)).setSelection(2);
        type(activity, R.id.edtSubject, "Top-up missing");
        assertFalse(view(activity, R.id.btnSubmit).isEnabled());
        type(activity, R.id.edtDescription, "I paid but got no diamonds.");
        view(activity, R.id.btnSubmit).performClick();
        // A dialog appears once the server has taken the request, so reading the server state
        // after this wait sees the new entry.
        App.waitUntil(() -> dialog(activity) != null && dialog(activity).getDialog() != null && dialog(activity).getDialog().isShowing());
        // The newest request is the last one in the list.
        State.SupportRequest request = server.state.supportRequests.get(server.state.supportRequests.size() - 1);
        assertEquals(me.profile.id, request.userId);
        // Spinner position 2 is sent as the "Payment" type.
        assertEquals("Payment", request.type);
        assertEquals("Top-up missing", request.subject);
        assertEquals("I paid but got no diamonds.", request.content);
        dialog(activity).getDialog().findViewById(R.id.tv_ok).performClick();
        App.waitUntil(() -> current(activity) instanceof SettingFragment);
    }

    @Test
    public void levelShowsTheExperienceMyActionsEarned() throws Exception {
        StandInServer server = App.server();
        State.Account me = account("lev");
        // Two other accounts follow this one, and one gift to it is recorded below, before the
        // level screen loads.
        for (String name : new String[]{"fan1", "fan2"}) account(name).following.add(me.profile.id);
        State.SentGift gift = new State.SentGift();
        gift.receiverId = me.profile.id;
        gift.gift = server.state.gifts.get(2);
        gift.quantity = 1;
        server.state.sentGifts.add(gift);
        MainActivity activity = openMyProfile(me);
        tapRow(activity, R.id.recyclerView, "Level");
        App.waitUntil(() -> current(activity) instanceof LevelFragment);
        // The level is filled in after the screen opens, so this waits for the text to become "2".
        App.waitUntil(() -> "2".equals(((TextView) view(activity, R.id.tv_level)).getText().toString()));
        String text = screen(activity);
        assertTrue(text, text.contains("Go live") && text.contains("Receive gifts"));
        // The server stores the level that it worked out from these actions.
        assertEquals(2, me.profile.level);
        App.screenshot(activity, "level");
    }

    @Test
    public void broadcastsTabAndAboutUs() {
        State.Account me = account("abby");
        MainActivity activity = openMyProfile(me);
        view(activity, R.id.profile_tab_broadcast).performClick();
        App.waitUntil(() -> current(activity) instanceof BroadcastsFragment);
        assertTrue(screen(activity).contains("Broadcasts"));
        ((BroadcastsFragment) current(activity)).getLeftIconHeaderView().performClick();
        App.waitUntil(() -> current(activity) instanceof MyProfileFragment);
        view(activity, R.id.iv_profile_setting).performClick();
        App.waitUntil(() -> current(activity) instanceof SettingFragment);
        // Settings shows the app's version name with its version code in brackets.
        assertEquals("1.6.0(16)", ((TextView) view(activity, R.id.tvVersion)).getText().toString());
        tapRow(activity, R.id.recycler_view, "About us");
        App.waitUntil(() -> current(activity) instanceof AboutUsFragment);
        String text = screen(activity);
        assertTrue(text, text.contains("About us") && text.contains("Live streaming, chat and posts with your friends."));
    }

    @Test
    public void editProfileNeedsATalentABirthdayAndAFreeUsername() {
        // Another account owns "taken_name", so choosing it later must be refused.
        account("taken_name");
        State.Account me = account("bea");
        // Talent id 5 is the chip at position 4, which the form should show already selected.
        me.profile.talentIds = new java.util.ArrayList<>(Collections.singletonList(5));
        MainActivity activity = openSettings(me);
        SessionManager.CURRENT.setPasswordAccount(false);
        openEditProfile(activity);
        // With setPasswordAccount(false) the change-password row is hidden.
        assertEquals(View.GONE, view(activity, R.id.llChangePassword).getVisibility());
        ViewGroup talents = view(activity, R.id.flTalentCategories);
        assertTrue(talents.getChildAt(4).isSelected());
        // Deselecting the only talent disables saving; picking the chip at position 0 enables it
        // again.
        talents.getChildAt(4).performClick();
        assertFalse(view(activity, R.id.llSave).isEnabled());
        talents.getChildAt(0).performClick();
        view(activity, R.id.llSave).performClick();
        // The birthday is checked on saving, not by disabling the save button.
        answerAlert("Please enter your birthday.");
        view(activity, R.id.edtBirthday).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitUntil(() -> ((EditText) view(activity, R.id.edtBirthday)).length() > 0);
        type(activity, R.id.edtUserName, "taken_name");
        view(activity, R.id.llSave).performClick();
        // A username that another account has is refused with an alert, and the form stays open.
        answerAlert("This username is already taken");
        assertTrue(current(activity) instanceof EditProfileFragment);
        assertEquals("bea", me.profile.username);
        // After both refusals the server still has the old username and talents.
        assertEquals(Collections.singletonList(5), me.profile.talentIds);
    }

    @Test
    public void changePasswordRefusesAWrongCurrentPasswordOrAMismatch() {
        State.Account me = account("wendy");
        MainActivity activity = openSettings(me);
        SessionManager.CURRENT.setPasswordAccount(true);
        openEditProfile(activity);
        view(activity, R.id.llChangePassword).performClick();
        App.waitUntil(() -> current(activity) instanceof ChangePasswordFragment);
        type(activity, R.id.edtCurrentPassword, "secret1");
        type(activity, R.id.edtNewPassword, "better22");
        type(activity, R.id.edtNewPasswordConfirm, "better23");
        view(activity, R.id.btnConfirm).performClick();
        // The mismatch is reported even though the current password is right.
        answerAlert("The passwords do not match.");
        type(activity, R.id.edtCurrentPassword, "guess99");
        // The confirmation now matches, so the only error left is the wrong current password.
        type(activity, R.id.edtNewPasswordConfirm, "better22");
        view(activity, R.id.btnConfirm).performClick();
        answerAlert("Your current password is incorrect.");
        assertTrue(current(activity) instanceof ChangePasswordFragment);
        // After both refusals the server still holds the first password.
        assertEquals("secret1", me.password);
    }
}
