package com.bralevo.app.visabuxx.ui.alerts;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;

/**
 * A dialog over a custom alert layout. The layout is set with setContentView before show(); its
 * views R.id.alert_title, R.id.alert_message, R.id.alert_button_0 (positive) and
 * R.id.alert_button_1 (negative) are filled by the setters below when the layout has them.
 */
public class CustomAlertDialog extends Dialog {

    /**
     * Told which button closed the alert (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE), or
     * that it was cancelled.
     */
    public static interface AlertCallback {
        void GetAlertButton(int button);

        void AlertCancelled();
    }

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Binds the positive button; a click dismisses the dialog and then calls the listener.
     */
    public void setButton(String label, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, label, listener);
    }

    /**
     * Binds BUTTON_POSITIVE to R.id.alert_button_0 and BUTTON_NEGATIVE to R.id.alert_button_1. A
     * null label hides the button.
     */
    public void setButton(final int whichButton, String label, final DialogInterface.OnClickListener listener) {
        Button button = (Button) findViewById(whichButton == DialogInterface.BUTTON_NEGATIVE
                ? R.id.alert_button_1 : R.id.alert_button_0);
        if (button == null) {
            return;
        }
        if (label == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(CustomAlertDialog.this, whichButton);
                }
            }
        });
    }

    /**
     * Sets the title text; an empty or null title hides the title view.
     */
    public void setTitleText(String title) {
        setText(R.id.alert_title, title);
    }

    public void setMessageText(String message) {
        setText(R.id.alert_message, message);
    }

    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        if (view == null) {
            return;
        }
        if (text == null || text.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
