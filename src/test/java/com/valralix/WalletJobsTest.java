package com.valralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.billingclient.api.PaidStore;
import com.valralix.models.PaymentModel;
import com.valralix.models.TransactionModel;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.earning.ConvertFragment;
import com.valralix.ui.fragments.earning.UpdatePaymentFragment;
import com.valralix.ui.fragments.earning.WithdrawalFragment;
import com.valralix.ui.fragments.earning.WithdrawalMethodFragment;
import com.valralix.ui.fragments.myprofile.EthWalletFragment;
import com.valralix.ui.fragments.myprofile.MyProfileFragment;
import com.valralix.ui.fragments.myprofile.MyVirtualWalletFragment;
import com.valralix.ui.fragments.myprofile.TopUpFragment;
import com.valralix.ui.fragments.myprofile.TransactionHistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StandInServer;
import stubserver.State;

/** The wallet, reached from my profile, each job against the server stand-in's wallet state. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class WalletJobsTest {
    /**
     * A 42-character address: "0x" followed by 40 hex digits. A later test cuts it to 41
     * characters to get a malformed one.
     */
    private static final String ETH = "0x52908400098527886E0F7030069857D2E4169EE7";

    @Test
    public void myWalletShowsMyDiamondsAndStars() throws Exception {
        // The arguments are 40 diamonds, 250 stars and level 1.
        MainActivity activity = openWallet(account("wanda", 40, 250, 1));
        assertEquals("40", text(activity, R.id.tv_diamonds_balance));
        assertEquals("250", text(activity, R.id.tv_stars_balance));
        // 250 stars show as 125 diamonds, two stars to a diamond, and as 2.5 USD, 100 stars to a
        // dollar; the convert and withdraw tests below use the same rates.
        assertEquals("125 diamonds = 2.5 USD", text(activity, R.id.tv_star_correspond));
        App.screenshot(activity, "wallet");
    }

    @Test
    public void topUpBuysDiamondsThroughTheStore() throws Exception {
        StandInServer server = App.server();
        State.Account me = account("tomas", 40, 0, 1);
        // Installs a store whose purchases leave a token-to-sku receipt in server.state, locking
        // on the state the server also uses.
        PaidStore.install((token, sku) -> {
            synchronized (server.state) {
                server.state.storeReceipts.put(token, sku);
            }
        });
        try {
            MainActivity activity = openWallet(me);
            tap(activity, "Top up");
            App.waitUntil(() -> current(activity) instanceof TopUpFragment);
            waitForText(activity, "US$0.99");
            tap(activity, "550");
            // Buying the 550 pack on 40 diamonds must show 590 once the server has credited it.
            App.waitUntil(() -> "590".equals(text(activity, R.id.tv_diamonds_balance)));
            App.screenshot(activity, "top-up");
        } finally {
            // Uninstalled in finally, so a failure here does not leave the store in place for
            // other tests.
            PaidStore.uninstall();
        }
        assertEquals(590, me.profile.diamondNumber);
        // The receipt must be gone once the purchase is credited, consumed on the server's side.
        assertTrue(server.state.storeReceipts.isEmpty());
        TransactionModel t = server.state.wallet(me.profile.id).transactions.get(0);
        assertEquals(TransactionModel.Type.TOPUP, t.getType());
        // The top-up's price, currency and diamond count are joined in one string, so a mismatch
        // shows all three.
        assertEquals("0.99 USD 550", t.value + " " + t.currency + " " + t.amount);
    }

    /**
     * Without PaidStore.install, tapping a pack must not change the balance on screen or on the
     * server, nor record a transaction.
     */
    @Test
    public void withoutPaymentNoDiamondsAreAdded() {
        State.Account me = account("ugo", 40, 0, 1);
        MainActivity activity = openWallet(me);
        tap(activity, "Top up");
        waitForText(activity, "US$0.99");
        tap(activity, "550");
        assertEquals("40", text(activity, R.id.tv_diamonds_balance));
        assertEquals(40, me.profile.diamondNumber);
        assertTrue(App.server().state.wallet(me.profile.id).transactions.isEmpty());
    }

    @Test
    public void withdrawStarsToMyPayoutAccount() throws Exception {
        // 25,000 stars at 100 stars a dollar make the 250 USD shown below; level 10 allows
        // withdrawing.
        State.Account me = account("vera", 0, 25000, 10);
        PaymentModel paypal = payout(me, "vera@example.org");
        MainActivity activity = openWallet(me);
        tap(activity, "Withdrawal");
        App.waitUntil(() -> current(activity) instanceof WithdrawalFragment);
        assertEquals("250 USD", text(activity, R.id.tv_correspond_sgd));
        tap(activity, "Other amount");
        tap(activity, "200 USD");
        // "Other amount" offers fixed choices; picking 200 USD must appear as the selected amount.
        assertEquals("200 USD", text(activity, R.id.tv_selected_amount));
        tap(activity, "Proceed");
        App.waitUntil(() -> current(activity) instanceof WithdrawalMethodFragment);
        waitForText(activity, "vera@example.org");
        tap(activity, "Proceed");
        App.waitUntil(() -> current(activity) instanceof WithdrawalFragment);
        // Proceeding from the method screen returns to the withdrawal screen with a confirmation
        // dialog.
        assertTrue(dialogText(), dialogText().contains("Your withdrawal request was sent."));
        // 200 USD costs 20,000 stars, so 25,000 leaves 5,000, shown with a thousands separator.
        App.waitUntil(() -> "5,000 stars".equals(text(activity, R.id.tv_star_number)));
        assertEquals(5000, me.profile.starNumber);
        TransactionModel t = App.server().state.wallet(me.profile.id).transactions.get(0);
        assertEquals(TransactionModel.Type.WITHDRAW, t.getType());
        // The withdrawal records the payout account's uuid, the 200 USD, the 20,000 stars and a
        // pending status, joined in one string.
        assertEquals(paypal.uuid + " 200 USD 20000 pending", t.withdrawal_id + " " + t.value + " " + t.currency + " " + t.amount + " " + t.withdrwal_status);
    }

    @Test
    public void withdrawalNeedsLevel10() {
        // Level 9 is one below the 10 withdrawing needs, so the wallet refuses with a dialog and
        // stays on screen.
        State.Account me = account("walt", 0, 25000, 9);
        MainActivity activity = openWallet(me);
        tap(activity, "Withdrawal");
        App.waitUntil(() -> dialogText().contains("Your level is too low for this."));
        assertTrue(current(activity) instanceof MyVirtualWalletFragment);
    }

    @Test
    public void aShortBalanceOrNoPayoutAccountSendsNoRequest() {
        // 15,000 stars make 150 USD, so 500 USD is refused and 100 USD is allowed.
        State.Account me = account("xena", 0, 15000, 10);
        MainActivity activity = openWallet(me);
        tap(activity, "Withdrawal");
        App.waitUntil(() -> current(activity) instanceof WithdrawalFragment);
        tap(activity, "Other amount");
        tap(activity, "500 USD");
        assertTrue(dialogText().contains("You do not have enough stars."));
        tap(activity, "Dismiss");
        // After the refusal no amount is chosen, so Proceed must leave the withdrawal screen in
        // front.
        tap(activity, "Proceed");
        assertTrue(current(activity) instanceof WithdrawalFragment);
        tap(activity, "Other amount");
        tap(activity, "100 USD");
        tap(activity, "Proceed");
        App.waitUntil(() -> current(activity) instanceof WithdrawalMethodFragment);
        waitForText(activity, "Add a payment method first");
        // With no payout account on record, Proceed on the method screen gives a dialog, and
        // nothing changes on the server.
        tap(activity, "Proceed");
        App.waitUntil(() -> dialogText().contains("Please select a withdrawal method."));
        assertEquals(15000, me.profile.starNumber);
        assertTrue(App.server().state.wallet(me.profile.id).transactions.isEmpty());
    }

    @Test
    public void convertStarsToDiamonds() throws Exception {
        // The arguments are 40 diamonds, 3,000 stars and level 1.
        State.Account me = account("yuri", 40, 3000, 1);
        MainActivity activity = openWallet(me);
        tap(activity, "Convert stars to diamonds");
        App.waitUntil(() -> current(activity) instanceof ConvertFragment);
        assertEquals("3,000 stars", text(activity, R.id.tv_star_number));
        tap(activity, "Change amount");
        tap(activity, "2,000");
        // At two stars a diamond, 2,000 stars give 1,000 diamonds.
        assertEquals("1000 diamonds", text(activity, R.id.tv_correspond));
        // The convert button is found by id and tapped through the view overload, which also
        // asserts it is enabled.
        tap(field(activity, R.id.btn_convert));
        App.waitUntil(() -> dialogText().contains("Stars were converted to diamonds."));
        assertEquals("1,000 stars", text(activity, R.id.tv_star_number));
        App.screenshot(activity, "convert");
        assertEquals(1000, me.profile.starNumber);
        // Afterwards 3,000 - 2,000 = 1,000 stars remain and 40 + 1,000 = 1,040 diamonds.
        assertEquals(1040, me.profile.diamondNumber);
    }

    @Test
    public void convertingNeedsAtLeast1000Stars() {
        // 900 stars is under the 1,000 minimum, so the button is disabled and changing the amount
        // gives a dialog.
        State.Account me = account("zora", 40, 900, 1);
        MainActivity activity = openWallet(me);
        tap(activity, "Convert stars to diamonds");
        App.waitUntil(() -> current(activity) instanceof ConvertFragment);
        assertFalse(current(activity).getView().findViewById(R.id.btn_convert).isEnabled());
        tap(activity, "Change amount");
        assertTrue(dialogText().contains("The amount is below the minimum for converting."));
        assertEquals(900, me.profile.starNumber);
    }

    @Test
    public void addThenEditMyPayoutAccount() throws Exception {
        State.Account me = account("abel", 0, 0, 1);
        // A reference to the server's own list, read after each save to see what the server kept.
        List<PaymentModel> payouts = App.server().state.wallet(me.profile.id).payouts;
        MainActivity activity = openWallet(me);
        tap(activity, "Update payment information");
        App.waitUntil(() -> current(activity) instanceof UpdatePaymentFragment);
        waitForText(activity, "Add payment information");
        type(activity, R.id.edt_email, "abel@example.org");
        ((Spinner) root(activity).findViewById(R.id.sp_payment_method)).setSelection(1);
        tap(activity, "Save");
        App.waitUntil(() -> current(activity) instanceof MyVirtualWalletFragment);
        assertEquals("truemoney abel@example.org", payouts.get(0).method + " " + payouts.get(0).email);

        tap(activity, "Update payment information");
        App.waitUntil(() -> current(activity) instanceof UpdatePaymentFragment);
        // Reopening the screen fills it from the saved account, so editing starts from the stored
        // email.
        assertEquals("abel@example.org", text(activity, R.id.edt_email));
        assertEquals("TrueMoney", ((Spinner) root(activity).findViewById(R.id.sp_payment_method)).getSelectedItem().toString());
        type(activity, R.id.edt_email, "abel.pay@example.org");
        tap(activity, "Save");
        App.waitUntil(() -> current(activity) instanceof MyVirtualWalletFragment);
        // Saving again must update the one payout account rather than add a second.
        assertEquals(1, payouts.size());
        assertEquals("truemoney abel.pay@example.org", payouts.get(0).method + " " + payouts.get(0).email);
    }

    @Test
    public void aMalformedEmailCannotBeSaved() {
        MainActivity activity = openWallet(account("bea", 0, 0, 1));
        tap(activity, "Update payment information");
        App.waitUntil(() -> current(activity) instanceof UpdatePaymentFragment);
        // An address with no dot after the "@" keeps the save button disabled; a full address
        // enables it.
        type(activity, R.id.edt_email, "bea@example");
        assertFalse(current(activity).getView().findViewById(R.id.btn_save_payment).isEnabled());
        type(activity, R.id.edt_email, "bea@example.org");
        assertTrue(current(activity).getView().findViewById(R.id.btn_save_payment).isEnabled());
    }

    @Test
    public void myTransactionHistoryListsTopUpsAndWithdrawals() {
        State.Account me = account("cleo", 0, 0, 10);
        List<TransactionModel> kept = App.server().state.wallet(me.profile.id).transactions;
        // Seeded straight into the server's list. transaction gives later ids later times, so the
        // withdrawal added second is the newer one.
        kept.add(transaction(TransactionModel.Type.TOPUP, "4.99", null));
        kept.add(transaction(TransactionModel.Type.WITHDRAW, "100", "pending"));
        MainActivity activity = openWallet(me);
        tap(activity, "Transaction history");
        App.waitUntil(() -> current(activity) instanceof TransactionHistoryFragment);
        waitForText(activity, "TOPUP");
        String shown = App.visibleText(current(activity).getView());
        // (?s) lets .* span lines. The newer withdrawal must be listed before the top-up, each as
        // type, one line in between, value with currency, then the withdrawal's status.
        assertTrue(shown, shown.matches("(?s).*WITHDRAW\n.*\n100 USD\npending\nTOPUP\n.*\n4.99 USD\n.*"));
    }

    @Test
    public void saveMyEthAddress() throws Exception {
        State.Account me = account("dino", 0, 0, 1);
        MainActivity activity = openMyProfile(me);
        tap(activity, "ETH wallet");
        App.waitUntil(() -> current(activity) instanceof EthWalletFragment);
        // The id names a TextInputLayout; field types into its EditText.
        type(activity, R.id.textInputLayout, ETH);
        tap(activity, "Confirm");
        App.waitUntil(() -> dialogText().contains("Save this ETH address?"));
        tap(activity, "OK");
        App.waitUntil(() -> dialogText().contains("Your ETH address was saved."));
        assertEquals(ETH, App.server().state.wallet(me.profile.id).ethAddress);
        tap(activity, "OK");
        App.waitUntil(() -> current(activity) instanceof MyProfileFragment);

        tap(activity, "ETH wallet");
        App.waitUntil(() -> current(activity) instanceof EthWalletFragment);
        App.waitUntil(() -> ETH.equals(text(activity, R.id.textInputLayout)));
        // With an address already saved, the screen shows it and offers "Update".
        waitForText(activity, "Update");
    }

    @Test
    public void aMalformedAddressIsRefusedBeforeSaving() {
        State.Account me = account("edda", 0, 0, 1);
        MainActivity activity = openMyProfile(me);
        tap(activity, "ETH wallet");
        App.waitUntil(() -> current(activity) instanceof EthWalletFragment);
        // 41 characters is one short of a full address, so the screen rejects it before any save
        // and the server keeps none.
        type(activity, R.id.textInputLayout, ETH.substring(0, 41));
        tap(activity, "Confirm");
        waitForText(activity, "This ETH address is not valid");
        assertNull(App.server().state.wallet(me.profile.id).ethAddress);
    }

    /**
     * Creates the account on the server and sets its balances and level directly on the profile
     * the server holds; the phone number ends in the account's id.
     */
    private static State.Account account(String name, int diamonds, long stars, int level) {
        State.Account me = App.server().state.createAccount(name, name + "@example.org", "secret1");
        me.profile.diamondNumber = diamonds;
        me.profile.starNumber = stars;
        me.profile.level = level;
        me.profile.phone = "+15550100" + me.profile.id;
        return me;
    }

    /** A payout account kept on the server, as one added on the payment screen. */
    private static PaymentModel payout(State.Account me, String email) {
        // Builds a PayPal payout account with an id from the wallet counter and adds it straight
        // to the user's payouts.
        State state = App.server().state;
        PaymentModel p = new PaymentModel();
        p.id = state.nextWalletId();
        p.uuid = "payout-" + p.id;
        p.userId = (int) me.profile.id;
        p.method = PaymentModel.PAYPAL;
        p.email = email;
        state.wallet(me.profile.id).payouts.add(p);
        return p;
    }

    /** A transaction as the server keeps it, made within the last hour, later ones later. */
    private static TransactionModel transaction(TransactionModel.Type type, String usd, String status) {
        TransactionModel t = new TransactionModel();
        t.id = App.server().state.nextWalletId();
        t.type = type.ordinal();
        t.value = usd;
        t.currency = "USD";
        t.withdrwal_status = status;
        // Each time is an hour back plus the id, so a larger id is later: ids 7 and 8 give now -
        // 3593 and now - 3592.
        t.created_at = (int) (System.currentTimeMillis() / 1000) - 3600 + t.id;
        return t;
    }

    private static MainActivity openMyProfile(State.Account me) {
        App.signIn(me);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.waitUntil(() -> current(activity) instanceof HomeFragment);
        activity.findViewById(R.id.btnAvatar).performClick();
        App.waitUntil(() -> current(activity) instanceof MyProfileFragment);
        return activity;
    }

    /** My profile's wallet row, once the wallet has its earnings from the server. */
    private static MainActivity openWallet(State.Account me) {
        // Waits until the star rate text is filled, which shows the wallet's earnings arrived from
        // the server.
        MainActivity activity = openMyProfile(me);
        tap(activity, "Virtual wallet");
        App.waitUntil(() -> current(activity) instanceof MyVirtualWalletFragment);
        App.waitUntil(() -> text(activity, R.id.tv_star_correspond).length() > 0);
        return activity;
    }

    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    private static String text(MainActivity activity, int id) {
        return field(activity, id).getText().toString();
    }

    /** The current screen's text view with this id, or the field inside a text input layout with it. */
    private static TextView field(MainActivity activity, int id) {
        // Looks only inside the current fragment's view, never in a dialog; a TextInputLayout
        // yields its EditText, any other view is cast to TextView.
        View view = current(activity).getView().findViewById(id);
        return view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (TextView) view;
    }

    private static void type(MainActivity activity, int id, String text) {
        ((EditText) field(activity, id)).setText(text);
        // Lets pending work run before the next step checks the screen.
        App.waitUntil(() -> true);
    }

    /** The text of the newest dialog still shown, or "". */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog is read, and "" is returned if it is no longer shown.
        return dialog != null && dialog.isShowing() ? App.visibleText(dialog.getWindow().getDecorView()) : "";
    }

    private static void waitForText(MainActivity activity, String text) {
        tapOrFind(activity, text, false);
    }

    /** Taps the shown view with this text (in the newest dialog, else on the screen), as a user does. */
    private static void tap(MainActivity activity, String text) {
        tapOrFind(activity, text, true);
    }

    private static void tapOrFind(MainActivity activity, String text, boolean tap) {
        // A one-element array lets the lambda store the view it found.
        View[] found = new View[1];
        try {
            // scrollDown always returns false, so each failed check scrolls the lists a little
            // before the next one; only a found view ends the wait.
            App.waitUntil(() -> (found[0] = find(root(activity), text)) != null || scrollDown(root(activity)));
        } catch (AssertionError e) {
            // A timeout becomes an error listing the visible text of the dialog or screen that was
            // searched.
            throw new AssertionError("no '" + text + "' in:\n" + App.visibleText(root(activity)));
        }
        if (tap) tap(found[0]);
    }

    private static void tap(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // A disabled target fails the test here instead of the click being ignored.
        assertTrue(view + " is disabled", view.isEnabled());
        view.performClick();
        App.waitUntil(() -> true);
    }

    private static View root(MainActivity activity) {
        // A dialog still showing is searched instead of the screen behind it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** Scrolls each shown list a little further, as a user swipes up; always false. */
    private static boolean scrollDown(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        // Only a list that can still scroll down moves, by half its own height; its rows are not
        // searched further.
        if (view instanceof RecyclerView && view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 2);
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollDown(((ViewGroup) view).getChildAt(i));
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must match, case included.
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
    public void anEmptyTransactionHistorySaysSo() {
        // A fresh account at level 10 with no transactions on the server must get an empty-list
        // message.
        MainActivity activity = openWallet(account("emil", 0, 0, 10));
        tap(activity, "Transaction history");
        App.waitUntil(() -> current(activity) instanceof TransactionHistoryFragment);
        waitForText(activity, "Nothing here yet");
    }
}
