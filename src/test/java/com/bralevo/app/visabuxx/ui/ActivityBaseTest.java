/*
 * Runs ActivityBase's sign-in and session checks with AboutActivity as the host screen. The
 * results are read from the Globals statics, from both token holders, and from the dialogs and
 * started intents that Robolectric records.
 */
package com.bralevo.app.visabuxx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.BackendRule;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.ui.help.AboutActivity;
import com.bralevo.app.visabuxx.util.CardStatus;
import com.bralevo.app.visabuxx.util.Constants;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.model.Card;
import com.bralevo.app.visabuxx.webservice.response.AuthenticationResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * ActivityBase's own rules: what a sign-in keeps and where the card status sends the user, and
 * the way back to Login when the server says the session is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** The app keeps these in statics, which outlive one test's application. */
    @After
    public void signOut() {
        Globals.setThemeOption(0);
        Globals.cardStatus = "";
        WebServiceHelper.setToken(null);
        WebUtils.setToken(null);
    }

    /**
     * Builds a card with only the admin number and manual status set, the two values these tests
     * vary.
     */
    private static Card card(String admin, String manualStatus) {
        Card c = new Card();
        c.adminNumber = admin;
        c.manualStatus = manualStatus;
        return c;
    }

    /**
     * Only a dialog that is still showing counts; null means none is up.
     */
    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Fails with a NullPointerException when no dialog is showing, so it is called only after one
     * is expected.
     */
    private static String dialogText(int id) {
        return ((TextView) shownDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void signInKeepsTheSessionAndCardStatusPicksTheWayHome() {
        // setup runs the full lifecycle, so the screen can show dialogs and start activities.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        UserItem user = new UserItem("dana.parker", "Dana", "Parent1", "", "0");
        // The account type is set by hand because checkCardStatus is called directly, without
        // going through a login.
        Globals.accoutType = user.getAccountType();

        AuthenticationResponse auth = new AuthenticationResponse();
        auth.token = "tok-1";
        auth.card = card("12105161", "3");
        auth.cards = new ArrayList<Card>();
        auth.cards.add(card("12105162", "0"));
        // Manual status 3 on the signed-in card is what makes the status RED below.
        screen.checkCardStatus(screen, user, auth);
        // Idling the main looper lets the alert posted by the check appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Both token holders carry the session; the cards and the user are kept.
        assertEquals("tok-1", WebServiceHelper.getToken());
        assertEquals("tok-1", WebUtils.getToken());
        assertEquals("12105161", Globals.adminNumber);
        // Cards from auth.cards are kept as child admin numbers, so index 0 is 12105162.
        assertEquals("12105162", Globals.getChildAdmin(0));
        assertEquals(user, Globals.getUser());
        // A suspended card is RED: the red alert comes first, Continue then opens Home.
        assertEquals(CardStatus.RED.toString(), Globals.cardStatus);
        assertEquals(screen.getString(R.string.title_account_red), dialogText(R.id.alert_title));
        // alert_button_1 is the alert's Continue button; clicking it starts Home.
        shownDialog().findViewById(R.id.alert_button_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertTrue(home.getComponent().getClassName().contains("HomeActivity"));

        // An active card goes straight to Home; one not yet issued is YELLOW.
        assertEquals(CardStatus.GREEN, ActivityBase.getCardStatus(card("1", "0")));
        assertEquals(CardStatus.YELLOW, ActivityBase.getCardStatus(card("1", "1")));
        // Manual status 5 is RED, as is the 3 used above.
        assertEquals(CardStatus.RED, ActivityBase.getCardStatus(card("1", "5")));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsEndsAtLogin() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Both holders get a token the server does not know, so the session check fails.
        WebServiceHelper.setToken("stale");
        WebUtils.setToken("stale");
        // checkSession runs with a current card in Globals, as it would after a real sign-in.
        Globals.currentCard = card("12105161", "0");

        screen.checkSession();
        // The check answers on a worker thread; waitFor idles the main looper until the expiry
        // dialog is up.
        BackendRule.waitFor(() -> shownDialog() != null);

        // Both token holders are cleared before the user is sent back to Login.
        assertNull(WebServiceHelper.getToken());
        assertNull(WebUtils.getToken());
        assertEquals(screen.getString(R.string.title_session_expired), dialogText(R.id.alert_title));
        // Pressing alert_button_0 starts Login and finishes this screen.
        shownDialog().findViewById(R.id.alert_button_0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().contains("LoginActivity"));
        assertTrue(screen.isFinishing());
        // Login receives an extra under this key; the test checks only that the key is present.
        assertTrue(login.getExtras().containsKey("com.bralevo.app.visabuxx.Activity"));
    }
}
