/*
 * Stand-in for the Facebook SDK 3.x session states (see Session): the states a stand-in session
 * passes through.
 */
package com.facebook;

public enum SessionState {
    CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED;

    public boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }
}
