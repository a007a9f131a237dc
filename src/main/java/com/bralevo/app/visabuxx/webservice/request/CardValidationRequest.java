/*
 * POSTs a single account number to the Validate endpoint and expects a CardValidationResponse. The
 * token and client fields are inherited from the RequestBase constructor.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.response.CardValidationResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

public class CardValidationRequest extends RequestBase<CardValidationResponse> {

	private String accountNo;

	private CardValidationRequest() {
		// default constructor
	}

	public CardValidationRequest(String accountNo) {
		this.accountNo = accountNo;
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("Validate");
	}

	@Override
	public CardValidationResponse getResponse() {
		return new CardValidationResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
