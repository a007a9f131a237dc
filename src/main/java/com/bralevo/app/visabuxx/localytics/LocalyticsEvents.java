/*
 * Event name strings for Localytics event calls; LocalyticsHelper's tagException and tagAppError
 * send App_Exception and App_Error. Most names have an Attribute class in this package holding
 * that event's keys. Some values, such as "Request Funds" and "Send Funds", also appear in
 * LocalyticsScreens as screen names.
 */
package com.bralevo.app.visabuxx.localytics;

public class LocalyticsEvents {
    public static final String Login = "Login";
    public static final String Locator_Summary = "Locator Summary";
    public static final String Photo_Added = "Photo Added";
    public static final String General_Settings = "General Settings";
    public static final String Feature_Used = "Feature Used";
    public static final String Gestures = "Gestures";
    public static final String Help_Center_Summary = "Help Center Summary";
    public static final String Reload_Viewed = "Reload Viewed";
    public static final String Transaction_Detail = "Transaction Detail";
    public static final String Sign_Out = "Sign Out";
    public static final String Social_Media_Share = "Social Media Share";
    public static final String App_Error = "App Error";
    public static final String App_Launched = "App Launched";
    public static final String App_Exception = "App Exception";
    public static final String Sign_Up = "Sign Up";
    public static final String App_Session_Ended = "App Session Ended";
    public static final String Request_Funds = "Request Funds";
    public static final String Send_Funds = "Send Funds";
    public static final String Account_Settings = "Account Settings";
}
