/*
 * Plain holder of session credentials and device context; RequestBase keeps one in a transient
 * field, so Gson leaves it out of request bodies.
 */
package com.bralevo.app.visabuxx.webservice.model;

public class UserSession {

	public String clientKey;

	public String token;

	public String clientId;

	public String locale;

	public String timeZone;

	public String userName;

	public String userPassword;

	public String timestamp;

	public String extension;

	public String accountNo;
}
