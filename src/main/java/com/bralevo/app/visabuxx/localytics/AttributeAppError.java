/*
 * Attribute key names that LocalyticsHelper.tagAppError uses to build the app error event's
 * attribute map.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeAppError {
    public static final String Error_Code = "Error Code";
    public static final String Type = "Type";
    public static final String Current_Screen = "Current Screen";
    public static final String Time_Into_Session = "Time into session";
}
