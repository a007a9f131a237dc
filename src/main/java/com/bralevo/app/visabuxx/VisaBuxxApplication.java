/*
 * Sets up application-wide state at process start. Debug logging is switched off first for
 * non-debuggable builds, so every later log call follows that setting. The application and its
 * start time are stored in Globals, user nicknames are preloaded from the database, and then
 * Localytics lifecycle callbacks are registered with push enabled. getAppVersion reads the
 * installed versionName, and ApplocaleSettings reads locale codes from resources.
 */
package com.bralevo.app.visabuxx;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.webservice.WebServiceConstants;
import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VisaBuxxApplication extends Application {
	
    @Override
	public void onCreate() {
        // FLAG_DEBUGGABLE is clear in release builds, and in that case the bitwise check turns
        // DebugLogUtil output off.
        if (((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)) {
            DebugLogUtil.debugEnable = false;
        }

        Globals.application = this;
        Globals.appStartDate = new Date();

        DebugLogUtil.debug("<<<<Starting application>>>>", true);
        getNicknameInApp();
        super.onCreate();
        registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(this));
        Localytics.setPushDisabled(false);
        Log.i("DDDDDDDDDD","lib : "+WebServiceConstants.WebHost);
        try{
        	// Only NameNotFoundException is caught here; the key is read from the manifest
        	// meta-data and written to the log.
        	Log.d("visabuxx", getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("LOCALYTICS_APP_KEY"));
        }catch (PackageManager.NameNotFoundException e) {
        	DebugLogUtil.print(e, "Error while acquiring packageInfo");
        }
        
    }

    protected void getNicknameInApp() {
        // The list starts empty, so Globals.nicknameList is never left null if the database read
        // throws.
        Globals.nicknameList = new ArrayList<>();
        try {
            Globals.nicknameList = (ArrayList) UserModuleManager.getInstance(this).getUserNicknameList();
        } catch (Exception e) {
            DebugLogUtil.print(e);
        }
    }

    public String getAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            DebugLogUtil.print(e);
        }
        // An empty string stands for "version unknown" when the package lookup fails.
        return "";
    }

    private class ApplocaleSettings {
        private String language = "";
        private String country = "";

        public ApplocaleSettings() {
            try {
                this.language = getBaseContext().getResources().getString(R.string.locale_language_code);
                this.country = getBaseContext().getResources().getString(R.string.locale_country_code);
                // Only the language falls back to the device locale when its resource is empty;
                // the country keeps whatever the resource holds.
                if (this.language.length() == 0) {
                    this.language = Locale.getDefault().getLanguage();
                }
            } catch (Exception e) {
                DebugLogUtil.print(e);
            }
        }
    }
}
