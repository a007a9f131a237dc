/*
 * Builds the body of a call that suspends or reactivates a card. The constructor captures the
 * current session token. getUri, getRequestMethodType and getResponse give RequestBase the
 * endpoint, the POST method and a new empty SuspendCardResponse.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.SuspendCardResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Posts AliasId, Enable (true reactivates, false suspends) and the caller's Password to
 * SuspendCard.
 */
public class SuspendCardRequest extends RequestBase<SuspendCardResponse> {

	@SerializedName("AliasId")
	public String aliasId;

	public boolean Enable;

	private String password;

	public SuspendCardRequest(String aliasId, boolean enable, String password) {
		this.aliasId = aliasId;
		this.Enable = enable;
		this.password = password;
		// The token is read once, at construction, so a request built before the session token
		// changes carries the old one.
		this.token = WebServiceHelper.getToken();
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("SuspendCard");
	}

	@Override
	public SuspendCardResponse getResponse() {
		return new SuspendCardResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
