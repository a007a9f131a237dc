/*
 * POSTs message content addressed to another user, whose id goes out under the JSON key To, and
 * expects a PushContentResponse.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.PushContentResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;
import com.google.gson.annotations.SerializedName;

public class PushContentRequest extends RequestBase<PushContentResponse> {

	@SerializedName("To")
	public String toUser;

	/**
	 * Not transient, so the sender id is also written into the JSON body as well as the URI.
	 */
	private String fromUser;

	public String Content;

	public PushContentRequest(String toUser, String fromUser, String content) {
		this.toUser = toUser;
		this.fromUser = fromUser;
		this.Content = content;
		this.token = WebServiceHelper.getToken();
	}

	@Override
	public String getUri() {
		// Puts the sender id in the query string; for example fromUser "u1" gives push?uid=u1,
		// with no URL encoding applied here.
		return WebUtils.getURI("push?uid=" + this.fromUser);
	}

	@Override
	public PushContentResponse getResponse() {
		return new PushContentResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
