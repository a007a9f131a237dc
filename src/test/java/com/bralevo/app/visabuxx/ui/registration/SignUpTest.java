/*
 * Runs the sign-up flows from the card-number screen to their last screen under Robolectric,
 * checking the backend state and the saved nickname table. throughNickname does the shared steps
 * (card number, terms, nickname and password) and asserts which screen follows, and each test
 * continues from there: parent or teen authentication after the account-type prompt, SSN
 * verification, or the account-required screen for an unknown card. Success shows as a
 * CustomAlertDialog, which alertShowing detects through Robolectric's latest-dialog shadow.
 */
package com.bralevo.app.visabuxx.ui.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.bralevo.app.visabuxx.AppDriver;
import com.bralevo.app.visabuxx.BackendRule;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.ui.startup.AddNewCardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendState;

/**
 * Sign-up jobs from the card-number screen (as Login's New user and What's New's Add card open it)
 * against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void newParentRegistersAndTheNicknameIsStored() {
        // This card is added to the backend state so the card-number screen accepts its PAN and
        // the authentication step can match its CVV, SSN digits and birth date.
        BackendState.Card card = new BackendState.Card();
        card.adminNumber = "12105190";
        card.pan = "4514000000003007";
        card.cvv2 = "567";
        card.firstName = "Robin";
        card.lastName = "Hale";
        card.dob = "1980-05-20";
        card.ssn4 = "2468";
        card.cardType = "0";
        backend.state().cards.put(card.adminNumber, card);

        // The account-type prompt's first button leads to parent authentication; the teen test
        // below takes the second button to child authentication.
        AppDriver app = throughNickname(card.pan, "Robin", "Secret12", AccountTypePromptActivity.class);
        app.tap("alert_button_0");
        assertTrue(app.current() instanceof ParentAuthenticationActivity);
        app.type("cvv", "567").type("last4ssn", "2468").tap("dob");
        // Tapping the dob field opens a DatePickerDialog, which the shadow returns as the latest
        // dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 shows as 05 in the field checked below.
        picker.updateDate(1980, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // follow() lets the picker's callback write the field before it is read.
        app.follow();
        assertEquals("05/20/1980", ((TextView) app.view("dob")).getText().toString());
        app.tap("btnSubmit");

        assertTrue(app.waitFor(() -> alertShowing()));
        app.tap("alert_button_0");
        // The class is matched by simple-name prefix, so any activity whose name starts with
        // HomeActivity passes.
        assertTrue(app.waitFor(() -> app.current().getClass().getSimpleName().startsWith("HomeActivity")));
        // The saved user name is the one the backend assigned for this card, not the nickname
        // typed during sign-up.
        assertEquals("u12105190", UserModuleManager.getInstance(RuntimeEnvironment.getApplication()).getUser("Robin").userName);
    }

    @Test
    public void aBadCvvIsRefusedWithItsMessage() {
        AppDriver app = throughNickname("4514000000001027", "Sam", "Teen4567", AccountTypePromptActivity.class);
        app.tap("alert_button_1");
        assertTrue(app.current() instanceof ChildAuthenticationActivity);
        // A CVV that does not match the card's makes the backend refuse, and the alert shows its
        // message text as given.
        app.type("cvv", "999");
        ((TextView) app.view("dob")).setText("09/15/2010");
        app.tap("btnSubmit");

        assertTrue(app.waitFor(() -> alertShowing()));
        assertEquals("The card information does not match our records.",
                ((TextView) app.view("alert_message")).getText().toString());
        // The card's user stays null in the backend state, so the refused attempt created no
        // account.
        assertNull(backend.state().cards.get("12105163").user);
    }

    @Test
    public void anUnknownCardOpensAccountRequired() {
        AppDriver app = AppDriver.launch(AddNewCardActivity.class);
        // A PAN that no card in the backend state has leads to the account-required screen instead
        // of the terms.
        app.type("txtCardNumber", "4514000000009999").tap("btnSubmit");
        assertTrue(app.waitFor(() -> app.current() instanceof AccountRequiredActivity));
    }

    @Test
    public void aGprCardVerifiesWithItsSsn() {
        AppDriver app = throughNickname("4514000000002009", "Jordan", "Gpr1234", CardVerifyActivity.class);
        // This card goes from the nickname step straight to card verification, which asks only for
        // the last four SSN digits.
        app.type("last4ssn", "5678").tap("btnContinue");

        assertTrue(app.waitFor(() -> alertShowing()));
        app.tap("alert_button_0");
        assertTrue(app.waitFor(() -> app.current().getClass().getSimpleName().startsWith("HomeActivity")));
        assertEquals("jordan.reed", UserModuleManager.getInstance(RuntimeEnvironment.getApplication()).getUser("Jordan").userName);
    }

    /** Card number, terms, then nickname and password, up to the screen that follows them. */
    private static AppDriver throughNickname(String pan, String nickname, String password, Class<?> then) {
        AppDriver app = AppDriver.launch(AddNewCardActivity.class);
        app.type("txtCardNumber", pan).tap("btnSubmit");
        assertTrue(app.waitFor(() -> app.current() instanceof TermsActivity));
        app.tap("button_agree");
        app.type("nickname", nickname).type("password", password).type("confirm", password).tap("btnContinue");
        // The screen dump is the failure message, so a wrong next screen shows what was on screen
        // instead.
        assertTrue(app.screen(), then.isInstance(app.current()));
        return app;
    }

    private static boolean alertShowing() {
        // The instanceof check keeps the date picker or any other dialog from counting as the
        // alert.
        return ShadowDialog.getLatestDialog() instanceof CustomAlertDialog && ShadowDialog.getLatestDialog().isShowing();
    }
}
