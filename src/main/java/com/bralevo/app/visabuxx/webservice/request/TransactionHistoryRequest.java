/*
 * Builds one page of a card's transaction history as a RequestBase. The overrides supply the
 * TransactionHistory URI, the POST method and a new empty TransactionHistoryResponse.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.TransactionHistoryResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Posts PageNumber and AliasId to TransactionHistory. Page 0 is the session check.
 */
public class TransactionHistoryRequest extends RequestBase<TransactionHistoryResponse> {

	public int PageNumber;

	@SerializedName("AliasId")
	public String aliasId;

	public TransactionHistoryRequest(int pageNumber, String cardNumber) {
		PageNumber = pageNumber;
		// The card number passed in is sent unchanged as the alias, under the JSON key AliasId;
		// the token is taken when the request is built.
		aliasId = cardNumber;
		this.token = WebServiceHelper.getToken();
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("TransactionHistory");
	}

	@Override
	public TransactionHistoryResponse getResponse() {
		return new TransactionHistoryResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
