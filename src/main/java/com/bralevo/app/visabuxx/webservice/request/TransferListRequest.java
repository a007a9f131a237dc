/*
 * Builds a token-only POST to the TransferList endpoint, read back into a new
 * TransferListResponse.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.TransferListResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

/**
 * Posts only the token to TransferList.
 */
public class TransferListRequest extends RequestBase<TransferListResponse> {

	public TransferListRequest() {
		// The token is read from WebServiceHelper once, at construction, so a request built before
		// sign-in keeps the token held at that time.
		this.token = WebServiceHelper.getToken();
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("TransferList");
	}

	@Override
	public TransferListResponse getResponse() {
		return new TransferListResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
