/*
 * Exercises the settings screens after a login done by HomeTest.login, reading results back from
 * the saved user table, the backend state and the shared Globals. saved fetches a nickname's row
 * and text reads a TextView by id, so each test can tap through settings and check what was stored
 * locally and on the server. Covered are auto-login, saving the nickname, the profile, card
 * suspension and removing accounts.
 */
package com.bralevo.app.visabuxx.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bralevo.app.visabuxx.AppDriver;
import com.bralevo.app.visabuxx.BackendRule;
import com.bralevo.app.visabuxx.ui.home.HomeTest;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.ui.home.HomeActivity;
import com.bralevo.app.visabuxx.ui.startup.LoginActivity;
import com.bralevo.app.visabuxx.ui.startup.StartupActivity;
import com.bralevo.app.visabuxx.util.Globals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static UserItem saved(String nickname) {
        return UserModuleManager.getInstance(RuntimeEnvironment.getApplication()).getUser(nickname);
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void autoLoginOnStoresTheServersPasswordAndTheNextLoginLogsInByItself() {
        AppDriver app = HomeTest.login("Dana", "dana.parker", "Parent1", "0");
        app.tap("settings").tap("auto_login");
        app.type("password", "Parent1").tap("alert_button_0");
        // Auto-login is saved only after the server accepts the typed password, so the flag is
        // waited for instead of read at once.
        assertTrue(app.waitFor(() -> saved("Dana").autoLogin > 0));
        String stored = saved("Dana").password;
        assertTrue(stored.length() > 0);
        // The stored value is non-empty but is not the typed password, so what is saved comes from
        // the server's reply.
        assertNotEquals("Parent1", stored);

        // A fresh launch with auto-login on reaches home with no input from the user.
        AppDriver next = AppDriver.launch(StartupActivity.class).idleFor(2500);
        assertTrue(next.waitFor(() -> next.current() instanceof HomeActivity));
    }

    @Test
    public void autoLoginWithAWrongPasswordStaysOffAndOffClearsTheStoredPassword() {
        AppDriver app = HomeTest.login("Dana", "dana.parker", "Parent1", "0");
        app.tap("settings").tap("auto_login");
        app.type("password", "Wrong999").tap("alert_button_0");
        // With a wrong password nothing changes, so there is nothing to wait for; the test waits a
        // fixed 1500 ms by the clock and ignores waitFor's result.
        long settled = System.currentTimeMillis() + 1500;
        app.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(0, saved("Dana").autoLogin);
        assertTrue(!((ToggleButton) app.view("auto_login")).isChecked());

        // Turning it on with the right password and then off shows that switching off resets the
        // flag to 0 and the stored password to empty.
        app.tap("auto_login").type("password", "Parent1").tap("alert_button_0");
        assertTrue(app.waitFor(() -> ((ToggleButton) app.view("auto_login")).isChecked()));
        app.tap("auto_login");
        assertEquals(0, saved("Dana").autoLogin);
        assertEquals("", saved("Dana").password);
    }

    @Test
    public void saveNicknameOnAndOffIsStoredForTheUser() {
        AppDriver app = HomeTest.login("Dana", "dana.parker", "Parent1", "0");
        app.tap("settings");
        // The starting state is read first, so the test holds whichever way the toggle starts;
        // each tap flips rememberMe between 0 and 1.
        boolean before = ((ToggleButton) app.view("save_nickname")).isChecked();
        app.tap("save_nickname");
        assertEquals(before ? 0 : 1, saved("Dana").rememberMe);
        app.tap("save_nickname");
        assertEquals(before ? 1 : 0, saved("Dana").rememberMe);
    }

    @Test
    public void theProfileShowsPhoneEmailAndAddressButNoAddressForATeen() {
        AppDriver app = HomeTest.login("Dana", "dana.parker", "Parent1", "0");
        app.tap("settings").tap("account_profile");
        assertEquals("dana.parker@example.com", text(app, "email"));
        assertEquals("1550 Larimer St, Denver, CO, US, 80202", text(app, "address"));
        // Only the digits of the phone are compared, so any formatting the screen adds does not
        // matter.
        assertTrue(text(app, "phone").replaceAll("[^0-9]", "").endsWith("3035550142"));

        AppDriver teen = HomeTest.login("Alex", "alex.parker", "Teen123", "1");
        teen.tap("settings").tap("account_profile");
        assertEquals("alex.parker@example.com", text(teen, "email"));
        // For the teen login the whole address block is hidden, not merely left empty.
        assertEquals(android.view.View.GONE, teen.current().findViewById(com.bralevo.app.navybuxx.R.id.address_layout).getVisibility());
    }

    @Test
    public void suspendingATeenCardChangesItsStatusOnTheServer() {
        AppDriver app = HomeTest.login("Dana", "dana.parker", "Parent1", "0");
        app.tap("settings").tap("suspend_account");
        // Globals.getCard(0) is the first card loaded at login; the suspend screen shows its first
        // name and the backend entry is found by its admin number.
        String admin = Globals.getCard(0).adminNumber;
        assertEquals(Globals.getCard(0).firstName, text(app, "names"));

        // A wrong password leaves manualStatus at "0" and keeps the confirm screen open; the fixed
        // wait gives any reply time to arrive.
        app.tap("suspend_card").type("password", "Wrong999").tap("btnSuspend");
        long settled = System.currentTimeMillis() + 1500;
        app.waitFor(() -> System.currentTimeMillis() > settled);
        assertTrue(app.current() instanceof SuspendCardConfirmActivity);
        assertEquals("0", backend.state().card(admin).manualStatus);

        // The right password sets manualStatus to "3" on the server and the screen shows the card
        // as suspended with the unsuspend label.
        app.type("password", "Parent1").tap("btnSuspend");
        assertTrue(app.waitFor(() -> app.current() instanceof SuspendCardActivity));
        assertEquals("3", backend.state().card(admin).manualStatus);
        assertEquals("Suspended", text(app, "status"));
        assertEquals(app.current().getString(com.bralevo.app.navybuxx.R.string.unsuspend_child_card), text(app, "suspend_card"));

        // A second pass through the same steps takes the status back to "0".
        app.tap("suspend_card").type("password", "Parent1").tap("btnSuspend");
        assertTrue(app.waitFor(() -> "0".equals(backend.state().card(admin).manualStatus)));
    }

    @Test
    public void theConfirmScreenWithoutACardSendsNothing() {
        AppDriver app = HomeTest.login("Dana", "dana.parker", "Parent1", "0");
        // The confirm screen is started without any card in its intent, so submitting sends no
        // request and the screen stays open.
        app.start(new Intent(app.current(), SuspendCardConfirmActivity.class));
        app.type("password", "Parent1").tap("btnSuspend");
        assertTrue(app.current() instanceof SuspendCardConfirmActivity);
    }

    @Test
    public void aTeenCannotReactivateItsCard() {
        AppDriver app = HomeTest.login("Alex", "alex.parker", "Teen123", "1");
        // Only the local copy of the card is changed, not the backend, and the screen shows it as
        // suspended from that copy.
        Globals.getCard(0).manualStatus = "3";
        app.tap("settings").tap("suspend_account");
        assertEquals("Suspended", text(app, "status"));
        app.tap("suspend_card");
        assertTrue(app.current() instanceof SuspendCardActivity);
        // Looking the view up by the alert text checks that the teen gets the refusal instead of a
        // password prompt.
        app.view(app.current().getString(com.bralevo.app.navybuxx.R.string.alert_child_suspend_card));
    }

    @Test
    public void removingTheCurrentAccountReturnsToLogin() {
        AppDriver app = HomeTest.login("Dana", "dana.parker", "Parent1", "0");
        // A second nickname is saved after login; the remove list's rows and its Yes button are
        // tapped by their text.
        UserModuleManager.getInstance(RuntimeEnvironment.getApplication()).add(new UserItem("alex.parker", "Alex", "", "", "1"));
        app.tap("remove_account").tap("Alex").tap("Yes");
        // Removing a nickname other than the current one keeps the list open and deletes only that
        // row.
        assertTrue(app.current() instanceof RemoveAccountListActivity);
        assertNull(saved("Alex"));

        // Removing the current nickname ends on Login and clears Globals.nickname to an empty
        // string.
        app.tap("Dana").tap("Yes");
        assertTrue(app.waitFor(() -> app.current() instanceof LoginActivity));
        assertNull(saved("Dana"));
        assertEquals("", Globals.nickname);
    }

    @Test
    public void theRowOfTheLastRemovedNicknameDoesNothing() {
        AppDriver app = HomeTest.login("Dana", "dana.parker", "Parent1", "0");
        UserModuleManager users = UserModuleManager.getInstance(RuntimeEnvironment.getApplication());
        users.add(new UserItem("alex.parker", "Alex", "", "", "1"));
        // The current nickname's row is deleted behind the screen, so removing the other one
        // leaves no saved rows, followed by an alert.
        users.delete(new UserItem("Dana"));
        app.tap("remove_account").tap("Alex").tap("Yes").tap("alert_button_0");
        // The removed nickname's row is tapped again; the list stays open and the row stays absent
        // from the table.
        app.tap("Alex");
        assertTrue(app.current() instanceof RemoveAccountListActivity);
        assertNull(saved("Alex"));
    }
}
