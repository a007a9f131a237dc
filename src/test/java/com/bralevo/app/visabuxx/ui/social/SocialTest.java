/*
 * Tests sharing a purchase or the app and the parent's sharing permission for a teen, using the
 * backend state and Robolectric shadows to see what would leave the app. openPurchase opens a
 * purchase's detail screen from a hand-built Transaction, and showAccountPage moves the home pager
 * to the page that has the settings and share buttons. Assertions read the backend's social flag
 * and push messages, the screen dump, and the intents and toasts captured by the shadows.
 */
package com.bralevo.app.visabuxx.ui.social;

import static com.bralevo.app.visabuxx.ui.home.HomeTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.bralevo.app.visabuxx.AppDriver;
import com.bralevo.app.visabuxx.BackendRule;
import com.bralevo.app.visabuxx.ui.history.HistoryDetailActivity;
import com.bralevo.app.visabuxx.webservice.model.Transaction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.BackendState;

/**
 * Sharing a purchase or the app, and the parent's permission for a teen to share, against the
 * backend replacement and the Facebook stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * The text the detail screen builds from the merchant and address set in openPurchase; the
     * sharing assertions compare against it.
     */
    private static final String SHARE_TEXT = "I just used my Buxx card at Chipotle, Denver, CO.";

    @Rule
    public BackendRule backend = new BackendRule();

    /** Opens a purchase's detail as the history list does. */
    private static Activity openPurchase(AppDriver app) {
        // The detail screen reads the Transaction from the "TransactionItemTag" extra, so these
        // fields are all it has to show and share.
        Transaction t = new Transaction("CHIPOTLE 1249", "-8.50");
        t.merchant = "Chipotle";
        t.address = "Denver, CO";
        t.status = "Posted";
        t.category = "food";
        t.type = "Purchase";
        t.time = "12/01/2026 12:30:00 PM";
        app.start(new Intent(app.current(), HistoryDetailActivity.class).putExtra("TransactionItemTag", t));
        return app.current();
    }

    private static void showAccountPage(AppDriver app) {
        ((ViewPager) app.view("pager")).setCurrentItem(2);
        // The 400 ms idle lets the page change finish before buttons on it are tapped.
        app.idleFor(400);
    }

    @Test
    public void aParentsToggleChangesTheFlagOnTheServer() {
        // The teen's card starts with sharing allowed, so the parent's toggle should load checked;
        // waitFor allows for the state arriving after the screen opens.
        BackendState.Card alex = backend.state().cards.get("12105162");
        alex.social = true;
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        showAccountPage(app);
        app.tap("settings").tap("social_networking");
        assertTrue(app.current() instanceof ParentSocialSetupActivity);
        ToggleButton toggle = (ToggleButton) app.view("tglSocial");
        assertTrue(app.waitFor(toggle::isChecked));

        app.tap("tglSocial");
        // The tap turns the flag off on the server; follow() then lets the screen catch up before
        // the toggle itself is checked.
        assertTrue(app.waitFor(() -> !alex.social));
        app.follow();
        assertFalse(toggle.isChecked());
    }

    @Test
    public void aTeenWithSharingOffIsOfferedTheRequestThatReachesTheParent() {
        AppDriver app = login("Alex", "alex.parker", "Teen123", "1");
        openPurchase(app);
        app.tap("btnFacebook");
        // With sharing not allowed, the share button offers to ask the parent instead of posting.
        assertTrue(app.waitFor(() -> app.screen().contains("Ask your parent to turn it on?")));

        app.tap("Yes");
        assertTrue(app.current() instanceof ChildSocialRequestActivity);
        app.type("message", "Please?").tap("button_2");
        assertTrue(app.waitFor(() -> app.current() instanceof ChildSocialRequestDeliveredActivity));
        // The request reaches the backend as a push message to the parent's card, with the teen's
        // nickname and the typed message joined into one text.
        BackendState.PushMessage sent = backend.state().pushMessages.get(0);
        assertEquals("12105161", sent.toCard);
        assertEquals("Alex asks for permission to share on social networks. Please?", sent.content);

        app.tap("btnDone");
        assertTrue(app.current() instanceof HistoryDetailActivity);
    }

    @Test
    public void aTeenWithSharingOnPostsOnFacebookAndSeesThePostId() {
        backend.state().cards.get("12105162").social = true;
        AppDriver app = login("Alex", "alex.parker", "Teen123", "1");
        openPurchase(app);
        app.tap("btnFacebook");
        // With sharing allowed the share editor opens filled with the purchase text.
        assertTrue(app.waitFor(() -> app.screen().contains("share_edit: " + SHARE_TEXT)));

        app.tap("alert_button_0");
        assertTrue(app.waitFor(() -> app.screen().contains("Posted successfully.")));
        // (?s) lets .* cross lines, the dots in the share text are escaped, and the post id must
        // be the account number, an underscore and digits.
        assertTrue(app.screen(), app.screen().matches("(?s).*Posted successfully\\. " + SHARE_TEXT.replace(".", "\\.")
                + "100000000000001_\\d+\\n.*"));
    }

    @Test
    public void twitterWithoutItsAppOpensTheWebIntent() {
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        showAccountPage(app);
        app.view("btnTwitter").performClick();
        // Idling the main looper runs the click's work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With no app installed for it, the button opens a web intent with empty text and shows a
        // toast.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=", web.getDataString());
        assertEquals("Twitter app isn't found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void instagramGetsThePurchaseTextWithThePickedImage() throws Exception {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Registering this package with the shadow package manager makes the app find the
        // Instagram app installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        Activity detail = openPurchase(app);
        app.tap("btnInstagram");
        View choose = app.view("Choose from gallery");
        ((ListView) choose.getParent()).performItemClick(choose, 1, 1);

        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File image = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 8×8 PNG is written so the picked Uri points at an image that can be decoded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeding the picked image back as the result starts the share intent checked below.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals(SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }
}
