/*
 * Logs in through the login screen against the test backend and checks the home screen: the
 * balance and its refresh, switching cards, cropping a profile photo, reload pages, account-page
 * links, fling gestures and the double-back exit. Two accounts are used: a GPR card user whose
 * login opens HomeActivityExtended, and a parent with two teen cards whose login opens
 * HomeActivity. The static helpers login, text and txn are shared with the history and locator
 * tests, which use the same BackendRule seed. Rows added to backend.state() show only once the
 * screen asks the backend again.
 */
package com.bralevo.app.visabuxx.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralevo.app.visabuxx.AppDriver;
import com.bralevo.app.visabuxx.BackendRule;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.provider.InternalStorageContentProvider;
import com.bralevo.app.visabuxx.ui.locator.LocatorActivity;
import com.bralevo.app.visabuxx.ui.startup.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.Instant;

import stubserver.BackendState;

/**
 * Home screen jobs after a login against the backend replacement: the GPR card (Jordan) opens
 * HomeActivityExtended, the Buxx parent (Dana, two teen cards) opens HomeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** Logs in a user of the seed from a nickname saved on the device and waits for the home screen. */
    public static AppDriver login(String nickname, String userName, String password, String cardType) {
        // Stores the user under the nickname in the local user store first; the login screen is
        // then given only the nickname, so this row is what ties it to userName and cardType.
        UserModuleManager.getInstance(RuntimeEnvironment.getApplication()).add(new UserItem(userName, nickname, "", "", cardType));
        AppDriver app = AppDriver.launch(LoginActivity.class);
        ((TextView) app.view("txtNickname")).setText(nickname);
        app.type("txtPassword", password).tap("btnLogin");
        // Returns only once a HomeActivity is current, and HomeActivityExtended counts as one; a
        // failed login fails the test here.
        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity));
        return app;
    }

    public static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /**
     * Builds a backend transaction row with merchant used as description too; the amount is parsed
     * from a decimal string, so "-10.00" is a ten-dollar debit.
     */
    public static BackendState.Txn txn(String card, long id, String merchant, String amount, String status, Instant time) {
        BackendState.Txn t = new BackendState.Txn();
        t.transId = id;
        t.card = card;
        t.merchant = merchant;
        t.description = merchant;
        t.category = "other";
        t.type = "Purchase";
        t.status = status;
        t.amount = new BigDecimal(amount);
        t.time = time;
        return t;
    }

    @Test
    public void theBalanceComesFromTheServerAndATapRefreshesIt() {
        AppDriver app = login("Jordan", "jordan.reed", "Gpr1234", "10");
        assertEquals(HomeActivityExtended.class, app.current().getClass());
        assertEquals("Jordan Reed", text(app, "title"));
        // The seed's balance and current balance differ by 9.50; a posted 10.00 debit lowers both,
        // from 248.40 to 238.40 and from 257.90 to 247.90.
        assertTrue(app.waitFor(() -> text(app, "balance").equals("$248.40")));
        assertEquals("Current balance: $257.90", text(app, "currentBalance"));

        // The new row goes straight into the backend state and shows only after the balance tap
        // asks the server again.
        backend.state().cards.get("12105170").txns.add(txn("12105170", 900001, "Book Store", "-10.00", "Posted", Instant.now()));
        app.tap("balance");
        assertTrue(app.waitFor(() -> text(app, "balance").equals("$238.40")));
        assertEquals("Current balance: $247.90", text(app, "currentBalance"));
    }

    @Test
    public void aCardPickShowsThatCardsBalanceAndHistory() {
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        assertEquals("Alex Parker", text(app, "title"));
        assertTrue(app.waitFor(() -> text(app, "balance").equals("$52.92")));

        app.tap("title_layout");
        // The spinner id is looked up by name at run time from the current activity's package.
        Spinner cards = (Spinner) app.view("title_layout").findViewById(app.current().getResources().getIdentifier("dropdown_spinner", "id", app.current().getPackageName()));
        // Each entry is the first name and the balance separated by three spaces; index 1 is the
        // second card.
        assertEquals("Sam   $14.01", cards.getAdapter().getItem(1));
        cards.setSelection(1);
        assertTrue(app.waitFor(() -> text(app, "balance").equals("$14.01")));
        assertEquals("Sam Parker", text(app, "title"));
        assertEquals("Current balance: $14.01", text(app, "currentBalance"));
        // The history follows the picked card: a row of the second card appears and a row of the
        // first is gone.
        assertTrue(app.waitFor(() -> app.screen().contains("Apple iTunes") && !app.screen().contains("Chipotle")));
    }

    @Test
    public void aTakenPhotoIsCroppedAndShownAsTheAvatar() throws Exception {
        AppDriver app = login("Jordan", "jordan.reed", "Gpr1234", "10");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = (HomeActivity) app.current();
        // Page 2 of the pager holds the profile image; idling 400 ms lets the page change settle
        // before the taps.
        home.mViewPager.setCurrentItem(2);
        app.idleFor(400).tap("imageProfile").tap("Take photo");

        // The camera intent carries the output Uri where the app looks for the photo, and the test
        // writes a 60 by 40 PNG there in the camera's place.
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK comes with no data intent, as from a camera that wrote to EXTRA_OUTPUT.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        // follow moves to the crop screen, and Save must return to this same home instance.
        app.follow().tap("Save");

        assertTrue(app.current() == home);
        Bitmap avatar = ((BitmapDrawable) ((ImageView) app.view("imageProfile")).getDrawable()).getBitmap();
        // The 60 by 40 photo comes back 40 by 40, a square bounded by the shorter side.
        assertEquals(40, avatar.getWidth());
        assertEquals(40, avatar.getHeight());
        assertEquals("Jordan", text(app, "txtProfileName"));
    }

    @Test
    public void reloadOptionsOpenTheirPagesAndLinks() {
        AppDriver app = login("Jordan", "jordan.reed", "Gpr1234", "10");
        app.tap("btnReload");
        assertEquals(ReloadActivityExtended.class, app.current().getClass());
        assertEquals("$248.40", text(app, "balance"));

        // button_3 opens the request-funds page for the GPR card; its links are checked by calling
        // the page's client directly.
        app.tap("button_3");
        assertEquals(ReloadDetailActivityExtended.class, app.current().getClass());
        WebView page = (WebView) app.view("reload_info");
        assertEquals("file:///android_asset/reload_requestfunds_gpr.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:18005550199");
        // A tel link starts an activity whose data is that same tel Uri.
        assertEquals(Uri.parse("tel:18005550199"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/locations");
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other links open a web screen with the URL in an extra and ReloadTypeTag set to 3,
        // matching button_3.
        assertEquals("https://example.com/locations", web.getStringExtra("com.bralevo.app.visabuxx.WebURL"));
        assertEquals(3, web.getIntExtra("ReloadTypeTag", -1));
    }

    @Test
    public void theAccountPageAndTheBalanceHelpOpenTheirScreens() {
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        app.view("help_balance").performClick();
        // Only the class's simple name is compared; the regex strips everything up to the last
        // dot.
        assertEquals("HelpActivity", started.getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));

        ((HomeActivity) app.current()).mViewPager.setCurrentItem(2);
        app.idleFor(400);
        String[][] entries = {{"help_center", "HelpActivity"}, {"settings", "SettingsActivity"},
                {"change_password", "ChangePasswordActivity"}, {"remove_account", "RemoveAccountListActivity"}};
        for (String[] entry : entries) {
            app.view(entry[0]).performClick();
            Intent next = started.getNextStartedActivity();
            assertEquals(entry[1], next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            if (entry[0].equals("settings")) {
                // Settings receives the current card's index, 0 for the first card after login.
                assertEquals(0, next.getIntExtra("CardSelectIndexTag", -1));
            }
        }
    }

    @Test
    public void anUpwardFlingLiftsTheHistoryPageAndOnTheLocatorPageOpensTheFullLocator() {
        AppDriver app = login("Dana", "dana.parker", "Parent1", "0");
        HomeActivity home = (HomeActivity) app.current();
        // Down at y 500 and up at y 300 is an upward move, and velocityY -900 makes it an upward
        // fling.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0);
        MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0);
        assertTrue(home.onFling(down, up, 0, -900));
        app.idleFor(400);
        // swipedUp is set by the upward fling and cleared by the reversed pair with positive
        // velocity; the idles let each animation finish.
        assertTrue(home.swipedUp);
        assertTrue(home.onFling(up, down, 0, 900));
        app.idleFor(400);
        assertFalse(home.swipedUp);

        home.mViewPager.setCurrentItem(0);
        app.idleFor(400);
        // On the locator page, item 0, the same upward fling opens the full locator instead of
        // lifting the history page.
        assertTrue(home.onFling(down, up, 0, -900));
        app.follow();
        assertEquals(LocatorActivity.class, app.current().getClass());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        AppDriver app = login("Jordan", "jordan.reed", "Gpr1234", "10");
        Activity home = app.current();
        home.onBackPressed();
        // The first back only shows the toast; a back 2.1 seconds later counts as a new first
        // press, so only the third back, inside the window, finishes the screen.
        assertEquals("Press back button again to exit the app.", ShadowToast.getTextOfLatestToast());
        app.idleFor(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
