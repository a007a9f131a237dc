/*
 * Feeds keys into a plain EditText with an amount watcher attached and checks the text after each
 * burst. Digits fill two implied decimals with thousands grouping, input stops at the length given
 * to the watcher, and deleting every digit empties the field. A new field is built for each test
 * instance, so each test's watcher is alone on it.
 */
package com.bralevo.app.visabuxx.util;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amount fields' formatting, typed key by key. */
@RunWith(RobolectricTestRunner.class)
public class AmountTextWatcherTest {

    private final EditText field = new EditText(RuntimeEnvironment.getApplication());

    private String type(String keys) {
        for (char c : keys.toCharArray()) {
            field.append(String.valueOf(c));
        }
        return field.getText().toString();
    }

    private String backspace() {
        Editable text = field.getText();
        // Removes only the last character and returns what the watcher leaves after it reformats.
        text.delete(text.length() - 1, text.length());
        return text.toString();
    }

    @Test
    public void digitsFillTwoImpliedDecimalsWithGroupingUpToNineCharacters() {
        field.addTextChangedListener(new AmountTextWatcher(field, 9));
        assertEquals("0.01", type("1"));
        assertEquals("12.34", type("234"));
        assertEquals("1,234.56", type("56"));
        assertEquals("12,345.67", type("7"));
        // a tenth character is not taken
        assertEquals("12,345.67", type("8"));
        assertEquals("1,234.56", backspace());
    }

    @Test
    public void deletingDownToNothingEmptiesTheField() {
        TextWatcher watcher = new AmountTextWatcherExt(field, 9);
        field.addTextChangedListener(watcher);
        assertEquals("0.05", type("05"));
        assertEquals("", backspace());
        assertEquals("0.07", type("7"));
    }
}
