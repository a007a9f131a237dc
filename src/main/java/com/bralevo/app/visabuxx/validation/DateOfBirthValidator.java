/*
 * Accepts every value: ValidateValue ignores its input and parameters and always reports success.
 */
package com.bralevo.app.visabuxx.validation;

public class DateOfBirthValidator extends ValidatorBase {
    @Override
    public ValidationResult ValidateValue(String valueToValidate, String... params) {
        return createValidationResult(true, -1);
    }



}//end DateOfBirthValidator
