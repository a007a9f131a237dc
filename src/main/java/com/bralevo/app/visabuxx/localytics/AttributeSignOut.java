/*
 * Attribute key name for the sign out event.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeSignOut {
    public static final String Current_Screen = "Current Screen";
}
