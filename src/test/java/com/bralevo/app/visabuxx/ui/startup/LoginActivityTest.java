/*
 * Tests the Login screen under Robolectric: good and bad logins, server errors, auto-login, the
 * New user entry, session expiry and sign-out, all answered from the backend rule's state. setUp
 * leaves exactly one saved nickname and stores the What's New flag, so openLogin reaches Login
 * after the splash; pick selects a nickname by its position in the activity's list, and logIn does
 * the full sequence. encryptedPassword calls a BackendState method by reflection to get the secret
 * the backend accepts, so auto-login rows can be stored without going through settings.
 */
package com.bralevo.app.visabuxx.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.AppDriver;
import com.bralevo.app.visabuxx.BackendRule;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.ui.home.HomeActivity;
import com.bralevo.app.visabuxx.ui.home.ViewPagerEx;
import com.bralevo.app.visabuxx.ui.password.PasswordCardNumberActivity;
import com.bralevo.app.visabuxx.util.Constants;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.PersistentManager;
import com.bralevo.app.visabuxx.webservice.WebServiceConstants;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;

import stubserver.BackendState;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Set in setUp and used both to arrange the saved rows and to read them back in assertions.
     */
    private UserModuleManager users;

    @Before
    public void setUp() {
        users = UserModuleManager.getInstance(RuntimeEnvironment.getApplication());
        for (String nickname : users.getUserNicknameList()) {
            users.delete(new UserItem(nickname));
        }
        users.add(new UserItem("dana.parker", "Mom", "", "", "0"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(PersistentManager.APP_WHATSNEW_APPLIED, true).commit();
    }

    /** The launcher, past the splash, to the Login screen. */
    private AppDriver openLogin() {
        return AppDriver.launch(StartupActivity.class).idleFor(2500);
    }

    private AppDriver logIn(String nickname, String password) {
        AppDriver app = openLogin();
        pick(app, nickname);
        return app.type("txtPassword", password).tap("btnLogin");
    }

    private static void pick(AppDriver app, String nickname) {
        LoginActivity login = (LoginActivity) app.current();
        ((Spinner) login.findViewById(R.id.dropdown_spinner)).setSelection(login.nicknameList.indexOf(nickname), false);
        app.follow();
    }


    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private String encryptedPassword(String userName) throws Exception {
        // getDeclaredMethod with setAccessible reaches the method whatever its visibility.
        Method m = BackendState.class.getDeclaredMethod("encryptedPassword", BackendState.User.class);
        m.setAccessible(true);
        return (String) m.invoke(backend.state(), backend.state().user(userName));
    }

    @Test
    public void goodLoginOpensHomeWithTheUsersCardsAndSession() {
        AppDriver app = openLogin();
        pick(app, "Mom");
        ((CheckBox) app.view("remember_me")).setChecked(true);
        app.type("txtPassword", "Parent1").tap("btnLogin");

        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity));
        // The login reply fills Globals.childrenArray; this parent's backend data gives two
        // entries.
        assertEquals(2, Globals.childrenArray.size());
        // The app's token must be a live session in the backend, and both web helpers must hold
        // the same token.
        assertTrue(backend.state().sessions.containsKey(WebUtils.getToken()));
        assertEquals(WebUtils.getToken(), WebServiceHelper.getToken());
        assertEquals(1, users.getUser("Mom").rememberMe);
        assertEquals("Mom", Globals.nickname);
        // neither the request with the password nor the reply with the token goes to the system log
        assertTrue(ShadowLog.getLogsForTag("FINAL_REQ").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("FINAL_RESP_SUCCESS").isEmpty());
    }

    @Test
    public void emptyNicknameOrPasswordIsRefusedOnTheScreen() {
        AppDriver app = openLogin().tap("btnLogin");
        // An empty nickname is reported first, before the password is looked at.
        assertEquals(string(R.string.validate_nickname_empty), app.text("alert_message"));

        app.tap("alert_button_0");
        pick(app, "Mom");
        app.tap("btnLogin");
        assertEquals(string(R.string.validate_password_empty), app.text("alert_message"));
    }

    @Test
    public void wrongPasswordShowsItsAlertAndStays() {
        AppDriver app = logIn("Mom", "wrong1");
        assertTrue(app.waitForText("alert_title", string(R.string.title_invalid_password)));
        assertEquals(string(R.string.alert_invalid_password), app.text("alert_message"));
        assertTrue(app.current() instanceof LoginActivityExtended);
        // A failed login leaves no token behind.
        assertNull(WebUtils.getToken());
    }

    @Test
    public void lockedPasswordOffersResetAndBlockedAccountOffersCustomerCare() {
        // A locked user gets the password-blocked alert, whose reset button, found by its text,
        // opens the card-number screen.
        backend.state().user("dana.parker").locked = true;
        AppDriver app = logIn("Mom", "Parent1");
        assertTrue(app.waitForText("alert_title", string(R.string.title_password_blocked)));
        app.tap(string(R.string.button_reset_password));
        assertTrue(app.current() instanceof PasswordCardNumberActivity);

        // Blocking the card and logging in again gives the blocked-account alert, with customer
        // care as its first button.
        backend.state().card("12105161").blocked = true;
        app = logIn("Mom", "Parent1");
        assertTrue(app.waitForText("alert_title", string(R.string.title_account_blocked)));
        assertEquals(string(R.string.button_callCustomerCare), app.text("alert_button_0"));
    }

    @Test
    public void unreachableServerSaysNoConnection() {
        // Port 1 on loopback refuses the connection, so the request fails before any backend reply
        // and the no-connection message shows.
        WebServiceConstants.WebHost = "https://127.0.0.1:1/api";
        AppDriver app = logIn("Mom", "Parent1");
        assertTrue(app.waitForText("alert_message", string(R.string.ws_error_no_connection)));
        assertTrue(app.current() instanceof LoginActivityExtended);
    }

    @Test
    public void newUserGoesToSignUp() {
        AppDriver app = openLogin();
        // The New user entry is a dropdown item like a nickname, and selecting it opens the
        // add-card screen.
        pick(app, string(R.string.new_user));
        assertTrue(app.current() instanceof AddNewCardActivity);
    }

    @Test
    public void autoLoginLogsInByItself() throws Exception {
        // The row holds the secret the backend accepts, so launching the app logs in with no
        // input.
        users.updateAutoLogin("Mom", true, encryptedPassword("dana.parker"));
        AppDriver app = openLogin();
        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity));
        assertTrue(backend.state().sessions.containsKey(WebUtils.getToken()));
    }

    @Test
    public void failedAutoLoginTurnsItOffForThatUserOnly() throws Exception {
        users.add(new UserItem("alex.parker", "Alex", "", "", "1"));
        // Both rows get auto-login, and the 10 ms sleep keeps the two updates from sharing a time;
        // the parent's secret is one the backend refuses.
        users.updateAutoLogin("Alex", true, encryptedPassword("alex.parker"));
        Thread.sleep(10);
        users.updateAutoLogin("Mom", true, "stale secret");
        // Globals.nickname points at the teen, yet the failing attempt made is the parent's, and
        // only the parent's row loses auto-login.
        Globals.nickname = "Alex";

        AppDriver app = openLogin();
        assertTrue(app.waitForText("alert_title", string(R.string.title_invalid_password)));
        assertEquals(0, users.getUser("Mom").autoLogin);
        assertEquals(1, users.getUser("Alex").autoLogin);
    }

    @Test
    public void pickingANicknameWhoseRowIsGoneDoesNotCrash() {
        AppDriver app = openLogin();
        // The row is deleted after Login has loaded its list, so the nickname is still offered but
        // has no saved settings.
        users.delete(new UserItem("Mom"));
        pick(app, "Mom");
        assertEquals("Mom", app.text("txtNickname"));
        // With no row to read, remember-me shows unchecked instead of failing.
        assertFalse(((CheckBox) app.view("remember_me")).isChecked());
    }

    @Test
    public void expiredSessionTakesTheUserBackToLogin() {
        AppDriver app = logIn("Mom", "Parent1");
        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity));

        // A zero idle limit makes every session count as idle; the focus broadcast then makes the
        // app check its session and get the expiry.
        backend.state().sessionIdle = Duration.ZERO;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constants.BROADCAST_TAG_FOCUS)
                .putExtra(Constants.BROADCAST_TAG_FOCUS_EXTRA, true));
        assertTrue(app.waitForText("alert_title", string(R.string.title_session_expired)));
        app.tap("alert_button_0");

        assertTrue(app.current() instanceof LoginActivityExtended);
        // Confirming the expiry alert returns to Login with the token cleared in both helpers.
        assertNull(WebUtils.getToken());
        assertNull(WebServiceHelper.getToken());
    }

    @Test
    public void signOutFromHomeReturnsToLogin() {
        AppDriver app = logIn("Mom", "Parent1");
        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity));
        // a swipe to the Settings page, where Sign out shows
        ((ViewPagerEx) app.current().findViewById(R.id.pager)).setCurrentItem(2);
        app.idleFor(1000);
        // Sign out goes back to Login and clears the token.
        app.tap("button_signout");
        assertTrue(app.current() instanceof LoginActivityExtended);
        assertNull(WebUtils.getToken());
    }

    @Test
    public void pushNotificationSplashLeadsToLogin() {
        // The 2500 ms idle lets the notification splash finish, which also leads to Login.
        AppDriver app = AppDriver.launch(NotificationSplashActivity.class).idleFor(2500);
        assertTrue(app.current() instanceof LoginActivityExtended);
    }
}
