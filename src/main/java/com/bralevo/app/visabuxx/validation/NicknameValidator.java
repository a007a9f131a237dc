/*
 * Checks that a nickname is non-empty and that isInRange returns 0 when given the minimum and
 * maximum lengths from integer resources; any nonzero result fails.
 */
package com.bralevo.app.visabuxx.validation;

import android.content.res.Resources;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.util.Globals;

public class NicknameValidator extends ValidatorBase {
    @Override
    public ValidationResult ValidateValue(String valueToValidate, String... params) {
        Resources resources = Globals.application.getResources();

        //check if blank
        if (valueToValidate.length() == 0) {
            return createValidationResult(false, R.string.validate_nickname_empty);

        }

        //check valid length
        if (isInRange(valueToValidate,
                      resources.getInteger(R.integer.min_nickname_length),
                      resources.getInteger(R.integer.max_nickname_length)) != 0 ) {
            // Both bounds are passed as format arguments so the message can state the allowed
            // range; they are read from resources again rather than reused.
            return createValidationResult(false, R.string.validate_nickname_invalid_length,
                                          resources.getInteger(R.integer.min_nickname_length),
                                          resources.getInteger(R.integer.max_nickname_length));
        }


        return createValidationResult(true, -1);

    }

}
