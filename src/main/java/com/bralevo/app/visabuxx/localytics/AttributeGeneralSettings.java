/*
 * Attribute key names for the general settings event, covering card suspension, password changes
 * and account removal.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeGeneralSettings {
	public static final String Card_Suspended = "Card suspended";
	public static final String Password_Changed = "Password changed";
	public static final String Password_Invalid = "Password invalid";
	public static final String Account_Remove_Viewed = "Account remove viewed";
	public static final String Account_Remove_Success = "Account remove success";
}
