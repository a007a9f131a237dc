/*
 * Drives the forgot-password and change-password screens end to end under Robolectric, with the
 * server answered from the backend rule's state. setUp empties the saved nickname table, saves one
 * parent and one teen nickname, and stores the What's New flag so launching the startup activity
 * reaches Login. The helpers build on each other: openLogin launches and waits past the splash,
 * pick selects a nickname in the dropdown, logIn adds the password and taps Login, and fillReset
 * types the fields both reset forms share. Each test then checks which activity is current and
 * which alert text shows.
 */
package com.bralevo.app.visabuxx.ui.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.AppDriver;
import com.bralevo.app.visabuxx.BackendRule;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.ui.home.HomeActivity;
import com.bralevo.app.visabuxx.ui.home.ViewPagerEx;
import com.bralevo.app.visabuxx.ui.startup.LoginActivityExtended;
import com.bralevo.app.visabuxx.ui.startup.StartupActivity;
import com.bralevo.app.visabuxx.util.PersistentManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Removing every saved nickname before adding the two used here means the dropdown holds
        // these rows whatever an earlier test stored.
        UserModuleManager users = UserModuleManager.getInstance(RuntimeEnvironment.getApplication());
        for (String nickname : users.getUserNicknameList()) {
            users.delete(new UserItem(nickname));
        }
        users.add(new UserItem("dana.parker", "Mom", "", "", "0"));
        users.add(new UserItem("alex.parker", "Alex", "", "", "1"));
        // commit() writes the flag synchronously, so it is stored before any test launches the
        // startup activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(PersistentManager.APP_WHATSNEW_APPLIED, true).commit();
    }

    private static AppDriver openLogin() {
        // The 2500 ms idle lets the splash delay run out, so current() is the Login screen when
        // the helpers start.
        return AppDriver.launch(StartupActivity.class).idleFor(2500);
    }

    /** Picks the nickname from the Login screen's dropdown. */
    private static AppDriver pick(AppDriver app, String nickname) {
        Spinner spinner = app.current().findViewById(R.id.dropdown_spinner);
        // Every position is compared, so if the nickname matches none the spinner keeps its old
        // selection, and if several match the last one wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (nickname.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i, false);
            }
        }
        // follow() makes any screen the selection opens current before the caller's next step.
        return app.follow();
    }

    private static AppDriver logIn(AppDriver app, String nickname, String password) {
        return pick(app, nickname).type("txtPassword", password).tap("btnLogin");
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static AppDriver fillReset(AppDriver app, String card, String cvv, String dob, String password, String confirm) {
        app.type("cardnumber", card).type("cvv2", cvv).type("password", password).type("confirm", confirm);
        ((TextView) app.view("dob")).setText(dob);
        return app;
    }

    @Test
    public void parentResetsFromLoginThenLogsInWithTheNewPassword() {
        // With a nickname picked, the forgot-password link opens the parent reset screen with that
        // nickname filled in; the teen test picks none and the same link opens the card-number
        // screen instead.
        AppDriver app = pick(openLogin(), "Mom").tap("txtLinkForgotPassword");
        assertTrue(app.current() instanceof ParentResetPasswordActivity);
        assertEquals("Mom", app.text("nickname"));

        // The parent form also needs the last four SSN digits; with new password and confirm
        // equal, the request is sent and the success alert appears.
        fillReset(app, "4514000000001001", "123", "04/12/1978", "Parent2", "Parent2").type("last4ssn", "4321").tap("btnSubmit");
        assertTrue(app.waitForText("alert_title", string(R.string.title_success)));
        app.tap("alert_button_0");
        assertTrue(app.current() instanceof LoginActivityExtended);

        // Logging in with the new password shows the backend state really holds it, not just that
        // the alert appeared.
        logIn(app, "Mom", "Parent2");
        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity));
    }

    @Test
    public void teenResetsThroughTheCardNumberScreen() {
        AppDriver app = openLogin().tap("txtLinkForgotPassword");
        assertTrue(app.current() instanceof PasswordCardNumberActivity);

        // Once the backend accepts the card number, the child reset screen opens with the number
        // carried over.
        app.type("txtCardNumber", "4514000000001019").tap("btnSubmit");
        assertTrue(app.waitFor(() -> app.current() instanceof ChildResetPasswordActivity));
        // the card number typed on the first screen is already filled in
        assertEquals("4514000000001019", app.text("cardnumber"));

        // a trailing space in the new password is kept in both fields alike
        fillReset(app, "4514000000001019", "234", "06/01/2008", "Teen999 ", "Teen999 ").tap("btnSubmit");
        assertTrue(app.waitForText("alert_title", string(R.string.title_success)));
        app.tap("alert_button_0");

        // The login succeeds only if neither the reset screen nor Login trimmed the trailing
        // space.
        logIn(app, "Alex", "Teen999 ");
        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity));
    }

    @Test
    public void confirmThatDiffersIsRefusedBeforeAnyRequest() {
        AppDriver app = pick(openLogin(), "Mom").tap("txtLinkForgotPassword");
        fillReset(app, "4514000000001001", "123", "04/12/1978", "Parent2", "Parent3").type("last4ssn", "4321").tap("btnSubmit");
        // The mismatch message appears at once, with no wait, since the check happens on the
        // screen before any request.
        assertEquals(string(R.string.validate_confirm_password_no_match), app.text("alert_message"));

        // After the alert is dismissed, confirm is corrected and the SSN cleared, so the next
        // check reached is the empty-SSN one.
        app.tap("alert_button_0").type("last4ssn", "").type("confirm", "Parent2").tap("btnSubmit");
        assertEquals(string(R.string.validate_ssn_empty), app.text("alert_message"));
    }

    @Test
    public void blockedAccountDuringResetOffersCustomerCare() {
        // Blocking this card in the backend state before submitting makes the reset answer with
        // the blocked-account alert; its first button offers customer care and its second returns
        // to Login.
        backend.state().card("12105161").blocked = true;
        AppDriver app = pick(openLogin(), "Mom").tap("txtLinkForgotPassword");
        fillReset(app, "4514000000001001", "123", "04/12/1978", "Parent2", "Parent2").type("last4ssn", "4321").tap("btnSubmit");
        assertTrue(app.waitForText("alert_title", string(R.string.title_account_blocked)));
        assertEquals(string(R.string.button_callCustomerCare), app.text("alert_button_0"));

        app.tap("alert_button_1");
        assertTrue(app.current() instanceof LoginActivityExtended);
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAndTakesTheRightOne() {
        AppDriver app = logIn(openLogin(), "Mom", "Parent1");
        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity));
        // a swipe to the Settings page
        ((ViewPagerEx) app.current().findViewById(R.id.pager)).setCurrentItem(2);
        app.idleFor(1000).tap("change_password");
        assertTrue(app.current() instanceof ChangePasswordActivity);

        // A wrong old password brings the invalid-password alert and leaves the user on the
        // change-password screen.
        app.type("old_password", "wrong1").type("new_password", "Parent2").type("new_password_confirm", "Parent2").tap("btnSubmit");
        assertTrue(app.waitForText("alert_title", string(R.string.title_invalid_password)));
        assertTrue(app.current() instanceof ChangePasswordActivity);

        // Only the old password is retyped, so the new password fields keep the values typed
        // before the alert.
        app.tap("alert_button_0").type("old_password", "Parent1").tap("btnSubmit");
        assertTrue(app.waitForText("alert_title", string(R.string.title_success)));
        app.tap("alert_button_0");
        assertTrue(app.current() instanceof HomeActivity);
    }
}
