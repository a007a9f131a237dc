/*
 * Covers three password operations with one request type. The constructor used decides which
 * fields are filled, the action number and whether a token is sent. getUri appends that action to
 * Password/, so the constructor also picks the endpoint.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.UserPasswordResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Posts to Password/0 (validate the current password), Password/1 (change it) or Password/2
 * (reset it from the card data, before login, so without a token).
 */
public class UserPasswordRequest extends RequestBase<UserPasswordResponse> {

	private String password;

	private String oldPassword;

	private String newPassword;

	private String cardNumber;

	@SerializedName("CVV2")
	private String cvv2;

	@SerializedName("DOB")
	private String dob;

	@SerializedName("SSN")
	private String ssn;

	/**
	 * transient keeps Gson from writing the action into the body; it only selects the path, so
	 * action 1 gives Password/1.
	 */
	private transient int action;

	public UserPasswordRequest(String password) {
		this.password = password;
		this.action = 0;
		this.token = WebServiceHelper.getToken();
	}

	public UserPasswordRequest(String oldPassword, String newPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.action = 1;
		this.token = WebServiceHelper.getToken();
	}

	/**
	 * The arguments run cvv2, dob, ssn, newPassword, cardNumber; all are strings, so a swapped
	 * pair still compiles.
	 */
	public UserPasswordRequest(String cvv2, String dob, String ssn,
			String newPassword, String cardNumber) {
		this.cvv2 = cvv2;
		this.dob = dob;
		this.ssn = ssn;
		this.newPassword = newPassword;
		this.cardNumber = cardNumber;
		this.action = 2;
		// The token is set to null here instead of being read from WebServiceHelper, so no token
		// is sent even if one is still held.
		this.token = null;
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("Password/" + action);
	}

	@Override
	public UserPasswordResponse getResponse() {
		return new UserPasswordResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
