/*
 * Runs each sign-up validator over boundary inputs and compares its message with the string
 * resource it should use, formatted with the expected limits. check asserts on every call that an
 * empty message goes with a valid result. So a valid value is expected as "" and a failing one as
 * non-empty text.
 */
package com.bralevo.app.visabuxx.validation;

import static org.junit.Assert.assertEquals;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.util.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-up validators' rules and the message each branch gives ("" when valid).
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpValidatorsTest {

    private static String check(ValidatorBase validator, String value) {
        ValidationResult result = validator.ValidateValue(value);
        String message = result.getMessage(Globals.application);
        // Ties validity to the message: a valid result must give "", and an invalid one a
        // non-empty text.
        assertEquals(message.isEmpty(), result.isValid());
        return message;
    }

    private static String text(int id, Object... args) {
        // Formats the resource with args, so text(id, 6, 20) puts 6 and 20 into the length
        // message.
        return Globals.application.getString(id, args);
    }

    @Test
    public void cardNumberIsCheckedForEmptyThenLengthThenDigits() {
        CardNumberValidator v = new CardNumberValidator();
        assertEquals(text(R.string.validate_cardnumber_empty), check(v, ""));
        // Length is checked before digits. 45140000 has eight characters and fails on length,
        // while 4514-0000-0000-1 has 16 and so reaches the digits check.
        assertEquals(text(R.string.validate_cardnumber_invalid_length, 16), check(v, "45140000"));
        assertEquals(text(R.string.validate_cardnumber_numbers_only), check(v, "4514-0000-0000-1"));
        assertEquals("", check(v, "4514000000001001"));
    }

    @Test
    public void newPasswordMustBeGivenAndWithinItsLengths() {
        UserPasswordCreationValidator v = new UserPasswordCreationValidator();
        assertEquals(text(R.string.validate_password_empty), check(v, ""));
        String length = text(R.string.validate_password_invalid_length, 6, 20);
        // Passwords take 6 to 20 characters inclusive: 5 and 21 characters fail, 6 and 20 pass.
        assertEquals(length, check(v, "abc12"));
        assertEquals(length, check(v, "abcdefghij0123456789x"));
        assertEquals("", check(v, "abc123"));
        assertEquals("", check(v, "abcdefghij0123456789"));
    }

    @Test
    public void nicknameMustBeGivenAndWithinItsLengths() {
        NicknameValidator v = new NicknameValidator();
        assertEquals(text(R.string.validate_nickname_empty), check(v, ""));
        String length = text(R.string.validate_nickname_invalid_length, 3, 20);
        // Nicknames take 3 to 20 characters inclusive: the 2 of ab and the 21 letters a to u fail.
        assertEquals(length, check(v, "ab"));
        assertEquals(length, check(v, "abcdefghijklmnopqrstu"));
        assertEquals("", check(v, "abc"));
    }

    @Test
    public void cvvAndSsnAreCheckedForEmptyDigitsAndLength() {
        CVVValidator cvv = new CVVValidator();
        assertEquals(text(R.string.validate_cvv_empty), check(cvv, ""));
        // For CVV, digits are checked before length. 1a is short but fails as non-numeric, and
        // only the all-digit 12 reaches the length message.
        assertEquals(text(R.string.validate_cvv_number_only), check(cvv, "1a"));
        assertEquals(text(R.string.validate_cvv_number_only), check(cvv, "12a"));
        assertEquals(text(R.string.validate_cvv_invalid_Length), check(cvv, "12"));
        assertEquals("", check(cvv, "123"));
        SSNValidator ssn = new SSNValidator();
        assertEquals(text(R.string.validate_ssn_empty), check(ssn, ""));
        // SSN also checks digits first: abcd has four characters yet fails on digits, 123 fails on
        // length and 4321 passes.
        assertEquals(text(R.string.validate_ssn_numbers_only), check(ssn, "12a"));
        assertEquals(text(R.string.validate_ssn_numbers_only), check(ssn, "abcd"));
        assertEquals(text(R.string.validate_ssn_invalid_Length), check(ssn, "123"));
        assertEquals("", check(ssn, "4321"));
    }
}
