/*
 * Attribute key names for the send funds event; the last four have the same string values as the
 * matching request funds keys.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeSendFunds {
	public static final String Funding_Card_Type = "Funding Card type";
	public static final String Amount_Entered = "Amount entered";
	public static final String Message_Entered = "Message entered";
	public static final String Validation_Success = "Validation success";
	public static final String Time_Viewing_Item = "Time viewing item";
}
