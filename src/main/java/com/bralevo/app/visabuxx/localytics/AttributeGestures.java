/*
 * Attribute key names for the gestures event, including the Current Screen key that several other
 * attribute classes also define.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeGestures {
    public static final String Current_Screen = "Current Screen";
    public static final String Info_Viewed = "Info viewed";
    public static final String Screen_Expended = "Screen expanded";
    public static final String History_More_Selected = "History more selected";
    public static final String Card_Details_Changed = "Card details changed";
}
