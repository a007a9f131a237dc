/*
 * Provides static helpers for webservice calls: building request URIs from the host constant,
 * creating the Gson setup that ResponseBase.Parse relies on, and formatting and parsing dates. It
 * also keeps one process-wide token, so the value one caller sets is what every later getToken
 * call returns.
 */
package com.bralevo.app.visabuxx.webservice.util;

import android.util.Log;

import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.webservice.WebServiceConstants;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class defines general purpose web functionality.
 *
 */
public class WebUtils {
    /**
     * Used only by getDateFormat, which appends the Z suffix after formatting instead of putting
     * it in the pattern.
     */
    private final static String datePattern = "yyyy-MM-dd HH:mm:ss";
    private static String token;

    /**
     * Joins host and method with one slash, so method login becomes WebHost/login. It logs the
     * host at debug level and the full URI under the FINAL_API tag.
     */
    public static String getURI(String webMethod) {
        String uri = String.format("%s/%s", WebServiceConstants.WebHost, webMethod);
        DebugLogUtil.debug("Request URI >>> " + WebServiceConstants.WebHost);
        Log.e("FINAL_API", uri);
        return uri;
    }

    public static Gson getGsonInstance() {
        return new GsonBuilder()
                .serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
    }


    /**
     * Formats in UTC and then appends a literal Z, giving the shape yyyy-MM-dd HH:mm:ssZ with a
     * space between date and time.
     */
    public static String getDateFormat(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Globals.appLocale);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String dateStr = dateFormat.format(date);
        return dateStr + "Z";
    }

    /**
     * Formats in the device's default zone, writing a T between date and time and ending with a
     * numeric offset such as +0200.
     */
    public static String getLocalDateFormat(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Globals.appLocale);
        dateFormat.setTimeZone(TimeZone.getDefault());
        DebugLogUtil.debug(dateFormat.format(date));
        return dateFormat.format(date);
    }

    /**
     * Parses a date in MM/dd/yyyy hh:mm:ss a format; returns the current date if parsing fails.
     *
     * @return Date
     */
    public static Date setDate(String date, boolean setLocalTimeZone) {
        // This is the fallback: if parsing fails, the caller gets the time of this call.
        Date datee = new Date();

        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                "MM/dd/yyyy hh:mm:ss a", Globals.appLocale);

        if (setLocalTimeZone) {
            dateFormatter.setTimeZone(TimeZone.getDefault());
        }
        try {
            // Every Z is removed before parsing. A null date throws NullPointerException here,
            // because only ParseException is caught.
            datee = dateFormatter.parse(date.replace("Z", ""));
        } catch (ParseException e) {
            DebugLogUtil.print(e);
        }
        return datee;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        WebUtils.token = token;
    }

}
