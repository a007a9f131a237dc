/*
 * Attribute keys for the app launch event, with two enums whose toString gives the readable label
 * for the Mechanism and State values.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeAppLaunched {
	public enum MechanismType {
		TAPPED_ICON( "Tapped Icon" ),
		OPENED_LOCAL_NOTIFICATION( "Opened Local Notification" ),
		OPENED_NOTIFICATION( "Opened Notification" ),
		OPENED_PUSH_NOTIFICATION( "Opened Push Notification" );

		private String stringValue;

		MechanismType( String toString ) {
			stringValue = toString;
		}

		/**
		 * Overrides the default name-based toString, so OPENED_PUSH_NOTIFICATION returns "Opened
		 * Push Notification".
		 */
		public String toString() {
			return stringValue;
		}
	}

	public enum StateType {
		RESUMED( "Resumed" ),
		LAUNCHED( "Launched" );

		private String stringValue;

		StateType( String toString ) {
			stringValue = toString;
		}

		/**
		 * Same label pattern: RESUMED prints "Resumed".
		 */
		public String toString() {
			return stringValue;
		}
	}

	public static final String Mechanism = "Mechanism";
	public static final String State = "State";
	public static final String Wifi_Available = "Wifi Available";
	public static final String User_Signed_In = "User signed in";
}
