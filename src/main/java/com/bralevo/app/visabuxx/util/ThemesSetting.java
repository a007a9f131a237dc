/*
 * Keeps the chosen theme in a static field and applies it, with a matching Localytics key, when an
 * activity is created. changeToTheme only records the value, so it must run before
 * onActivityCreateSetTheme, which must run before the activity inflates its views.
 */
package com.bralevo.app.visabuxx.util;

import android.app.Activity;

import com.bralevo.app.navybuxx.R;

public class ThemesSetting {
	
	 public static final int THEME_DEFAULT = 0;
	 public static final int THEME_BUXX = 1;
	 public static final int THEME_GPR = 2;
	 private static int sTheme;

	
	// stores the theme applied by onActivityCreateSetTheme

	
	public static void changeToTheme(Activity activity, int theme)
	{
	    sTheme = theme;   
	    
	}

	public static void onActivityCreateSetTheme(Activity activity)
	{
	    // Any value other than the two named themes, including 0, gets the Commons theme and a
	    // null key.
	    switch (sTheme)
	    {
	    
		    case THEME_BUXX:
		    	Globals.setLocalyticsAppKey("");  		   
		    	activity.setTheme(R.style.Theme_BUXX);
		        break;
		            
		    case THEME_GPR:
		    	Globals.setLocalyticsAppKey("");  		   
		        activity.setTheme(R.style.Theme_GPR);
		        break;
		    
		    default:
		    	Globals.setLocalyticsAppKey(null);
		        activity.setTheme(R.style.Theme_Commons);
		        break;
	    }
	    
	    DebugLogUtil.debug("localytics key: " + Globals.getLocalyticsAppKey());
	    
	}
				

}
