/*
 * Attribute key names for the locator summary event, with a ViewType enum that labels whether
 * results were shown as a list or on a map.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeLocatorSummary {
    public enum ViewType {
        LIST( "List" ),
        MAP( "Map" );

        private String stringValue;

        ViewType( String toString ) {
            stringValue = toString;
        }

        /**
         * Returns the display label, so MAP prints "Map" rather than the enum name.
         */
        public String toString() {
            return stringValue;
        }
    }

    public static final String View = "View";
    public static final String Zipcode_Entered = "Zipcode entered";
    public static final String ATM_Selected = "ATM selected";
    public static final String ReadyLink_Selected = "ReadyLink selected";
    public static final String Branch_Selected = "Branch selected";
    public static final String Directions_Selected = "Directions selected";
    public static final String Location_Detail_Viewed = "Location detail viewed";
}
