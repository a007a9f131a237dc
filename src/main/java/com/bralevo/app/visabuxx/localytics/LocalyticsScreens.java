/*
 * Screen names in the form LocalyticsHelper.tagScreen sends to Localytics, which accepts any
 * non-empty string; every constant here has a distinct value. Some values, such as "Account
 * Settings", "Send Funds" and "Request Funds", match LocalyticsEvents names. They go through
 * tagScreen rather than tagEvent, so the same text can name both a screen and an event.
 */
package com.bralevo.app.visabuxx.localytics;

public class LocalyticsScreens {
    /**
     * The reported value is "My Profile", not the constant's name, so analytics lists this screen
     * under that text.
     */
    public static final String ACCOUNT_PROFILE = "My Profile";
    public static final String APP_NOTIFICATION = "App Notification";
    public static final String ACCOUNT_REQUIRED = "Account Required";
    public static final String ACCOUNT_SETTINGS = "Account Settings";
    public static final String ACCOUNT_TYPE_PROMPT = "Account Type Prompt";
    public static final String ADD_ACCOUNT = "Add Account";
    public static final String CHANGE_PASSWORD = "Change Password";

    public static final String DISCLAIMER = "Disclaimer";
    /**
     * Reported as "FAQ"; the detail screen uses the separate "FAQ Detail" value.
     */
    public static final String FAQ_LIST = "FAQ";
    public static final String FAQ_DETAIL = "FAQ Detail";
    public static final String HELP = "Help";
    public static final String HISTORY = "History";
    public static final String INFORMATION = "Information";
    public static final String LANDING_SCREEN = "Landing Screen";
    public static final String LOCATOR = "Locator";
    public static final String REGISTER_AUTHENTICATION = "Register Authentication";
    public static final String REGISTER_VERIFICATION = "Register Verification";

    public static final String RELOAD_OPTIONS = "Reload Options";
    public static final String RELOAD_DETAILS = "Reload Details";

    public static final String RESET_PASSWORD_CARD_NUMBER = "Reset Password Card Number";
    public static final String SEND_FUNDS = "Send Funds";
    public static final String SEND_FUNDS_SUCCESS = "Send Funds Success";

    public static final String REQUEST_FUNDS = "Request Funds";

    public static final String ABOUT = "About";
    public static final String SETTINGS = "Settings";
    public static final String SOCIAL_NETWORKING = "Social Networking";
    public static final String SOCIAL_SETUP = "Social Setup";
    public static final String SOCIAL_POSTING = "Social Posting";
    public static final String SOCIAL_REQUEST = "Social Request";
    public static final String SOCIAL_REQUEST_DELIVERED = "Social Request Delivered";
    /**
     * The value is "Add New Card Number", which differs from the shorter constant name and from
     * ADD_ACCOUNT's "Add Account".
     */
    public static final String ADD_NEW_CARD = "Add New Card Number";
    public static final String SUSPEND_CARD = "Suspend Card";
    public static final String SUSPEND_CARD_LIST = "Suspend Card List";
    public static final String SUSPEND_CARD_CONFIRM = "Suspend Card Confirm";
    /**
     * Reported as "Remove Account", without the list suffix in the constant name.
     */
    public static final String REMOVE_ACCOUNT_LIST = "Remove Account";
    public static final String TERMS_CONDITION = "Terms Condition";
    public static final String WHATS_NEW = "Whats New";
    public static final String TRANSACTION_DETAILS = "Transaction Details";
    public static final String WEB_CONTENT = "Web Content";
}
