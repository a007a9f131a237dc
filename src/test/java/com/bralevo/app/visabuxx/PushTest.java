/*
 * Checks the push path against the backend rule's server. It covers device registration after
 * login and how GcmIntentService turns a delivered message into a notification when no activity is
 * in front, or into an on-screen alert when one is. It also covers the push test screen's send,
 * clear and mail actions, and FocusStatusService's focus flag following screen-on and screen-off
 * broadcasts and unbinding.
 */
package com.bralevo.app.visabuxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;

import com.bralevo.app.visabuxx.ui.extra.PushTestActivity;
import com.bralevo.app.visabuxx.ui.help.HelpActivity;
import com.bralevo.app.visabuxx.ui.home.HomeTest;
import com.bralevo.app.visabuxx.ui.startup.LoginActivity;
import com.bralevo.app.visabuxx.ui.startup.NotificationSplashActivity;
import com.bralevo.app.visabuxx.util.Globals;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** GCM delivers a message: the stand-in broadcasts it, the receiver starts the service, which handles it. */
    private void deliver(String message) throws Exception {
        Bundle data = new Bundle();
        data.putString("message", message);
        GoogleCloudMessaging.getInstance(app).send("YOUR_GCM_SENDER_ID", "1", data);
        // Idling runs the broadcast receiver, which starts the service; the started intent is then
        // taken from Robolectric's record.
        ShadowLooper.idleMainLooper();
        Intent started;
        do { // screens also bind FocusStatusService
            // If no GcmIntentService start was recorded, the record runs out, started becomes null
            // and the test fails with a NullPointerException instead of looping.
            started = shadowOf(app).getNextStartedService();
        } while (!GcmIntentService.class.getName().equals(started.getComponent().getClassName()));
        // onHandleIntent is called directly on the test thread, so the message is fully handled
        // before deliver returns.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void afterLoginTheServerHoldsTheDeviceRegistration() {
        // The registration reaches the server from a worker thread, so the test waits for it
        // before reading it.
        HomeTest.login("Dana", "dana.parker", "Parent1", "0");
        BackendRule.waitFor(() -> !backend.state().pushRegistrations("dana.parker").isEmpty());
        // The registration's accountNo is the login name.
        assertEquals("dana.parker", backend.state().pushRegistrations("dana.parker").get(0).accountNo);
    }

    @Test
    public void aMessageInTheBackgroundIsANotificationWhoseTapOpensTheSplash() throws Exception {
        // With no current activity the same message becomes a notification, not an alert.
        Globals.currentActivity = null;
        deliver("Dad, please give me access!");
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("Dad, please give me access!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent gives the intent inside the notification's PendingIntent, so the tap can
        // be replayed through AppDriver.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationSplashActivity.class.getName(), tap.getComponent().getClassName());
        AppDriver screen = new AppDriver().start(tap);
        assertTrue(screen.current() instanceof NotificationSplashActivity);
        // 2500 ms covers the splash timer, after which the splash has handed over to Login.
        screen.idleFor(2500);
        assertTrue(screen.current() instanceof LoginActivity);
    }

    @Test
    public void aMessageWithTheAppInFrontIsAnAlertOnTheScreen() throws Exception {
        // Help is now in front, so this delivery must show as an alert and post no notification.
        AppDriver screen = AppDriver.launch(HelpActivity.class);
        deliver("line one\nline two");
        screen.follow();
        // view throws if nothing matches, so this call is the assertion: the single newline in the
        // message is shown as a blank line.
        screen.view("line one\n\nline two");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID));

        // a push with no message text still gets its notification
        Intent deleted = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_DELETED);
        // This intent carries no message text and is handed to onHandleIntent directly, without
        // going through deliver.
        Robolectric.buildService(GcmIntentService.class, deleted).create().get().onHandleIntent(deleted);
        assertTrue(shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Deleted messages on server"));
    }

    @Test
    public void thePushTestScreenShowsTheIdSendsThroughTheServerClearsAndMailsTheId() {
        AppDriver screen = HomeTest.login("Alex", "alex.parker", "Teen123", "1");
        screen.start(new Intent(app, PushTestActivity.class));
        // Opening PushTestActivity registers the device; the id the server received must equal the
        // one stored under registration_id in LoginActivity's preferences.
        assertTrue(screen.waitFor(() -> !backend.state().pushRegistrations("alex.parker").isEmpty()));
        String regId = backend.state().pushRegistrations("alex.parker").get(0).deviceToken;
        assertEquals(regId, app.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE)
                .getString("registration_id", null));

        ((EditText) screen.current().findViewById(R.id.content)).setText("Please top up");
        screen.tap("send");
        assertTrue(screen.waitFor(() -> !backend.state().pushMessages.isEmpty()));
        assertEquals("Please top up", backend.state().pushMessages.get(0).content);
        // No card number is typed on the screen, yet the message reaches the server addressed to
        // card 12105161.
        assertEquals("12105161", backend.state().pushMessages.get(0).toCard);
        assertTrue(screen.waitFor(() -> screen.screen().contains("Your message was sent.")));

        // The display shows the stored registration id until clear empties it.
        assertTrue(((TextView) screen.view("display")).getText().toString().startsWith("stored regid:"));
        screen.tap("clear");
        assertEquals("", ((TextView) screen.view("display")).getText().toString());

        // performClick is used instead of tap because tap's follow would take the started intent
        // off Robolectric's queue before the test can read it.
        screen.view("emailId").performClick();
        // The started intent is a chooser; the mail itself is the intent in its EXTRA_INTENT.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(regId, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void focusIsKeptWhileTheScreenIsOnAndLostWhenItGoesOffOrTheAppUnbinds() {
        // Creating the service alone sets the focus flag in the default preferences.
        ServiceController<FocusStatusService> service = Robolectric.buildService(FocusStatusService.class).create();
        String key = "com.bralevo.app.navybuxx.HAS_FOCUS";
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false));

        // Set to true first, so the test can see the screen-off broadcast clear it.
        Globals.waitExternal = true;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, true));
        assertFalse(Globals.waitExternal);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false));

        // After onUnbind the flag drops, and a later screen-on broadcast no longer restores it.
        service.get().onUnbind(new Intent());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, true));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, true));
        assertNotNull(service.get());
    }
}
