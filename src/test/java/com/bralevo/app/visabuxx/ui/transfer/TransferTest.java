package com.bralevo.app.visabuxx.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.bralevo.app.visabuxx.ui.home.HomeTest.login;
import static com.bralevo.app.visabuxx.ui.home.HomeTest.text;

import android.widget.TextView;

import com.bralevo.app.visabuxx.AppDriver;
import com.bralevo.app.visabuxx.BackendRule;
import com.bralevo.app.visabuxx.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

        app.tap("button_2");
        assertTrue(app.waitFor(() -> app.current() instanceof AppNotificationActivity));
        BackendState.PushMessage told = backend.state().pushMessages.get(0);
        assertEquals("12105162", told.toCard);
        assertEquals("I sent you $25.00. For the bus", told.content);
        app.tap("btnDone");
        assertTrue(app.current() instanceof HomeActivity);
        assertEquals("$77.92", text(app, "balance"));
    }

    @Test
    public void theGprTransferGoesToTheCompanionCard() {
        BackendState.Card companion = new BackendState.Card();
        companion.adminNumber = "12105171";
        companion.pan = "4514000000002017";
        companion.firstName = "Casey";
        companion.lastName = "Reed";
        companion.cardType = "11";
        companion.parent = "12105170";
        companion.user = "casey.reed";
        backend.state().cards.put(companion.adminNumber, companion);
        AppDriver app = login("Jordan", "jordan.reed", "Gpr1234", "10");
        app.tap("btnTransfer");
        assertTrue(app.waitFor(() -> app.current() instanceof ParentTransferActivityExtended));
        typeKeys(app, "transfer_amount", "1500");
        app.tap("dropdown2").tap("Card ending in 2009").idleFor(50);
        app.type("digits_code", "456").tap("btnSubmit");

        assertTrue(app.waitFor(() -> app.current() instanceof ParentTransferSuccessActivityExtended));
        assertEquals(new BigDecimal("15.00"), backend.state().available("12105171"));
        app.tap("button_2");
        assertTrue(app.waitFor(() -> app.current() instanceof AppNotificationActivity));
        assertEquals("12105171", backend.state().pushMessages.get(0).toCard);
    }

    @Test
    public void aSuspendedTeenCardIsRefusedAndTheEarlierPickStays() {
        backend.state().cards.get("12105163").manualStatus = "3";
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        app.tap("btnTransfer");
        assertTrue(app.waitFor(() -> app.current() instanceof ParentTransferActivity));
        typeKeys(app, "transfer_amount", "1000");
        app.tap("dropdown1").tap("Alex's Buxx card").idleFor(200).tap("Card ending in 1001").idleFor(50);
        app.tap("dropdown1").tap("Sam's Buxx card").idleFor(50);
        assertTrue(app.screen().contains("This teen card is suspended and cannot receive money."));
        app.tap("OK");
        assertEquals("Alex's Buxx card", text(app, "child_funding_card"));

        app.type("digits_code", "123").tap("btnSubmit");
        assertTrue(app.waitFor(() -> app.current() instanceof ParentTransferSuccessActivity));
        assertEquals(new BigDecimal("62.92"), backend.state().available("12105162"));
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
