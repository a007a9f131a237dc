/*
 * Holds a password reply: the encrypted password as text.
 */
package com.bralevo.app.visabuxx.webservice.response;

public class UserPasswordResponse extends ResponseBase {

    public String encryptedPassword;
}
