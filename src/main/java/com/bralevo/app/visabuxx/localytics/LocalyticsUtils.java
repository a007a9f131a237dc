/*
 * Turns dates, elapsed times, amounts and flags into the fixed strings that are reported to
 * Localytics. Elapsed seconds and amounts are sorted into labelled ranges by if-chains with
 * inclusive upper bounds, and each range is zero-padded by its own format helper.
 */
package com.bralevo.app.visabuxx.localytics;

import com.bralevo.app.visabuxx.webservice.util.WebUtils;

import java.util.Date;
import java.util.Locale;

/**
 * Formatting helpers for values reported to Localytics.
 */
public class LocalyticsUtils {

    /**
     * Delegates entirely to WebUtils.getDateFormat, so the output format is whatever that method
     * produces.
     */
    public static String getUTCDate(Date startDate) {
        return WebUtils.getDateFormat(startDate);
    }

    /**
     * Buckets the whole elapsed time in seconds. For example, 125 s elapsed gives "121 to 180". The
     * value is negative when end is before start.
     */
    public static String getTimeInterval(Date startTimeStamp, Date endTimeStamp) {
        final long millisPerSecond = 1000;
        // elapsed time in seconds
        int seconds = (int) ((endTimeStamp.getTime() - startTimeStamp.getTime()) / millisPerSecond);
        // The long division truncates toward zero before the int cast, so 10.9 s elapsed counts as
        // 10 and lands in the first bucket.
        return getTimeSession(seconds);
    }


    /**
     * Upper bounds are inclusive and checked in rising order, so zero or negative seconds also
     * fall into "001 to 010", and 60 gives "031 to 060".
     */
    private static String getTimeSession(int seconds) {

        if (seconds <= 10) {
            return secondsFormat(1, 10);
        } else if (seconds <= 20) {
            return secondsFormat(11, 20);
        } else if (seconds <= 30) {
            return secondsFormat(21, 30);
        } else if (seconds <= 60) {
            return secondsFormat(31, 60);
        } else if (seconds <= 120) {
            return secondsFormat(61, 120);
        } else if (seconds <= 180) {
            return secondsFormat(121, 180);
        } else if (seconds <= 240) {
            return secondsFormat(181, 240);
        } else {
            // Anything above 240 seconds gets this fixed label, which is not built by
            // secondsFormat.
            return "241 +";
        }
    }

    /**
     * Both bounds are zero-padded to three digits, e.g. (31, 60) gives "031 to 060".
     */
    private static String secondsFormat(int low, int high) {

        return String.format("%s to %s", String.format("%03d", low), String.format
                ("%03d", high));
    }

    /**
     * Locale.US makes the decimal separator a dot so the replace finds it; 12.5 becomes "12.50"
     * and then "1250", and -3.456 becomes "-3.46" and then "-346".
     */
    public static String getLTVAmount(double amount) {
        return String.format(Locale.US, "%.2f", amount).replace(".", "");
    }

    /**
     * The amount is floored before bucketing, so 20.99 becomes 20 and gives "0000 - 0020", while
     * 21.0 gives "0021 - 0040"; negative amounts land in the first bucket.
     */
    public static String getAmount(double amount) {

        int convertAmount = (int) Math.floor(amount);
        if (convertAmount <= 20) {
            return amountFormat(0, 20);
        } else if (convertAmount <= 40) {
            return amountFormat(21, 40);
        } else if (convertAmount <= 60) {
            return amountFormat(41, 60);
        } else if (convertAmount <= 80) {
            return amountFormat(61, 80);
        } else if (convertAmount <= 100) {
            return amountFormat(81, 100);
        } else if (convertAmount <= 150) {
            return amountFormat(101, 150);
        } else if (convertAmount <= 200) {
            return amountFormat(151, 200);
        } else if (convertAmount <= 250) {
            return amountFormat(201, 250);
        } else if (convertAmount <= 300) {
            return amountFormat(251, 300);
        } else if (convertAmount <= 350) {
            return amountFormat(301, 350);
        } else if (convertAmount <= 400) {
            return amountFormat(351, 400);
        } else if (convertAmount <= 450) {
            return amountFormat(401, 450);
        } else if (convertAmount <= 499) {
            return amountFormat(451, 499);
        } else if (convertAmount <= 599) {
            return amountFormat(500, 599);
        } else if (convertAmount <= 699) {
            return amountFormat(600, 699);
        } else if (convertAmount <= 799) {
            return amountFormat(700, 799);
        } else if (convertAmount <= 899) {
            return amountFormat(800, 899);
        } else if (convertAmount <= 999) {
            return amountFormat(900, 999);
        } else if (convertAmount <= 1500) {
            return amountFormat(1000, 1500);
        } else if (convertAmount <= 2000) {
            return amountFormat(1501, 2000);
        } else {
            // Amounts above 2000 after flooring get this fixed label, which is not padded by
            // amountFormat.
            return "2001 +";
        }
    }

    // number always 4 digit
    private static String amountFormat(int low, int high) {

        // %04d pads with zeros but never truncates, e.g. (81, 100) gives "0081 - 0100".
        return String.format("%s - %s", String.format("%04d", low), String.format
                ("%04d", high));
    }

    public static String getBooleanValue(boolean value) {

        return value ? "Yes" : "No";
    }

    public static String getNAString() {

        return "N/A";
    }
}
