/*
 * Stand-in for the Facebook SDK 3.x error of a Graph request (see Request).
 */
package com.facebook;

public final class FacebookRequestError {
    private final int errorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return "(#" + errorCode + ") " + errorMessage;
    }
}
