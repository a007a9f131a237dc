/*
 * Holds attribute key names for the reload viewed event, plus four boolean flags, one per reload
 * option, that callers set and read back unchanged. The flags start false, and this class never
 * converts them to attribute strings.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeReloadViewed {
	public static final String Visa_ReadyLink = "Visa ReadyLink";
	public static final String Credit = "Credit";
	public static final String Debit = "Debit";
	public static final String Request_Funds = "Request Funds";
	
	private boolean bReadyLink;
	private boolean bCredit;
	private boolean bDebit;
	private boolean bRequestFunds;
	
	public void setReadyLinkViewed( boolean viewed ) {
		bReadyLink = viewed;
	}
	
	/**
	 * Returns a boolean, which must be turned into a string before it can go into the Map<String,
	 * String> passed to LocalyticsHelper.tag.
	 */
	public boolean getReadyLinkViewed() {
		return bReadyLink;
	}
	
	public void setCreditViewed( boolean viewed ) {
		bCredit = viewed;
	}
	
	public boolean getCreditViewed() {
		return bCredit;
	}
	
	public void setDebitViewed( boolean viewed ) {
		bDebit = viewed;
	}
	
	public boolean getDebitViewed() {
		return bDebit;
	}
	
	public void setRequestFundsViewed( boolean viewed ) {
		bRequestFunds = viewed;
	}
	
	public boolean getRequestFundsViewed() {
		return bRequestFunds;
	}
}
