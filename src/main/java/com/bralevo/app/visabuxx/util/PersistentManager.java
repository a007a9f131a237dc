/*
 * Thin wrapper over the application's default SharedPreferences for string, boolean and int
 * values, logging each read and write through DebugLogUtil. The getters fetch the preferences
 * again from Globals.application on every call. The setters use the static instance created when
 * the class loads, so Globals.application must be set before this class is first used. Writes use
 * commit, so each setter blocks until the value is stored and returns whether the write succeeded.
 */
package com.bralevo.app.visabuxx.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PersistentManager {

	/**
	 * Shared by all methods; each getter reassigns it before reading.
	 */
	public static SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Globals.application);
        /**
         * Key names exposed for the stored version code and the what's-new flag.
         */
        public static String APP_VERSION_CODE = "navy_buxx_versioncode";
        public static String APP_WHATSNEW_APPLIED = "navy_buxx_whatsnew";
	public static String get(String key)
	{
		DebugLogUtil.debug(String.format("get persistent value, key: %s.",key));
		preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(Globals.application);
		// A missing key reads as "", a value that set(String,String) refuses to store, so "" here
		// means the key was never set.
		String getValue = preferences.getString(key, "");
		
		DebugLogUtil.debug(String.format("get persistent value, key: %s; getValue: %s",key,getValue));
		return getValue;
	}
	
	public static boolean set(String key,String value)
	{
		DebugLogUtil.debug(String.format("Save persistent value, key: %s; value %s",key,value));
		// A null or empty key or value returns false and writes nothing, so this overload cannot
		// clear a stored string.
		if(null == value || value.length()==0 || null == key || key.length()==0)
			return false;
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		boolean result = editor.commit();
		DebugLogUtil.debug(String.format("Save persistent value, key: %s; value %s; result: %s",key,value,result));
		return result;
		
	}
	public static boolean set(String key,boolean value)
	{
		DebugLogUtil.debug(String.format("Save persistent value, key: %s; value %s",key,value));
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		boolean result = editor.commit();
		DebugLogUtil.debug(String.format("Save persistent value, key: %s; value %s; result: %s",key,value,result));
		return result;
	}
	public static int getIntValue(String key)
	{
		DebugLogUtil.debug(String.format("get persistent value, key: %s.",key));
		preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(Globals.application);
		// A missing key reads as 0, which cannot be told apart from a stored 0.
		int getValue = preferences.getInt(key, 0);
		
		DebugLogUtil.debug(String.format("get persistent value, key: %s; getValue: %s",key,getValue));
		return getValue;
	}
	
	public static boolean set(String key,int value)
	{
		DebugLogUtil.debug(String.format("Save persistent value, key: %s; value %s",key,value));
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		boolean result = editor.commit();
		DebugLogUtil.debug(String.format("Save persistent value, key: %s; value %s; result: %s",key,value,result));
		return result;
		
	}
	
	public static boolean getBooleanValue(String key)
	{
		DebugLogUtil.debug(String.format("get persistent value, key: %s.",key));
		preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(Globals.application);
		// A missing key reads as false.
		boolean getValue = preferences.getBoolean(key, false);
		
		DebugLogUtil.debug(String.format("get persistent value, key: %s; getValue: %s",key,getValue));
		return getValue;
	}
}
