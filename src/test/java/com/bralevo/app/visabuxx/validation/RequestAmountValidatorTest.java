/*
 * Checks RequestAmountValidator's bounds and its messages, resolved against the application
 * context, under the default and the GPR theme. The theme is a global setting, so it is put back
 * to the default after each test.
 */
package com.bralevo.app.visabuxx.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ThemesSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The limits of a teen's request for money. */
@RunWith(RobolectricTestRunner.class)
public class RequestAmountValidatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String check(String amount) {
        ValidationResult result = new RequestAmountValidator().ValidateValue(amount);
        // Maps a valid result to "ok", so one assertEquals covers both outcomes.
        return result.isValid() ? "ok" : result.getMessage(context);
    }

    @After
    public void defaultTheme() {
        Globals.setThemeOption(ThemesSetting.THEME_DEFAULT);
    }

    @Test
    public void aBuxxRequestIsFromTenToOneThousandDollarsBothIncluded() {
        assertEquals("Please enter an amount.", check(""));
        // Both bounds are inclusive: 9.99 and 1,000.01 fail while 10.00 and 1,000.00 pass, and
        // input with grouping commas is accepted.
        assertEquals("Please enter an amount between $10 and $1,000.", check("9.99"));
        assertEquals("ok", check("10.00"));
        assertEquals("ok", check("1,000.00"));
        assertEquals("Please enter an amount between $10 and $1,000.", check("1,000.01"));
    }

    @Test
    public void theGprThemeAllowsTwentyToFiveThousandDollars() {
        // Under THEME_GPR the same validator applies $20 and $5,000 as its limits.
        Globals.setThemeOption(ThemesSetting.THEME_GPR);
        assertEquals("Please enter an amount between $20 and $5,000.", check("19.99"));
        assertTrue(check("5,000.00").equals("ok"));
    }
}
