/*
 * Sends a transfer of an amount from one alias to another, with the card's CVV2 and a currency
 * code, as a POST to Transfer. The constructor fills every field and takes the current session
 * token.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.TransferResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Posts Amount, ToAliasId, FromAliasId, CVV2 and CurrencyCode to Transfer.
 */
public class TransferRequest extends RequestBase<TransferResponse> {

	private String amount;

	private String toAliasId;

	private String fromAliasId;

	/**
	 * The explicit name fixes the key as CVV2, whatever naming rule Gson applies to the other
	 * fields.
	 */
	@SerializedName("CVV2")
	private String cvv2;

	/**
	 * Sent as a number, while the amount is passed through as the caller's string, unchanged.
	 */
	private int currencyCode;

	public TransferRequest(String amount, String toAliasId, String fromAliasId,
			String cvv2, int currencyCode) {
		this.amount = amount;
		this.toAliasId = toAliasId;
		this.fromAliasId = fromAliasId;
		this.cvv2 = cvv2;
		this.currencyCode = currencyCode;
		this.token = WebServiceHelper.getToken();
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("Transfer");
	}

	@Override
	public TransferResponse getResponse() {
		return new TransferResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
