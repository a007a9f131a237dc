/*
 * Stand-in for the Facebook SDK 3.x exception of a refused sign-in or permission.
 */
package com.facebook;

public class FacebookAuthorizationException extends RuntimeException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
