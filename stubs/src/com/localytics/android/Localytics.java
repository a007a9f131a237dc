/*
 * Stand-in for the Localytics analytics SDK, which no registry serves. It records what the app
 * tags, in memory, and never throws; nothing leaves the device.
 */
package com.localytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Localytics {
    /** Every event and screen tagged, in order: "event:NAME" or "screen:NAME". */
    public static final List<String> tagged = Collections.synchronizedList(new ArrayList<String>());
    static volatile boolean pushDisabled;

    private Localytics() {
    }

    public static void setPushDisabled(boolean disabled) {
        pushDisabled = disabled;
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
        tagged.add("event:" + event);
    }

    public static void tagEvent(String event, Map<String, String> attributes, long customerValueIncrease) {
        tagged.add("event:" + event);
    }

    public static void tagScreen(String screen) {
        tagged.add("screen:" + screen);
    }
}
