package com.bralevo.app.visabuxx.validation;

/**
 * Base of the input validators. ActivityBase.runValidation creates one through its public
 * no-argument constructor and calls ValidateValue with the value alone.
 */
public abstract class ValidatorBase {

    public abstract ValidationResult ValidateValue(String value, String... params);

    protected ValidationResult createValidationResult(boolean valid, int messageResId, Object... formatArgs) {
        return new ValidationResult(valid, messageResId, formatArgs);
    }

    /**
     * True when the value is non-empty and made of digits only.
     */
    protected boolean numericOnly(String value) {
        return value != null && value.matches("[0-9]+");
    }

    /**
     * 0 when min <= length <= max, negative when the value is too short, positive when too long.
     */
    protected int isInRange(String value, int min, int max) {
        int length = value == null ? 0 : value.length();
        if (length < min) {
            return length - min;
        }
        if (length > max) {
            return length - max;
        }
        return 0;
    }
}
