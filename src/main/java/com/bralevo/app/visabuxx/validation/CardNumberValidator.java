package com.bralevo.app.visabuxx.validation;

import android.content.res.Resources;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.util.Globals;

/**
 * Checks for empty, then length, then digits, so a wrong-length value reports the length error
 * even if it contains letters.
 */
public class CardNumberValidator extends ValidatorBase {
    @Override
    public ValidationResult ValidateValue(String valueToValidate, String... params) {
        Resources resources = Globals.application.getResources();

        int cardNumberLength = resources.getInteger(R.integer.card_number_length);

        //if empty, display empty message
        if (valueToValidate.length() == 0) {
            return createValidationResult(false, R.string.validate_cardnumber_empty);
        }

        //if not correct length, display invalid length message
        if (valueToValidate.length() != cardNumberLength) {
            // The required length is passed as an argument to the length message.
            return createValidationResult(false, R.string.validate_cardnumber_invalid_length, cardNumberLength);
        }

        //if not numeric display (numbers only) message
        if (numericOnly(valueToValidate) == false) {
            return createValidationResult(false, R.string.validate_cardnumber_numbers_only);
        }

        return createValidationResult(true, -1);
    }

}//end CardNumberValidator
