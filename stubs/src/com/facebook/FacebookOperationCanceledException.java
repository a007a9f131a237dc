/*
 * Stand-in for the Facebook SDK 3.x exception of an operation the user cancelled.
 */
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {
    public FacebookOperationCanceledException() {
        super("The operation was cancelled.");
    }
}
