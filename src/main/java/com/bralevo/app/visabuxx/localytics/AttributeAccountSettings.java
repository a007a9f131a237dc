/*
 * Holds attribute key names for the account settings event, plus five boolean flags that callers
 * set and read back through matching setter and getter pairs. The flags start false and are only
 * stored here; nothing in this class puts them into an attribute map or sends them.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeAccountSettings {
    public static final String Auto_Login_Enabeled = "Auto login enabled";
    public static final String Social_Networking_Enabled = "Social Networking enabled";
    public static final String Email_Edited = "Email edited";
    public static final String Phone_Number_Edited = "Phone number edited";
    public static final String Address_Edited = "Address edited";

    private boolean bAutoLoginEnabled;
    private boolean bSocialNeworkEnabled;
    private boolean bEmailEdited;
    private boolean bPhoneNumberEdited;
    private boolean bAddressEdited;

    public void setAutoLoginEnabled( boolean enabled ) {
        bAutoLoginEnabled = enabled;
    }

    /**
     * Getters here return raw booleans, so a caller must turn them into strings before putting
     * them into the Map<String, String> that LocalyticsHelper.tag takes.
     */
    public boolean getAutoLoginEnabled() {
        return bAutoLoginEnabled;
    }

    public void setSocialEnabled( boolean enabled ) {
        bSocialNeworkEnabled = enabled;
    }

    public boolean getSocialEnabled() {
        return bSocialNeworkEnabled;
    }

    public void setPhoneEdited( boolean edited ) {
        bPhoneNumberEdited = edited;
    }

    public boolean getPhoneEdited() {
        return bPhoneNumberEdited;
    }

    public void setEmailEdited( boolean edited ) {
        bEmailEdited = edited;
    }

    public boolean getEmailEdited() {
        return bEmailEdited;
    }

    public void setAddressEdited( boolean edited ) {
        bAddressEdited = edited;
    }

    public boolean getAddressEdited() {
        return bAddressEdited;
    }
}
