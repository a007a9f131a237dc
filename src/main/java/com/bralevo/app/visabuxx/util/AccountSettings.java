/*
 * Defines account preference flags, each enum constant carrying a fixed integer code that getValue
 * returns.
 */
package com.bralevo.app.visabuxx.util;

/**
 * account setting flag
 */
public class AccountSettings {
	/**
     * Account setting flag 
     */
	
    public enum Preferences {
    	AUTOSIGNIN(1), SAVENICKNAME(2);
    	
        private final int id;
        Preferences(int id) { this.id = id; }
        public int getValue() { return id; }
    };
    
    
}
