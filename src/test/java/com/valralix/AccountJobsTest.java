/*
 * Robolectric tests that drive MainActivity through the account screens and then check both the
 * app's screens and the accounts held by the server from App.server(). Each test seeds accounts in
 * server.state, moves through fragments with the screen, tap and type helpers, and asserts on
 * State.Account fields and SessionManager.CURRENT. Time passes only through waitFor and tap, which
 * advance the main looper while background calls run. Sign-in screens of other apps are answered
 * by handing a result back to the activity, either built directly (answerLine) or from an activity
 * that is really started and left (leave).
 */
package com.valralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.valralix.data.session.SessionManager;
import com.valralix.models.CountryModel;
import com.valralix.models.message.database.ValraLixDatabaseHelper;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.TutorialActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.WebFragment;
import com.valralix.ui.fragments.base.BaseFragment;
import com.valralix.ui.fragments.myprofile.MyProfileFragment;
import com.valralix.ui.fragments.myprofile.SettingFragment;
import com.valralix.ui.fragments.onboarding.LoginFragment;
import com.valralix.ui.fragments.onboarding.OnBoardingFragment;
import com.valralix.ui.fragments.onboarding.ProfilePictureCropFragment;
import com.valralix.ui.fragments.onboarding.ProfilePictureFragment;
import com.valralix.ui.fragments.onboarding.RetrieveFragment;
import com.valralix.ui.fragments.onboarding.SendOTPFragment;
import com.valralix.ui.fragments.onboarding.SignupFragment;
import com.valralix.ui.fragments.onboarding.VerifyOTPFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StandInServer;
import stubserver.State;

