/*
 * Validates an SSN fragment whose required length comes from the last4ssn_length integer resource.
 * It checks for empty input first, then accepts a value of exact length with numeric content, and
 * otherwise chooses between the numbers-only and invalid-length messages.
 */
package com.bralevo.app.visabuxx.validation;

import android.content.res.Resources;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.util.Globals;

public class SSNValidator extends ValidatorBase {
    @Override
    public ValidationResult ValidateValue(String stringToValidate, String... params) {
        Resources resources = Globals.application.getResources();

        int last4SSNLength = resources.getInteger(R.integer.last4ssn_length);

        //check if empty
        if (stringToValidate.length() == 0) {
            return createValidationResult(false, R.string.validate_ssn_empty);
        }

        //check length
        if (stringToValidate.length() == last4SSNLength && numericOnly(stringToValidate)) {
            return createValidationResult(true, -1);
        }

        //if not numeric
        if (numericOnly(stringToValidate) == false) {
            // When numericOnly rejects the value, it gets this message whatever its length; only
            // numeric values of the wrong length fall through.
            return createValidationResult(false, R.string.validate_ssn_numbers_only);
        }

        //return invalid length
        return createValidationResult(false, R.string.validate_ssn_invalid_Length);
    }

}
