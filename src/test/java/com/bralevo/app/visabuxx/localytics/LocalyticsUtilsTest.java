/*
 * Pins two analytics helpers: how a session's length is bucketed and how an amount is turned into
 * hundredths.
 */
package com.bralevo.app.visabuxx.localytics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;
import java.util.Locale;

/** The session buckets and amounts that the analytics events carry. */
public class LocalyticsUtilsTest {

    @Test
    public void aSessionIsBucketedByItsWholeLength() {
        // 125,000 ms is 125 s, which falls in the 121 to 180 bucket.
        assertEquals("121 to 180", LocalyticsUtils.getTimeInterval(new Date(0), new Date(125_000)));
    }

    @Test
    public void anAmountIsInHundredthsWhateverTheDevicesLocale() {
        Locale before = Locale.getDefault();
        // Germany's decimal comma must not change the output: 12.5 still gives 1250. The finally
        // block restores the default locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1250", LocalyticsUtils.getLTVAmount(12.5));
        } finally {
            Locale.setDefault(before);
        }
    }
}
