/*
 * Registration body sent by PUT to Register. It carries the account number and password, and the
 * CVV2, SSN and DOB values under upper-case JSON keys; the reply fills a RegisterResponse.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.response.RegisterResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;
import com.google.gson.annotations.SerializedName;

public class RegisterRequest extends RequestBase<RegisterResponse> {

	private String accountNo;

	private String userPassword;

	private String last4Digits;

	@SerializedName("CVV2")
	private String cvv2;

	@SerializedName("SSN")
	private String ssn;

	@SerializedName("DOB")
	private String dob;

	private RegisterRequest() {
		// Drops the token loaded by RequestBase. The public constructor calls this first, so each
		// instance starts without one.
		this.token = null;
	}

	public RegisterRequest(String accountNo, String userPassword, String cvv2,
			String ssn, String dob) {
		this();
		this.accountNo = accountNo;
		this.userPassword = userPassword;
		this.cvv2 = cvv2;
		this.ssn = ssn;
		this.dob = dob;
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("Register");
	}

	@Override
	public RegisterResponse getResponse() {
		return new RegisterResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "PUT";
	}

}
