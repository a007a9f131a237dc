package com.bralevo.app.visabuxx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText that tells its listener when the soft keyboard is dismissed with the back key, so the
 * screen can drop the field's focus.
 */
public class EditTextClearFocus extends EditText {

    public interface KeyboardDismissedListener {
        void keyboardDismissed(View view);
    }

    private KeyboardDismissedListener keyboardDismissedListener;

    public EditTextClearFocus(Context context) {
        super(context);
    }

    public EditTextClearFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextClearFocus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyboardDismissedListener(KeyboardDismissedListener listener) {
        keyboardDismissedListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back released while the keyboard is up closes the keyboard.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && keyboardDismissedListener != null) {
            keyboardDismissedListener.keyboardDismissed(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
