/*
 * Handles each incoming push intent on the IntentService worker thread. When an activity stored in
 * Globals.currentActivity is in the foreground and the payload carries a "message" string, the
 * text is shown as an in-app alert. Otherwise the message type decides whether a system
 * notification is posted through sendNotification. Once handling finishes, the wakeful intent is
 * completed so that the wake lock held for it by GcmBroadcastReceiver is released.
 */
package com.bralevo.app.visabuxx;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.startup.NotificationSplashActivity;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	/**
	 * Every notification uses this single id, so a new one replaces the previous one instead of
	 * stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public GcmIntentService() {
        super("VisaBuxxPushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With an empty bundle nothing is shown, but the wake lock is still released at the end.
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; message types not
             * handled here are ignored.
             * */
            if (Globals.currentActivity != null && Globals.currentActivity.isInForeGround() && extras.getString("message") != null) {
            	String message = extras.getString("message");
            	// Each line break is doubled, so "a\nb" becomes "a\n\nb" and the alert puts a
            	// blank line between lines.
            	message = message.replace("\n", "\n\n");
            	
            	Globals.currentActivity.showAlert(Globals.currentActivity, Globals.currentActivity.getResources().getString(R.string.notification), message);
             }
            else {
	            // This branch runs when no activity is in the foreground or the payload has no
	            // message; message types other than these three are ignored.
	            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
	            sendNotification("Send error: " + extras.toString());
	            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
	            sendNotification("Deleted messages on server: " + extras.toString());	
	            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
	                // Post notification of received message.
	                sendNotification(extras.getString("message"));
                    // For a normal message the notification text is the "message" extra itself,
                    // and the full bundle is only written to the debug log.
                    DebugLogUtil.debug("Received: " + extras.toString());
	            }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
 // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens NotificationSplashActivity, and setAutoCancel removes the
        // notification once it has been tapped.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, NotificationSplashActivity.class), 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(msg))
                .setContentText(msg)
                .setAutoCancel(true);
        
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The "Checkbox" preference defaults to true, so the LED stays on unless that preference
        // has been stored as false.
        boolean ledEnabled = sharedPref.getBoolean("Checkbox", true);
       
        if (ledEnabled) {
        	// The light blinks for 2000 ms and then stays off for 10000 ms in each cycle.
        	mBuilder.setLights(getResources().getColor(R.color.light_blue), 2000, 10000);            	
        }
        
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
