/*
 * Parses a transfer amount typed with optional thousands commas and checks it against a minimum
 * and maximum that depend on the active theme. An out-of-range amount fails with a message
 * carrying both bounds, each formatted as whole-dollar currency with the localized dollar sign.
 */
package com.bralevo.app.visabuxx.validation;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.util.Constants;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ThemesSetting;

import java.text.DecimalFormat;

public class RequestAmountValidator extends ValidatorBase {

    /**
     * These are fields rather than locals, so their values persist between calls on the same
     * instance.
     */
    double amount = 0;
    double amountMin = 0;
    double amountMax = 0;

    @Override
    public ValidationResult ValidateValue(String valueToValidate, String... params) {
        if (valueToValidate == null || valueToValidate.length() == 0) {

            return createValidationResult(false, R.string.alert_transfer_amount_empty);

        }

        //remove the comma
        try {
            amount = Double.parseDouble(valueToValidate.replace(",", ""));

        } catch (Exception e) {
            // A parse failure is only logged, and the range check then runs on whatever amount
            // already holds.
            DebugLogUtil.print(e);
        }

        if (Globals.getThemeOption() == ThemesSetting.THEME_GPR) {
            amountMin = Constants.Min_Request_Amount_GPR;
            amountMax = Constants.Max_Request_Amount_GPR;
        } else {
            amountMin = Constants.Min_Request_Amount;
            amountMax = Constants.Max_Request_Amount;
        }

        //if less than the min or greater than max
        if (amount < amountMin || amount > amountMax) {
            //format
            String formatedMinAmount = formatCurrency(String.valueOf(amountMin));
            // String.valueOf gives text like "1500.0", which formatCurrency parses back and prints
            // as "$1,500", since the pattern has no decimal places.
            String formatedMaxAmount = formatCurrency(String.valueOf(amountMax));

            //display error message
            return createValidationResult(false, R.string.alert_transfer_amount_invalid, formatedMinAmount, formatedMaxAmount);
        }

        return createValidationResult(true, -1);
    }

    private String formatCurrency(String amount) {

        String formattedCurrency = amount;

        if (amount != null) {
            try {
                DecimalFormat formatter = new DecimalFormat("$###,###,##0; $-###,###,##0");
                formattedCurrency = formatter.format(Double.parseDouble(amount.replace(",", "")));

                //if the localized dollar sign differs from "$", substitute it
                String dollarSymbol = Globals.application.getResources().getString(R.string.dollar_sign);

                // This is skipped when the resource already is "$", which leaves the formatted
                // text as it is.
                if (!dollarSymbol.equals("$")) {
                    formattedCurrency = formattedCurrency.replace("$", dollarSymbol);
                }

            } catch (Exception e) {
                // On any failure the caller gets the raw amount text unchanged, as it was set
                // before the try.
                DebugLogUtil.print(e);
            }
        }

        return formattedCurrency;
    }


}//end RequestAmountValidator
