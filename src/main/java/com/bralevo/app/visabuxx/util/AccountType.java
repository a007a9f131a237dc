/*
 * Enumerates account types, each holding the same numeric code as a string and as an int.
 */
package com.bralevo.app.visabuxx.util;

/**
 * Account Type value object.
 */
public enum AccountType {  
	
	UNKNOWN("-1", -1),PARENT("0", 0), CHILD("1", 1), BUXX("3", 3), GPR_PRIMARY("10", 10), GPR_SECONDARY("11", 11), GPR("9", 9);
	
    private String stringValue;
	private int intValue;
	private AccountType(String s, int i) {
		stringValue = s;
		intValue = i;
	}

	/**
	 * Yields the code, so GPR_PRIMARY prints as "10" rather than as its constant name.
	 */
	public String toString() {
		return stringValue;
	}
	
	public int getInt() {
		return intValue;
	}
}
