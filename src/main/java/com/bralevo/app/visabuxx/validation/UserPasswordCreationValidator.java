package com.bralevo.app.visabuxx.validation;

import android.content.res.Resources;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.util.Globals;

/**
 * Password policy for a new password (sign-up, reset and change): not empty, and a length between
 * the min and max resource values, both given in the length message.
 */
public class UserPasswordCreationValidator extends ValidatorBase {
    @Override
    public ValidationResult ValidateValue(String valueToValidate, String... params) {
        Resources resources = Globals.application.getResources();

        //if empty, return message
        if (valueToValidate.length() == 0) {
            return createValidationResult(false, R.string.validate_password_empty);
        }

        //check valid length
        if (isInRange(valueToValidate,
                      resources.getInteger(R.integer.min_password_length),
                      resources.getInteger(R.integer.max_password_length)) != 0) {
            return createValidationResult(false, R.string.validate_password_invalid_length,
                                          resources.getInteger(R.integer.min_password_length),
                                          resources.getInteger(R.integer.max_password_length));
        }

        return createValidationResult(true, -1);
    }

}
