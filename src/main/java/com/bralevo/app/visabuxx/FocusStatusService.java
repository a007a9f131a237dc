/*
 * Tracks whether the screen is on by keeping a shared boolean preference and broadcasting a
 * focus-changed intent on each change. onCreate builds the reusable intent and the preference
 * editor before its first onFocus call, because onFocus and onUnfocus both write through them. It
 * then registers a receiver for screen on and off events. Unbinding marks the app unfocused and
 * unregisters that receiver, and clients reach the running instance through LocalBinder.
 */
package com.bralevo.app.visabuxx;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;

/**
 * Service used to detect the status of the screen. If active it sends a broadcast sets a preference;
 * otherwise it broadcasts not active and sets the preferred state.
 *
 */
public class FocusStatusService extends Service {

    protected SharedPreferences mPref;
    protected SharedPreferences.Editor mPrefEditor;

    protected Intent mFocusIntent;

    /**
     * Only the screen on and screen off actions are acted on; any other action falls through and
     * does nothing.
     */
    private BroadcastReceiver screenStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                onFocus();

            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            	
            	// Turning the screen off also resets Globals.waitExternal, while turning it on
            	// leaves that flag unchanged.
            	Globals.waitExternal = false;
                onUnfocus();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // One intent instance is reused for every broadcast, and its focus extra is overwritten
        // each time, so each broadcast carries only the latest state.
        mFocusIntent = new Intent("com.bralevo.app.navybuxx.FOCUS_CHANGED_ACTION");

        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The editor has to exist before the onFocus call below, which writes through it.
        mPrefEditor = mPref.edit();

        // Mark the app as focused as soon as the service starts
        onFocus();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver is registered after the initial onFocus, so the first broadcast comes from
        // startup rather than from a screen event.
        registerReceiver(screenStatusReceiver, filter);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        onUnfocus();
        try {
            // Unregistering a receiver that is not registered throws, so the failure is logged and
            // the method still returns.
            unregisterReceiver(screenStatusReceiver);
        } catch (Exception exp) {
        	DebugLogUtil.print(exp, exp.getMessage());
        }

        // Returning false means the system will not call onRebind, so a later bind goes through
        // onBind again.
        return false;
    }

    private void onFocus() {
        mPrefEditor.putBoolean("com.bralevo.app.navybuxx.HAS_FOCUS", true);
        // commit writes synchronously, so the stored preference already matches by the time the
        // broadcast below goes out.
        mPrefEditor.commit();
        
        mFocusIntent.putExtra("com.bralevo.app.navybuxx.EXTRA_KEY_HAS_FOCUS", true);
        sendBroadcast(mFocusIntent);
    }

    private void onUnfocus() {
        mPrefEditor.putBoolean("com.bralevo.app.navybuxx.HAS_FOCUS", false);
        mPrefEditor.commit();

        mFocusIntent.putExtra("com.bralevo.app.navybuxx.EXTRA_KEY_HAS_FOCUS", false);
        sendBroadcast(mFocusIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Created along with the service, so onBind always returns the same binder instance.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        FocusStatusService getService() {
            // Return this instance so clients can call public methods
            return FocusStatusService.this;
        }
    }
}
