/*
 * Request body for card activation, POSTed to the Activation endpoint with a password, the last
 * four card digits and a reference code; the reply fills a CardActivationResponse.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.response.CardActivationResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

public class CardActivationRequest extends RequestBase<CardActivationResponse> {

	public String password;

	public String last4Digits;

	public String refCode;

	/**
	 * Leaves the three fields null but still runs RequestBase's token and client setup.
	 */
	protected CardActivationRequest() {
		// default constructor
	}

	public CardActivationRequest(String password, String last4Digits,
			String refCode) {
		this.password = password;
		this.last4Digits = last4Digits;
		this.refCode = refCode;
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("Activation");
	}

	@Override
	public CardActivationResponse getResponse() {
		return new CardActivationResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
