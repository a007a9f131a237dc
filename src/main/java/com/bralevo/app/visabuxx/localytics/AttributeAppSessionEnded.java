/*
 * Attribute key names for the app session ended event.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeAppSessionEnded {
	public static final String Current_Screen = "Current Screen";
	public static final String User_Logged_In = "User logged in";
}
