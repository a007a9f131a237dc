/*
 * Sends analytics events and screen views to the Localytics library and echoes each one to the
 * debug log. tag is the common path: tagException and tagAppError build a map with the current
 * screen name and the time since Globals.appStartDate, then pass it to tag, which sends it and
 * logs the event and each attribute. tagLTV sends an event with a value parsed from an amount
 * string, and tagScreen records a screen view. Every method except tagScreen catches its own
 * exceptions and logs them, so a failed tag does not throw to the caller.
 */
package com.bralevo.app.visabuxx.localytics;

import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.webservice.response.ResponseErrorNumber;
import com.localytics.android.Localytics;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LocalyticsHelper {
    /**
     * Drops the event without notice when the name or the map is null; the log lines are written
     * only after Localytics.tagEvent returns, so a send that throws is logged as an exception
     * instead.
     */
    public static void tag( String event, Map<String, String> attributes ) {
        try {
            if ( event == null || attributes == null )
                return;

            Localytics.tagEvent( event, attributes );
            logllEvent( event, attributes );
        } catch ( Exception e ) {
            DebugLogUtil.print( e );
        }
    }

    /**
     * Commas are stripped before parsing, so "1,234.50" becomes 1234.5, which
     * LocalyticsUtils.getLTVAmount turns into a string that must parse as a long. A null or
     * non-numeric amount, or a non-integer result, throws inside the try and is only logged, so no
     * event is sent. Unlike tag, this method does not screen out a null event or attribute map
     * first.
     */
    public static void tagLTV( String event, Map<String, String> attributes, String amount ) {
        try {
            long value = Long.parseLong( LocalyticsUtils.getLTVAmount( Double.parseDouble( amount.replace( ",", "" ) ) ) );
            Localytics.tagEvent( event, attributes, value );
            logllEvent( event, attributes );
        } catch ( Exception e ) {
            DebugLogUtil.print( e );
        }
    }

    public static void tagException( Exception error ) {

        if ( error == null )
            return;

        try {
            // A null message becomes "Unknown Exception", so the Type attribute always has a
            // value.
            String exceptionType = error.getMessage() != null ? error.getMessage() : "Unknown Exception";

            Map<String, String> appException = new HashMap<>();
            appException.put( AttributeAppException.Current_Screen, Globals.getCurrentScreenName() );
            appException.put( AttributeAppException.Type, exceptionType );
            appException.put( AttributeAppException.Time_Into_Session,
                    LocalyticsUtils.getTimeInterval( Globals.appStartDate, new Date() ) );
            // Going through tag means this event is sent and logged the same way as events whose
            // maps callers build.
            tag( LocalyticsEvents.App_Exception, appException );
        } catch ( Exception e ) {
            // Failures here are logged through DebugLogUtil.debug with only the message, unlike
            // the exception print used in tag.
            DebugLogUtil.debug( e.getMessage() );
        }
    }

    /**
     * errorType must be non-null; a null makes toString throw, the catch logs it, and no event is
     * sent. The code is sent as a decimal string, so 404 becomes "404".
     */
    public static void tagAppError( long errorCode, ResponseErrorNumber errorType ) {
        try {
            Map<String, String> properties = new HashMap<>();
            properties.put( AttributeAppError.Current_Screen, Globals.getCurrentScreenName() );
            properties.put( AttributeAppError.Error_Code, String.valueOf( errorCode ) );
            properties.put( AttributeAppError.Type, errorType.toString() );
            properties.put( AttributeAppError.Time_Into_Session,
                    LocalyticsUtils.getTimeInterval( Globals.appStartDate, new Date() ) );
            tag( LocalyticsEvents.App_Error, properties );
        } catch ( Exception e ) {
            DebugLogUtil.debug( e.getMessage() );
        }
    }

    public static void tagScreen( String screenName ) {
        // Null or empty names are skipped. There is no try block here, so an exception from
        // Localytics.tagScreen reaches the caller.
        if ( screenName == null || screenName.length() == 0 )
            return;

        Localytics.tagScreen( screenName );
        logllScreen( screenName );
    }

    /**
     * Writes one debug line per attribute in the map's iteration order, which a HashMap does not
     * fix.
     */
    private static void logllAttribues( Map<String, String> attributes ) {

        Set<String> keys = attributes.keySet();

        for ( String key : keys ) {

            DebugLogUtil.debug( String.format( "====== ll <Attribute> %s ( %s )",
                    key, attributes.get( key ) ) );

        }

    }

    /**
     * Logs the event name and its attribute count, or 0 for a null map, before listing the
     * attributes.
     */
    private static void logllEvent( String event, Map<String, String> attributes ) {
        DebugLogUtil.debug( String.format( "====== ll <Event> %s (%s)",
                event, attributes != null ? attributes.size() : 0 ) );

        if ( attributes != null )
            logllAttribues( attributes );
    }

    private static void logllScreen( String screenName ) {
        DebugLogUtil.debug( String.format( "====== ll <Screen> %s", screenName ) );
    }
}
