/*
 * Checks only that a password was entered: an empty string yields the empty-password message, and
 * any other value passes regardless of length or characters.
 */
package com.bralevo.app.visabuxx.validation;

import com.bralevo.app.navybuxx.R;

public class UserPasswordInputValidator extends ValidatorBase {
    @Override
    public ValidationResult ValidateValue(String sValueToValidate, String... params) {
        //if empty, return message
        if (sValueToValidate.length() == 0) {
            return createValidationResult(false, R.string.validate_password_empty);
        }

        return createValidationResult(true, -1);

    }


}
