/*
 * Validates a card security code against a length read from integer resources, reporting the first
 * failure as a string resource id: empty input, then non-numeric content, then wrong length.
 * Success passes -1 in place of a message id.
 */
package com.bralevo.app.visabuxx.validation;

import android.content.res.Resources;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.util.Globals;

public class CVVValidator extends ValidatorBase {
    @Override
    public ValidationResult ValidateValue(String sValueToValidate, String... params) {
        Resources resources = Globals.application.getResources();

        int cvvLength = resources.getInteger(R.integer.cvv_length);

        //check if empty
        if (sValueToValidate.length() == 0) {
            return createValidationResult(false, R.string.validate_cvv_empty);
        }

        //length ok
        if (sValueToValidate.length() == cvvLength && numericOnly(sValueToValidate)) {
            return createValidationResult(true, -1);
        }

        //if not numeric display (numbers only) message
        if (numericOnly(sValueToValidate) == false) {
            // This is reached only when the length or content is off, so non-numeric input gets
            // this message even if its length is also wrong.
            return createValidationResult(false, R.string.validate_cvv_number_only);
        }

        //if not correct length, display invalid length message
        return createValidationResult(false, R.string.validate_cvv_invalid_Length);
    }
}
