/*
 * Registers the device for push messages through Google Play services and GoogleCloudMessaging,
 * and records the result in private preferences. registerDevice stores the user name first because
 * checkPlayServices refuses an empty user. If that check passes, it gets a GCM instance, and since
 * getRegistrationId returns an empty string, it starts a background registration. That task calls
 * gcm.register, notifies the listener, then stores the ID, the user name and the app version.
 * clearRegister blanks those same three entries. The listener callback runs on the background
 * thread before the ID is saved.
 */
package com.bralevo.app.visabuxx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.startup.LoginActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class PushHelper {
	/**
	 * Passed to gcm.register and used as the start of the address in sendMessage.
	 */
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	GoogleCloudMessaging gcm;
	/**
	 * Incremented for each sent message, so message IDs are unique within this helper.
	 */
	AtomicInteger msgId = new AtomicInteger();	
	/**
	 * Null before registerDevice runs, then "" until the background registration sets the returned
	 * ID.
	 */
	String regid;
	String userName;	
	
	ActivityBase activity;
	
    private final static String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id";
    
	private static final String PROPERTY_REG_USER = "registration_user";
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Request code passed to the Play services error dialog, so the activity can tell which
     * request its result belongs to.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    
    private PushHelperListener listener;
	
	public PushHelper(ActivityBase activity, PushHelperListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}
	
	public void registerDevice(String userName)
	{
		// Must be set before checkPlayServices runs, because that check returns false for a null
		// or empty user name.
		this.userName = userName;
		if(checkPlayServices())
		{
			gcm = GoogleCloudMessaging.getInstance(activity);
			regid = getRegistrationId(activity.getApplicationContext());
			
			// getRegistrationId returns "", so this branch runs on every call that passes the
			// services check.
			if(regid.isEmpty())
			{
				this.registerInBackground();
			}	
		}
		else
		{
			DebugLogUtil.debug("checkPlayServices return false");
		}
	}
	
	public void clearRegister()
	{
		// Resets the same keys that storeRegistrationId writes, to "" and 0, in the preferences
		// file named after LoginActivity.
		final SharedPreferences prefs = getGcmPreferences(activity.getApplicationContext());
		DebugLogUtil.debug("clear register ");
		SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, "");
        editor.putInt(PROPERTY_APP_VERSION, 0);
        editor.putString(PROPERTY_REG_USER, "");
        editor.commit();
	}
	
	public boolean checkPlayServices() {
		boolean pass = true;
		
		// Checked before Play services, so a missing user never triggers the error dialog.
		if(userName == null || userName.length() == 0)
		{
			return false;
		}
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
		if (resultCode != ConnectionResult.SUCCESS) {
			// Recoverable problems, such as an outdated services app, show the platform's
			// resolution dialog on the activity; other problems are only logged. In both cases the
			// method returns false.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				DebugLogUtil.debug("This device is not supported.");
			}
			pass = false;
		}
		return pass;
	}
	
	//Test method different messages; action
	 @Deprecated
	 public String sendMessage(String text)
	 {
		String message;
		try {
        	
        	Bundle data = new Bundle();
        	data.putString("my_message", text);
        	data.putString("my_action","com.bralevo.app.navybuxx.ECHO_NOW");
            // incrementAndGet makes the first ID "1".
            String id = Integer.toString(msgId.incrementAndGet());
            // The recipient address is the sender ID joined to a fixed suffix.
            gcm.send(SENDER_ID + "@com.bralevo.app.navybuxx", id, data);
            message = "Sent message";
        } catch (IOException ex) {
            message = "Error :" + ex.getMessage();
        }
		
		return message;
	 }
	
    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     * 
     * @param context
     *            application's context.
     * @param regId
     *            registration ID
     */
	private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        DebugLogUtil.debug("Saving regId on app version " + appVersion);
        DebugLogUtil.debug("regId saved");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        // Records the user the ID was saved for, or "" when Globals has no user.
        editor.putString(PROPERTY_REG_USER,Globals.getUser() != null?Globals.getUser().userName:"");
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }
	
	private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
        @Override
            protected String doInBackground(Void... params) {
            String msg = "";
            try
            {
	            	if (gcm == null)
	            	{
		            	gcm = GoogleCloudMessaging.getInstance(activity.getApplicationContext());
	            	}
	            	// Blocking network call, made on the AsyncTask worker thread.
	            	regid = gcm.register(SENDER_ID);
	                msg = "Device registered";
	                if(listener != null)
	                {
	                	// regid is already set at this point, but the preferences are written only
	                	// after this callback returns.
	                	listener.DeviceRegisterSuccessCallBack();
	                }
	                // Persist the regID.
	                storeRegistrationId(activity.getApplicationContext(), regid);
            } catch (IOException ex) {
                // A failed registration only produces a log message in onPostExecute; the listener
                // is not called.
                msg = "Error :" + ex.getMessage();
            }
            return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            	// Runs on the main thread and only logs the outcome string.
            	DebugLogUtil.debug(msg + "\n"); 
            }
        }.execute(null, null, null);
    }
	
    /*
     * Retrieves the app version code
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package is rethrown as an unchecked exception.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    /**
     * Returns an empty string so that the device always registers again.
     * 
     * @param context
     *            application's context.
     * @return an empty string.
     */
    private String getRegistrationId(Context context) {
        return "";
    }
    
    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        // The file is named after LoginActivity's simple class name, so renaming that class
        // changes which file these entries live in.
        return  activity.getSharedPreferences(LoginActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
    
    public String getRegId()
    {
    	return this.regid;
    }
    
    public interface PushHelperListener
    {
    	/**
    	 * Called from the background registration thread, not the main thread.
    	 */
    	public void DeviceRegisterSuccessCallBack();
    }
}
