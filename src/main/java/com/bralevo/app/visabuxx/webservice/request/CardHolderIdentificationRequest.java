/*
 * Sends user name, password, ID number and card number to the Identity endpoint; the reply fills a
 * CardHolderIdentificationResponse. The token and client fields come from the RequestBase
 * constructor.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.response.CardHolderIdentificationResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

public class CardHolderIdentificationRequest extends
		RequestBase<CardHolderIdentificationResponse> {

	private String userName;

	private String password;

	private String IDNumber;

	private String cardNumber;

	public CardHolderIdentificationRequest(String userName, String password,
			String IDNumber, String cardNumber) {
		this.userName = userName;
		this.password = password;
		this.IDNumber = IDNumber;
		this.cardNumber = cardNumber;
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("Identity");
	}

	@Override
	public CardHolderIdentificationResponse getResponse() {
		return new CardHolderIdentificationResponse();
	}

	@Override
	public String getRequestMethodType() {
		// Unlike most requests here, this one is sent with PUT rather than POST.
		return "PUT";
	}
}
