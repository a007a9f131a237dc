package com.bralevo.app.visabuxx.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bralevo.app.visabuxx.AppDriver;
import com.bralevo.app.visabuxx.BackendRule;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.ui.home.HomeActivity;
import com.bralevo.app.visabuxx.ui.startup.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import stubserver.BackendState;

/**
 * A parent sends money to a teen card, a teen asks a parent for money: from the home screen's
 * Transfer button, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void spinnersSelectAsOnADevice() {
        // Robolectric otherwise reports a spinner pick at once, without the picked row's view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Logs in a seed user from a nickname saved on the device and waits for the home screen. */
    public static AppDriver login(String nickname, String userName, String password, String cardType) {
        UserModuleManager.getInstance(RuntimeEnvironment.getApplication()).add(new UserItem(userName, nickname, "", "", cardType));
        AppDriver app = AppDriver.launch(LoginActivity.class);
        ((TextView) app.view("txtNickname")).setText(nickname);
        app.type("txtPassword", password).tap("btnLogin");
        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity));
        return app;
    }

    public static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Types digits one at a time, as a keyboard does. */
    static void typeKeys(AppDriver app, String id, String digits) {
        TextView field = (TextView) app.view(id);
        for (char c : digits.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    @Test
    public void aTransferChangesBothBalancesOnTheServerAndOnTheHomeScreen() {
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        assertTrue(app.waitFor(() -> text(app, "balance").equals("$52.92")));
        BigDecimal dana = backend.state().available("12105161");

        app.tap("btnTransfer");
        assertTrue(app.waitFor(() -> app.current() instanceof ParentTransferActivity));
        typeKeys(app, "transfer_amount", "2500");
        assertEquals("25.00", text(app, "transfer_amount"));
        app.type("message", "For the bus");
        app.tap("dropdown1").tap("Alex's Buxx card").idleFor(200).tap("Card ending in 1001").idleFor(50);
        assertEquals("Alex's Buxx card", text(app, "child_funding_card"));
        app.type("digits_code", "123").tap("btnSubmit");

        assertTrue(app.waitFor(() -> app.current() instanceof ParentTransferSuccessActivity));
        assertEquals("$25.00", text(app, "transfer_amount"));
        assertEquals("$77.92", text(app, "new_balance"));
        assertEquals("Prepaid #1001", text(app, "from"));
        assertEquals(dana.subtract(new BigDecimal("25.00")), backend.state().available("12105161"));
        assertEquals(new BigDecimal("77.92"), backend.state().available("12105162"));

        app.tap("btnDone");
        assertTrue(app.current() instanceof HomeActivity);
        assertEquals("$77.92", text(app, "balance"));
    }

    @Test
    public void aTeensPushRequestReachesTheParentCardOnTheServer() {
        AppDriver app = login("Alex", "alex.parker", "Teen123", "1");
        app.tap("btnTransfer");
        assertTrue(app.screen(), app.current() instanceof ChildFundingRequestActivity);
        typeKeys(app, "request_amount", "2500");
        app.type("request_message", "Bus pass").tap("button_2");

        assertTrue(app.waitFor(() -> app.current() instanceof AppNotificationActivity));
        BackendState.PushMessage sent = backend.state().pushMessages.get(backend.state().pushMessages.size() - 1);
        assertEquals("12105161", sent.toCard);
        assertEquals("alex.parker", sent.fromUser);
        assertEquals("Alex asks for $25.00 on the Buxx card. Message from Alex: Bus pass", sent.content);
        assertEquals("$25.00", text(app, "amount"));

        app.tap("btnDone");
        assertTrue(app.current() instanceof HomeActivity);
    }

    @Test
    public void anAmountUnderTheMinimumIsRefused() {
        AppDriver app = login("Alex", "alex.parker", "Teen123", "1");
        app.tap("btnTransfer");
        typeKeys(app, "request_amount", "999");
        app.tap("button_2");

        assertTrue(app.screen().contains("Please enter an amount between $10 and $1,000."));
        assertTrue(app.current() instanceof ChildFundingRequestActivity);
        assertTrue(backend.state().pushMessages.isEmpty());
    }
}
