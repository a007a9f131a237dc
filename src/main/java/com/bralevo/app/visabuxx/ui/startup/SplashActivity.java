/*
 * Launcher splash screen. It resets the theme to default before creation, logs an app-launched
 * analytics event for a tapped icon, marks the app started and shows the splash layout. After
 * SPLASH_SECOND seconds, checkAppUser finishes it and calls the inherited showLogin. Status-change
 * receiver registration is overridden to do nothing.
 */
package com.bralevo.app.visabuxx.ui.startup;

import android.os.Bundle;
import android.os.Handler;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.localytics.AttributeAppLaunched;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ThemesSetting;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;

public class SplashActivity extends ActivityBase{
	/**
	 * Delay in seconds, passed to postDelayed as 2000 ms.
	 */
	public static final int SPLASH_SECOND = 2;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

		Globals.setThemeOption(ThemesSetting.THEME_DEFAULT);
        super.onCreate(savedInstanceState);

		llEventAppLaunched(WebServiceHelper.getToken(), AttributeAppLaunched.MechanismType.TAPPED_ICON);

		Globals.AppStarted = true;
        setContentView(R.layout.activity_splash);
        // Created in onCreate on the main thread, this Handler runs the posted runnable on the UI
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new SplashHandler(), SPLASH_SECOND * 1000);
    }
    
    @Override
    protected void registerStatusChangeReceiver() {
        return;
    }
    
    class SplashHandler implements Runnable {
		public void run() {
			checkAppUser();
		}
	}

	protected void showLogin(){
		showLogin(this);
	}
	
	/**
	 * finish() only schedules destruction, so showLogin(this) still runs afterwards.
	 */
	protected void checkAppUser() {
		finish();
		showLogin();
	}
}
