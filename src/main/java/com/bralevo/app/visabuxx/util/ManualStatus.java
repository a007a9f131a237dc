/*
 * Maps card status codes to display labels. Each constant pairs a label, returned by toString and
 * getValue, with an integer code. getEnum matches the text form of that integer, not the label, so
 * "3" yields SUSPENDED while "Suspended" yields NOT_APPLICABLE. Unknown keys and null also yield
 * NOT_APPLICABLE.
 */
package com.bralevo.app.visabuxx.util;

public enum ManualStatus 
{
	NOT_APPLICABLE("Not Applicable",-1),
	ACTIVE("Active",0),
	PENDING("Pending Card Issuance",1),
	CARD_ISSUED("Card Issued",2),
	SUSPENDED("Suspended",3),
	ADMINISTRATIVE_SUSPENDED("Administrative Suspended",4),
	LOST_CARD("Lost Card",5),
	STOLEN_CARD("Stolen Card",6),
	EXPIRED_CARD("Expired Card",7),
	PENDING_ACCOUNT_CLOSURE("Pending Account Closure",8),
	CLOSED("Closed",9),
	CLOSED_FOR_FRAUD("Closed for Fraud",10),
	RETURNED("Returned/Undeliverable",11),
	RESEARCH_REQUIRED("Research Required",12);

	private String stringValue;
	private int intValue;
	private ManualStatus(String toString, int value)
	{
		stringValue = toString;
		intValue = value;
	}
	
	public String getValue()
	{
		return this.stringValue;
	}

	@Override
	public String toString(){
		return this.stringValue;
	}
	public int getInt()
	{
		return this.intValue;
	}
	
	public static ManualStatus getEnum(String key)
	{
		if(key != null)
		{
			for (ManualStatus e : ManualStatus.values())
	        {
				// Ignoring case has no effect on digits; a key with spaces, such as " 3", does not
				// match any code.
				if(key.equalsIgnoreCase(String.valueOf(e.getInt())))
	            {
	                return e;
	            }
	        }
		}
		
		return NOT_APPLICABLE;
	}
}
