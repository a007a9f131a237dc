package com.bralevo.app.visabuxx.validation;

import android.content.Context;

/**
 * Outcome of one validator run: whether the value is valid and, when it is not, the message
 * resource with its format arguments.
 */
public class ValidationResult {

    private final boolean valid;
    private final int messageResId;
    private final Object[] formatArgs;

    public ValidationResult(boolean valid, int messageResId, Object... formatArgs) {
        this.valid = valid;
        this.messageResId = messageResId;
        this.formatArgs = formatArgs;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * The message text formatted with the arguments, or "" when there is no message (-1).
     */
    public String getMessage(Context context) {
        if (messageResId == -1) {
            return "";
        }
        if (formatArgs == null || formatArgs.length == 0) {
            return context.getString(messageResId);
        }
        return context.getString(messageResId, formatArgs);
    }
}
