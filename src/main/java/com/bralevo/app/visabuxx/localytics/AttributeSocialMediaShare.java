/*
 * Attribute key names for the social media share event, with two enums that give readable labels
 * for the Platform and Audience_Selected values. Both enums have an OTHER entry for choices
 * outside their list.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeSocialMediaShare {
    public enum PlatformType {
        TWIITTER( "Twitter" ),
        FACEBOOK( "Facebook" ),
        EMAIL( "Email" ),
        INSTAGRAM( "Instagram" ),
        GOOLGE_PLUS( "Google+" ),
        OTHER( "Other" );

        private String stringValue;

        PlatformType( String toString ) {
            stringValue = toString;
        }

        /**
         * Returns the display label, not the constant name, so FACEBOOK prints "Facebook" and
         * stored values follow the label text.
         */
        public String toString() {
            return stringValue;
        }
    }

    public enum AudienceType {
        PUBLIC( "Public" ),
        FRIENDS( "Friends" ),
        ONLY_ME( "Only Me" ),
        OTHER( "Other" );

        private String stringValue;

        AudienceType( String toString ) {
            stringValue = toString;
        }

        /**
         * Same label pattern: ONLY_ME prints "Only Me".
         */
        public String toString() {
            return stringValue;
        }
    }

    public static final String Platform = "Platform";
    public static final String Location_Selected = "Location selected";
    public static final String Audience_Selected = "Audience selected";
    public static final String Success = "Success";
    public static final String Previous_Screen = "Previous screen";
}
