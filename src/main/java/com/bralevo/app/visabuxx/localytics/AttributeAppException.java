/*
 * Attribute keys and an exception category enum for the app exception event, whose map
 * LocalyticsHelper.tagException fills.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeAppException {
    public enum ExceptionType {
        NULL_POINTER("Null Pointer"),
        DIVIDE_BY_ZERO("Divide by Zero"),
        OTHER("Other Exception Type");

        private String stringValue;

        ExceptionType( String toString ) {
            stringValue = toString;
        }

        /**
         * Returns the readable label instead of the constant name, so NULL_POINTER prints "Null
         * Pointer"; tagException puts the exception message, not this label, under Type.
         */
        public String toString() {
            return stringValue;
        }
    }

    public static final String Type = "Type";
    public static final String Current_Screen = "Current Screen";
    public static final String Time_Into_Session = "Time into session";
}
