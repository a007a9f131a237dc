/*
 * Attribute key names for the transaction detail event, with enums that label posting status and
 * transaction kind for the Status and Transaction_Type values.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeTransactionDetail {
	public enum StatusType {
		POSTED( "Posted" ),
		NOT_POSTED( "Not posted" );

		private String stringValue;

		StatusType( String toString ) {
			stringValue = toString;
		}

		/**
		 * NOT_POSTED prints "Not posted", the label rather than the name.
		 */
		public String toString() {
			return stringValue;
		}
	}

	public enum TransactionType {
		RELOAD( "Reload" ),
		OTHER( "Other" );

		private String stringValue;

		TransactionType( String toString ) {
			stringValue = toString;
		}

		/**
		 * Any transaction other than a reload is reported under the single OTHER label.
		 */
		public String toString() {
			return stringValue;
		}
	}

	public static final String Transaction_Type = "Transaction type";
	public static final String Amount_Total = "Amount total";
	public static final String Status = "Status";
	public static final String Time_Viewing_Item = "Time viewing item";
	public static final String Social_Media_Share = "Social media share";
}
