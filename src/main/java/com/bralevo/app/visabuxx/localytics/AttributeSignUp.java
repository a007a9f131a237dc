/*
 * Attribute key names for the sign up event, with a UserType enum giving the readable label for
 * the User_Type value.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeSignUp {
	public enum UserType {
		PARENT( "Parent" ),
		CARDHOLDER( "Cardholder" );

		private String stringValue;

		UserType( String toString ) {
			stringValue = toString;
		}

		/**
		 * Returns the label, so CARDHOLDER prints "Cardholder".
		 */
		public String toString() {
			return stringValue;
		}
	}

	public static final String User_Type = "User type";
	public static final String Password_Reset_Success = "Password reset success";
	public static final String Invalid_Info = "Invalid info";
	public static final String Password_Valid = "Password valid";
	public static final String Time_At_Sign_Up_Success = "Time at sign up success";
}