/** Account jobs: sign up, log in, phone check, password reset, avatar, tutorial, web pages, log out. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    // ---- driving the app ----

    private static MainActivity launch() {
        App.server();
        // Fails after the 30 s wait in screen() unless the app settles on the landing screen, so
        // this only suits runs that start without a session.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen(a, OnBoardingFragment.class);
        return a;
    }

    /** Waits until the screen on top is of the class and shows its views. */
    @SuppressWarnings("unchecked")
    private static <T extends BaseFragment> T screen(MainActivity a, Class<T> type) {
        // Checking isResumed as well as the class waits out a fragment that is added but not yet
        // shown, so getView() and findViewById work on what is returned.
        waitFor(() -> type.isInstance(a.getNavigator().getCurrentFragment()) && a.getNavigator().getCurrentFragment().isResumed());
        // The cast matches what waitFor saw, since waitFor returns only after isInstance held.
        return (T) a.getNavigator().getCurrentFragment();
    }

    /** Lets time pass on the main thread (animations, delayed posts) and background calls finish until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline of 30 s: a condition that never holds fails the test with an
        // AssertionError instead of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Each round moves main-looper time forward by 16 ms, running posts and animation
            // steps that fall due in that slice.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            try {
                // A short real sleep lets threads outside the main looper, such as calls to the
                // server, make progress between rounds.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so the helper keeps a plain signature.
                throw new IllegalStateException(e);
            }
        }
        // Runs whatever is already due, so work queued by the event that made the condition true
        // finishes before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a view once the app's double-tap guard has let go. */
    private static void tap(View v) {
        // Moving 400 ms of looper time before each click means two taps in a row are always at
        // least 400 ms apart.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // A disabled view fails the test with this message instead of being clicked.
        assertTrue("tapped a disabled view", v.isEnabled());
        v.performClick();
        // Runs the work the click posted before the caller looks at the screen.
        ShadowLooper.idleMainLooper();
    }

    private static void tap(BaseFragment f, int id) {
        // getView() is not null here because callers pass fragments that screen() has already seen
        // resumed.
        tap(f.getView().findViewById(id));
    }

    /**
     * Sets the text without key events; the field's TextWatchers are still notified, which is how
     * the login button turns on and off in logInNeedsAWellFormedFormAndTheRightPassword.
     */
    private static void type(BaseFragment f, int id, String text) {
        ((TextView) f.getView().findViewById(id)).setText(text);
    }

    private static String text(View v) {
        return App.visibleText(v);
    }

    /** Waits for a shown dialog that says the text. */
    private static Dialog dialogSaying(String text) {
        // Only the latest dialog counts, and it must be showing: an older dialog with the same
        // words does not satisfy the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(Dialog dialog) {
        // tv_confirm is the confirm button inside the app's message dialogs.
        tap(dialog.findViewById(R.id.tv_confirm));
    }

    private static void tapSpan(TextView view, String label) {
        // Assumes the view holds spanned text; a plain string fails on this cast.
        Spanned text = (Spanned) view.getText();
        // The last occurrence is used when the label appears more than once; a missing label gives
        // -1 and, with no span there, spans[0] throws.
        int at = text.toString().lastIndexOf(label);
        ClickableSpan[] spans = text.getSpans(at, at + label.length(), ClickableSpan.class);
        // Calls the span's handler directly, skipping touch handling, then runs what it posted.
        spans[0].onClick(view);
        ShadowLooper.idleMainLooper();
    }

    /** Fills the sign-up form (username, email, password unless social, birthday, one talent) and sends it. */
    private static void signUp(MainActivity a, String username, String email, String password) {
        SignupFragment f = screen(a, SignupFragment.class);
        ViewGroup talents = f.getView().findViewById(R.id.flTalentCategories);
        Spinner countries = f.getView().findViewById(R.id.spCountry);
        // The talent chips and the country list fill in after the form appears; typing before that
        // could be overwritten or leave no chip to tap.
        waitFor(() -> talents.getChildCount() > 0 && countries.getCount() > 0);
        type(f, R.id.edtUserName, username);
        type(f, R.id.edtEmail, email);
        // A null password skips the field, as for social sign-up, where edtPass is hidden.
        if (password != null) type(f, R.id.edtPass, password);
        tap(f, R.id.tvBirthday);
        // Tapping the birthday field shows a DatePickerDialog; the cast takes the latest dialog to
        // be it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 4 is May and the server receives "1995-05-17", as
        // signUpWithEmail checks.
        picker.updateDate(1995, 4, 17);
        // Clicked directly rather than through tap(), so no 400 ms wait passes before the date is
        // accepted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Picks the second talent chip; signUpWithEmail shows it stores as "Dancing".
        tap(talents.getChildAt(1));
        tap(f, R.id.btnSignUp);
    }

    /** On the phone screen: types a number, sends it, and enters the code the server texted to it. */
    private static void verifyPhone(MainActivity a, State.Account account, String number) {
        SendOTPFragment send = screen(a, SendOTPFragment.class);
        type(send, R.id.edtPhoneNumber, number);
        tap(send, R.id.btnSendOTP);
        VerifyOTPFragment verify = screen(a, VerifyOTPFragment.class);
        // The code is read from the server's account after the code screen is up; the server keeps
        // the last code it sent in account.otp.
        type(verify, R.id.edtBlind, account.otp);
        tap(verify, R.id.btnVerifyOtp);
    }

    private static State.Account account(StandInServer server, String email) {
        // A linear search by email; returns null when no account matches, and the email argument
        // must not be null.
        for (State.Account a : server.state.accounts.values()) if (email.equals(a.email)) return a;
        return null;
    }

    private static MainActivity logIn(String email, String password) {
        // Each call builds a new activity, so one test can log in several accounts in turn, as
        // logInWithAnUncheckedPhoneLeadsToThePhoneCheck does.
        MainActivity a = launch();
        tap(screen(a, OnBoardingFragment.class), R.id.btnLogin);
        LoginFragment login = screen(a, LoginFragment.class);
        type(login, R.id.edtEmail, email);
        type(login, R.id.edtPass, password);
        // Returns right after the tap; callers wait for whichever screen the login leads to.
        tap(login, R.id.btnLogin);
        return a;
    }

    // ---- the jobs ----

    @Test
    public void signUpWithEmail() throws Exception {
        StandInServer server = App.server();
        MainActivity a = launch();
        tap(screen(a, OnBoardingFragment.class), R.id.btnSignUpWithEmail);
        signUp(a, "sofia", "sofia@example.org", "sofia-pass");
        // Waiting for the phone screen makes sure the sign-up request finished before the server's
        // account is read.
        screen(a, SendOTPFragment.class);
        State.Account sofia = account(server, "sofia@example.org");
        assertEquals("sofia", sofia.profile.username);
        assertEquals("sofia-pass", sofia.password);
        assertEquals("1995-05-17", sofia.profile.birthday);
        // Country and gender are not touched by signUp, so "US" and "male" are what the form sends
        // when left alone.
        assertEquals("US", sofia.profile.countryCode);
        assertEquals("male", sofia.profile.gender);
        assertEquals("[Dancing]", String.valueOf(sofia.profile.talentList));
        // A new account stays inactive until its phone is checked; verifyThePhoneByCode shows it
        // becoming active.
        assertFalse(sofia.active);
        App.screenshot(a, "send-otp");
    }

    @Test
    public void signUpChecksTheFormThenShowsTheServersMessage() {
        StandInServer server = App.server();
        // Seeds an account whose email the second sign-up below reuses.
        server.state.createAccount("taken", "taken@example.org", "secret1");
        MainActivity a = launch();
        tap(screen(a, OnBoardingFragment.class), R.id.btnSignUpWithEmail);
        SignupFragment f = screen(a, SignupFragment.class);
        type(f, R.id.edtEmail, "not-an-email");
        // Sending the form with a bad email and empty username and birthday shows all three field
        // errors.
        tap(f, R.id.btnSignUp);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.tvErrorEmail).getVisibility());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.tvErrorUserName).getVisibility());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.tvErrorBirthday).getVisibility());
        // screen() returns the same SignupFragment f, so the error field read below is the one
        // this second submission updates.
        signUp(a, "newname", "taken@example.org", "secret1");
        TextView emailError = f.getView().findViewById(R.id.tvErrorEmail);
        // The form passes its own checks this time; the message comes from the server's refusal of
        // the taken email.
        waitFor(() -> "This email is already registered.".contentEquals(emailError.getText()) && emailError.getVisibility() == View.VISIBLE);
        assertNull(account(server, "newname"));
    }

    @Test
    public void signUpWithLine() {
        StandInServer server = App.server();
        MainActivity a = launch();
        tap(screen(a, OnBoardingFragment.class), R.id.btnConnectLine);
        // An unknown LINE id leads to the sign-up form with the LINE data kept.
        answerLine(a, "U-line-lena");
        SignupFragment f = screen(a, SignupFragment.class);
        // A social sign-up has no password field.
        assertEquals(View.GONE, f.getView().findViewById(R.id.edtPass).getVisibility());
        signUp(a, "lena", "lena@example.org", null);
        screen(a, SendOTPFragment.class);
        State.Account lena = account(server, "lena@example.org");
        assertEquals("line", lena.socialType);
        assertEquals("U-line-lena", lena.socialId);
        // The avatar is the picture_url that answerLine passes as LINE's answer.
        assertEquals("http://127.0.0.1/line/lena.png", lena.profile.avatar);
    }

    @Test
    public void logInWithLine() {
        StandInServer server = App.server();
        // An empty password marks an account that only signs in through LINE here.
        State.Account lars = server.state.createAccount("lars", "lars@example.org", "");
        lars.socialType = "line";
        lars.socialId = "U-line-lars";
        MainActivity a = launch();
        tap(screen(a, OnBoardingFragment.class), R.id.btnConnectLine);
        // A LINE id that matches an account logs straight in to Home.
        answerLine(a, "U-line-lars");
        screen(a, HomeFragment.class);
        assertEquals(lars.profile.id, SessionManager.CURRENT.getUserId());
        assertEquals(lars, server.state.byToken(SessionManager.CURRENT.getToken()));
    }

    @Test
    public void leavingEachSocialSignInStaysOnTheLandingPage() {
        // Android grants INTERNET when the app is installed; Facebook's login screen checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        MainActivity a = launch();
        OnBoardingFragment landing = screen(a, OnBoardingFragment.class);
        // Dialogs shown before the taps are counted so that only those opened by the social
        // sign-ins are checked at the end.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(landing, R.id.btnConnectFacebook);
        // Facebook's login screen shows a dialog; pressing back on it cancels the sign-in.
        leave(a, facebook -> ShadowDialog.getLatestDialog().onBackPressed());
        tap(landing, R.id.btnConnectGooglePlus);
        // Play services' account screen (not on this host) is left with back: it answers CANCELED to the hub.
        leave(a, hub -> shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivity(), Activity.RESULT_CANCELED,
                new Intent().putExtra("errorCode", ConnectionResult.CANCELED)));
        tap(landing, R.id.btnConnectTwitter);
        // The empty action means these screens must finish on their own after setup for leave's
        // isFinishing check to pass.
        leave(a, twitter -> { });
        tap(landing, R.id.btnConnectLine);
        leave(a, line -> { });
        // The same fragment instance must still be on top, not a new landing screen.
        assertSame(landing, screen(a, OnBoardingFragment.class));
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            // Each dialog the sign-ins opened must be closed again; the failure message is the
            // dialog's text.
            assertFalse(App.visibleText(d.getWindow().getDecorView()), d.isShowing());
        }
    }

    /** Opens the sign-in screen the tap asked for, leaves it (back) and hands its answer to the app. */
    private static void leave(MainActivity a, Consumer<Activity> back) {
        Intent asked = shadowOf(a).getNextStartedActivity();
        // resolveActivity checks that the manifest declares the screen the app asked for.
        assertNotNull("not declared: " + asked.getComponent(), a.getPackageManager().resolveActivity(asked, 0));
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(asked), asked);
        // Gives the screen a caller, so it sees the app as the activity that started it and its
        // result has somewhere to go.
        shadowOf(screen.get()).setCallingActivity(a.getComponentName());
        screen.setup();
        back.accept(screen.get());
        ShadowLooper.idleMainLooper();
        // The screen must end itself once left.
        assertTrue(screen.get().isFinishing());
        // Hands the screen's result code and data to MainActivity as the answer to the intent it
        // started.
        shadowOf(a).receiveResult(asked, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The screen's class must be on the test classpath; a missing class becomes an
            // IllegalStateException.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The LINE app answers the login it was asked for, as the user signed in there. */
    private static void answerLine(MainActivity a, String lineUserId) {
        Intent asked = shadowOf(a).getNextStartedActivity();
        // The extras make up a successful LINE login; user_id decides between log-in and sign-up
        // in the LINE tests, and the picture is the same for every id.
        Intent answer = new Intent()
                .putExtra("response_code", "SUCCESS")
                .putExtra("user_id", lineUserId)
                .putExtra("picture_url", "http://127.0.0.1/line/lena.png")
                .putExtra("access_token", "line-token-" + lineUserId);
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logInWithEmail() throws Exception {
        StandInServer server = App.server();
        State.Account emma = server.state.createAccount("emma", "emma@example.org", "emma-pass");
        MainActivity a = logIn("emma@example.org", "emma-pass");
        screen(a, HomeFragment.class);
        assertEquals(emma, server.state.byToken(SessionManager.CURRENT.getToken()));
        // createAccount gives the account one token and this login adds a second, so the count is
        // 2.
        assertEquals(2, emma.tokens.size());
        App.screenshot(a, "home");
    }

    @Test
    public void logInNeedsAWellFormedFormAndTheRightPassword() {
        StandInServer server = App.server();
        server.state.createAccount("olga", "olga@example.org", "olga-pass");
        MainActivity a = launch();
        tap(screen(a, OnBoardingFragment.class), R.id.btnLogin);
        LoginFragment login = screen(a, LoginFragment.class);
        View button = login.getView().findViewById(R.id.btnLogin);
        type(login, R.id.edtEmail, "olga@example");
        type(login, R.id.edtPass, "olga-pass");
        // "olga@example" has no dot in its domain, and the login button stays disabled.
        assertFalse(button.isEnabled());
        type(login, R.id.edtEmail, "olga@example.org");
        type(login, R.id.edtPass, "12345");
        // A five-character password also keeps the button disabled, while seven-character ones
        // such as "secret1" pass.
        assertFalse(button.isEnabled());
        type(login, R.id.edtPass, "wrong-pass");
        // A well-formed but wrong password passes the form's checks, so the refusal comes from the
        // server.
        tap(button);
        TextView error = login.getView().findViewById(R.id.tvErrorPass);
        waitFor(() -> error.getVisibility() == View.VISIBLE && "The email or password is incorrect.".contentEquals(error.getText()));
        assertFalse(SessionManager.CURRENT.isLoggedIn());
    }

    @Test
    public void logInWithAnUncheckedPhoneLeadsToThePhoneCheck() {
        StandInServer server = App.server();
        State.Account owner = server.state.createAccount("pia", "pia@example.org", "secret1");
        // pia owns the number that sam's account reuses below.
        owner.profile.phone = "+12025550111";
        State.Account noPhone = unchecked(server, "quinn", "");
        State.Account inactive = unchecked(server, "rita", "+12025550122");
        State.Account sameNumber = unchecked(server, "sam", "+12025550111");
        State.Account suspended = server.state.createAccount("tess", "tess@example.org", "secret1");
        suspended.suspension = "SUSPENDED_BY_PHONE";

        // quinn has no phone at all, so the app goes straight to the phone screen.
        screen(logIn("quinn@example.org", "secret1"), SendOTPFragment.class);
        MainActivity a = logIn("rita@example.org", "secret1");
        // rita has a number of her own, so the app asks the server for a code and adds the code
        // screen; the fragment is looked up by its tag.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(VerifyOTPFragment.class.getName()) != null);
        // The server stores a code for rita, which shows one was sent.
        waitFor(() -> inactive.otp != null);
        MainActivity c = logIn("sam@example.org", "secret1");
        // sam's number belongs to pia: the app shows this message and then opens the phone screen.
        confirm(dialogSaying("This phone number is already registered."));
        screen(c, SendOTPFragment.class);
        MainActivity b = logIn("tess@example.org", "secret1");
        // tess is active but suspended by phone, and is asked to verify her phone again.
        confirm(dialogSaying("verify your phone"));
        screen(b, SendOTPFragment.class);
        assertNull(noPhone.otp);
        // Neither quinn nor sam was sent a code.
        assertNull(sameNumber.otp);
    }

    private static State.Account unchecked(StandInServer server, String name, String phone) {
        State.Account a = server.state.createAccount(name, name + "@example.org", "secret1");
        // Inactive with an unverified phone, which is what sends the login to the phone check; an
        // empty phone means none.
        a.active = false;
        a.profile.verifyPhone = 0;
        a.profile.phone = phone;
        return a;
    }

    /** Signs up a new user by the form and checks the phone: the app then asks for a profile picture. */
    private static MainActivity signedUpAndChecked(StandInServer server, String name, String number) {
        MainActivity a = launch();
        tap(screen(a, OnBoardingFragment.class), R.id.btnSignUpWithEmail);
        signUp(a, name, name + "@example.org", name + "-pass");
        screen(a, SendOTPFragment.class);
        // The number is typed without a country code; the country the form keeps adds the +1 that
        // the later asserts expect.
        verifyPhone(a, account(server, name + "@example.org"), number);
        screen(a, ProfilePictureFragment.class);
        return a;
    }

    @Test
    public void verifyThePhoneByCode() throws Exception {
        StandInServer server = App.server();
        MainActivity a = signedUpAndChecked(server, "uma", "2025550133");
        State.Account uma = account(server, "uma@example.org");
        assertTrue(uma.active);
        assertEquals("+12025550133", uma.profile.phone);
        // The server drops the code once it is used.
        assertNull(uma.otp);
        // After the check the app holds a session whose token belongs to uma.
        assertEquals(uma, server.state.byToken(SessionManager.CURRENT.getToken()));
        App.screenshot(a, "profile-picture");
    }

    @Test
    public void phoneCheckWantsABirthdayRejectsAWrongCodeAndSendsANewOne() {
        StandInServer server = App.server();
        State.Account vera = unchecked(server, "vera", "");
        MainActivity a = logIn("vera@example.org", "secret1");
        SendOTPFragment send = screen(a, SendOTPFragment.class);
        Spinner countries = send.getView().findViewById(R.id.spCountry);
        // Four countries are offered; index 2 is the US, as the next assert confirms.
        waitFor(() -> countries.getCount() == 4);
        countries.setSelection(2);
        assertEquals("US", ((CountryModel) countries.getSelectedItem()).country_code);
        type(send, R.id.edtPhoneNumber, "2025550166");
        tap(send, R.id.btnSendOTP);
        assertEquals(View.VISIBLE, send.getView().findViewById(R.id.tvErrorBirthday).getVisibility());
        // Without a birthday the form stops before asking for a code, so none was sent.
        assertNull(vera.otp);
        tap(send, R.id.tvBirthday);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(send, R.id.btnSendOTP);
        VerifyOTPFragment verify = screen(a, VerifyOTPFragment.class);
        String first = vera.otp;
        // Accepting the picker without changing its date stores "1980-02-01".
        assertEquals("1980-02-01", vera.profile.birthday);
        // Picks a guess that always differs from the real code: "111111" when the code is
        // "000000", "000000" otherwise.
        type(verify, R.id.edtBlind, first.equals("000000") ? "111111" : "000000");
        tap(verify, R.id.btnVerifyOtp);
        confirm(dialogSaying("The code is incorrect."));
        tap(verify, R.id.tvResend);
        // Resending raises otpsSent to 2 and replaces vera.otp with the new code.
        waitFor(() -> vera.otpsSent == 2);
        type(verify, R.id.edtBlind, vera.otp);
        tap(verify, R.id.btnVerifyOtp);
        screen(a, ProfilePictureFragment.class);
        assertEquals("+12025550166", vera.profile.phone);
    }

    @Test
    public void changeThePhoneNumber() {
        StandInServer server = App.server();
        // walt owns the number that xena's account also carries.
        server.state.createAccount("walt", "walt@example.org", "secret1").profile.phone = "+12025550177";
        State.Account xena = unchecked(server, "xena", "+12025550177");
        MainActivity a = logIn("xena@example.org", "secret1");
        confirm(dialogSaying("This phone number is already registered."));
        SendOTPFragment send = screen(a, SendOTPFragment.class);
        TextView number = send.getView().findViewById(R.id.edtPhoneNumber);
        // The field is prefilled with the national part of xena's number, without the +1.
        waitFor(() -> "2025550177".contentEquals(number.getText()));
        number.setText("2025550188");
        tap(send, R.id.btnSendOTP);
        VerifyOTPFragment verify = screen(a, VerifyOTPFragment.class);
        // The server keeps the new number as pending until its code is verified.
        assertEquals("+12025550188", xena.pendingPhone);
        type(verify, R.id.edtBlind, xena.otp);
        tap(verify, R.id.btnVerifyOtp);
        screen(a, ProfilePictureFragment.class);
        // A verified code moves the pending number into the profile.
        assertEquals("+12025550188", xena.profile.phone);
        assertTrue(xena.active);
    }

    @Test
    public void resetAForgottenPassword() {
        StandInServer server = App.server();
        State.Account yuri = server.state.createAccount("yuri", "yuri@example.org", "secret1");
        MainActivity a = launch();
        tap(screen(a, OnBoardingFragment.class), R.id.btnLogin);
        tap(screen(a, LoginFragment.class), R.id.tvRetrievePass);
        RetrieveFragment retrieve = screen(a, RetrieveFragment.class);
        type(retrieve, R.id.edtEmail, "nobody@example.org");
        tap(retrieve, R.id.btnRetrieve);
        // An unknown address gets this message and no reset email.
        confirm(dialogSaying("This email is not registered."));
        // The padded address still reaches yuri's account, as the reset count below shows.
        type(retrieve, R.id.edtEmail, " yuri@example.org ");
        tap(retrieve, R.id.btnRetrieve);
        confirm(dialogSaying("We sent you an email to reset your password."));
        // A sent reset returns the user to the login screen.
        screen(a, LoginFragment.class);
        // Only the successful request counts; the unknown address did not add to it.
        assertEquals(1, yuri.passwordResetsSent);
    }

    @Test
    public void chooseAnAvatarAfterSignUp() throws Exception {
        StandInServer server = App.server();
        MainActivity a = signedUpAndChecked(server, "zoe", "2025550199");
        State.Account zoe = account(server, "zoe@example.org");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfilePictureFragment picture = screen(a, ProfilePictureFragment.class);
        // The upload button starts an activity to pick an image; the test answers it below.
        tap(picture, R.id.btnUpload);
        File photo = new File(a.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 640 by 480 single-colour PNG written to the cache folder serves as the picked
            // photo.
            Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(30, 120, 200));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker with the file's URI, as a gallery would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ProfilePictureCropFragment crop = screen(a, ProfilePictureCropFragment.class);
        ImageView cropped = crop.getView().findViewById(R.id.iv_photo);
        // The cropped image is loaded after the crop screen appears, so its drawable is waited
        // for.
        waitFor(() -> cropped.getDrawable() != null);
        App.screenshot(a, "crop");
        // The header's right icon accepts the crop and returns to the picture screen.
        tap(crop.getRight1IconHeaderView());
        screen(a, ProfilePictureFragment.class);
        TextView confirm = picture.getRightActionTextHeaderView();
        // The header action reads CONFIRM once a picture has been chosen.
        waitFor(() -> "CONFIRM".contentEquals(confirm.getText()));
        tap(confirm);
        screen(a, HomeFragment.class);
        assertTrue(zoe.profile.avatar, zoe.profile.avatar.startsWith(server.rootUrl() + "/uploads/avatar-image/"));
        // The upload is stored under the avatar URL's path after "/uploads/", e.g.
        // "avatar-image/..." for the prefix checked above.
        assertNotNull(server.state.uploads.get(zoe.profile.avatar.substring((server.rootUrl() + "/uploads/").length())));
        assertEquals(zoe.profile.avatar, SessionManager.CURRENT.getUser().avatar);
        // After Home the app starts the tutorial.
        assertEquals(TutorialActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTutorialShowsOncePerUser() throws Exception {
        StandInServer server = App.server();
        MainActivity a = signedUpAndChecked(server, "abel", "2025550211");
        // Tapping the header action without picking a photo still leads to Home.
        tap(screen(a, ProfilePictureFragment.class).getRightActionTextHeaderView());
        screen(a, HomeFragment.class);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), started.getComponent().getClassName());
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, started).setup().get();
        ViewPager pages = tutorial.findViewById(R.id.viewPager);
        assertEquals(5, pages.getAdapter().getCount());
        // Pages 1 to 4 follow the first, so every page of the five is shown once.
        for (int i = 1; i < 5; i++) {
            pages.setCurrentItem(i);
            ShadowLooper.idleMainLooper();
        }
        App.screenshot(tutorial, "tutorial-last-page");
        tap(tutorial.findViewById(R.id.tvClose));
        assertTrue(tutorial.isFinishing());
        // After closing, isTutorialShown reads false, and a TutorialActivity started again
        // finishes during setup.
        assertFalse(SessionManager.CURRENT.isTutorialShown());
        assertTrue(Robolectric.buildActivity(TutorialActivity.class).setup().get().isFinishing());
    }

    @Test
    public void readTermsPrivacyAndFaq() {
        StandInServer server = App.server();
        MainActivity a = launch();
        // Terms and privacy are two clickable spans inside one text view on the landing screen.
        tapSpan(screen(a, OnBoardingFragment.class).getView().findViewById(R.id.tv_term_privacy), "Terms of Use");
        assertEquals(server.rootUrl() + "/terms/", page(a, "Terms of Use"));
        // Back leaves the web page for the landing screen.
        a.onBackPressed();
        tapSpan(screen(a, OnBoardingFragment.class).getView().findViewById(R.id.tv_term_privacy), "Privacy Policy");
        assertEquals(server.rootUrl() + "/privacy/", page(a, "Privacy Policy"));

        MainActivity settings = openSettings(server.state.createAccount("bea", "bea@example.org", "secret1"));
        RecyclerView rows = screen(settings, SettingFragment.class).getView().findViewById(R.id.recycler_view);
        // Only rows laid out on screen are children of the list, so the FAQ row must be among
        // them.
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched by their visible text; if no row says FAQ, page() times out.
            if (text(rows.getChildAt(i)).trim().equals("FAQ")) tap(rows.getChildAt(i));
        }
        assertEquals(server.rootUrl() + "/faqs/", page(settings, "FAQ"));
    }

    /** The web page shown: its title, and the address the page was loaded from. */
    private static String page(MainActivity a, String title) {
        WebFragment web = screen(a, WebFragment.class);
        assertEquals(title, web.getTitleHeaderView().getText().toString());
        // The URL last passed to the WebView, not the page's final address after any redirect.
        return shadowOf(web.webView).getLastLoadedUrl();
    }

    private static MainActivity openSettings(State.Account account) {
        // Starts the activity with the account already signed in, so it opens on Home instead of
        // the landing screen.
        App.signIn(account);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settings is reached from the avatar button on Home, then the settings icon on the
        // profile.
        tap(screen(a, HomeFragment.class).getView().findViewById(R.id.btnAvatar));
        tap(screen(a, MyProfileFragment.class), R.id.iv_profile_setting);
        screen(a, SettingFragment.class);
        return a;
    }

    @Test
    public void logOut() {
        StandInServer server = App.server();
        State.Account carl = server.state.createAccount("carl.logout", "carl.logout@example.org", "secret1");
        // The token createAccount issued, kept so its removal can be checked after logging out.
        String token = carl.tokens.get(0);
        // Gives the device an id for the app's device registration on the server.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "carls-phone");
        MainActivity a = openSettings(carl);
        // The app registers the device after opening; logging out must then remove it.
        waitFor(() -> !carl.devices.isEmpty());
        // The chat database's file, which logging out must delete.
        File chatDb = a.getDatabasePath(ValraLixDatabaseHelper.DATABASE_NAME);
        tap(screen(a, SettingFragment.class), R.id.btn_logout);
        confirm(dialogSaying("Do you want to log out?"));
        screen(a, OnBoardingFragment.class);
        // Logging out removes the token on the server, the device entry, the local session and the
        // chat database.
        assertNull(server.state.byToken(token));
        assertTrue(carl.devices.isEmpty());
        assertFalse(SessionManager.CURRENT.isLoggedIn());
        assertFalse(chatDb.getPath(), chatDb.exists());
    }

    @Test
    public void aBirthdayPickedOnAPersianPhoneReachesTheServerInPlainDigits() {
        State.Account yara = unchecked(App.server(), "yara", "");
        java.util.Locale before = java.util.Locale.getDefault();
        // The default locale is switched so the app formats the picked date under Persian
        // settings.
        java.util.Locale.setDefault(new java.util.Locale("fa", "IR"));
        try {
            SendOTPFragment send = screen(logIn("yara@example.org", "secret1"), SendOTPFragment.class);
            type(send, R.id.edtPhoneNumber, "2025550167");
            tap(send, R.id.tvBirthday);
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            tap(send, R.id.btnSendOTP);
            waitFor(() -> yara.otp != null);
            // The birthday must arrive as "1980-02-01" in ASCII digits even with the Persian
            // locale in effect.
            assertEquals("1980-02-01", yara.profile.birthday);
        } finally {
            // Restored in finally so a failed assert does not leave the Persian locale for later
            // tests.
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void anInviteLinkOpenedWhileTheAppRunsSignsUpWithItsCode() {
        StandInServer server = App.server();
        // The controller is kept instead of using launch() so a new intent can be delivered to the
        // running activity.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        screen(app.get(), OnBoardingFragment.class);
        String link = "https://invite.example/?invited_by=INES42";
        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Puts the link's data in the extra that Firebase Dynamic Links reads from an opened
        // intent.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null, link, 0, 0L, null, null),
                opened, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        // Delivered as a new intent to the activity that is already showing the landing screen.
        app.newIntent(opened);
        // signUp waits for the sign-up form, so the invite link must open it by itself.
        signUp(app.get(), "ines", "ines@example.org", "ines-pass");
        screen(app.get(), SendOTPFragment.class);
        // The invited_by value from the link is stored as the new account's referral code.
        assertEquals("INES42", account(server, "ines@example.org").referralCode);
    }
}
