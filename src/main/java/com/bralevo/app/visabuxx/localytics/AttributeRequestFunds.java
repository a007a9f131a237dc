/*
 * Attribute key names for the request funds event, with an enum whose toString gives the label for
 * the Request_Platform value.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeRequestFunds {
	public enum RequestPlatformType {
		EMAIL( "Email" ),
		TEXT( "Text" ),
		APP_NOTIFICATION( "App Notification" );

		private String stringValue;

		RequestPlatformType( String toString ) {
			stringValue = toString;
		}

		/**
		 * Overrides toString so APP_NOTIFICATION prints "App Notification".
		 */
		public String toString() {
			return stringValue;
		}
	}

	public static final String Request_Platform = "Request platform";
	public static final String Amount_Entered = "Amount entered";
	public static final String Message_Entered = "Message entered";
	public static final String Validation_Success = "Validation success";
	public static final String Time_Viewing_Item = "Time viewing item";
}
