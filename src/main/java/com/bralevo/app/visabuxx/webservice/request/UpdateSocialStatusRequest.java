/*
 * Turns a social-network setting on or off for one alias by posting AliasId and Enable, with the
 * session token, to socialnetwork/2.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.UpdateSocialStatusResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Posts AliasId and Enable to socialnetwork/2.
 */
public class UpdateSocialStatusRequest extends
		RequestBase<UpdateSocialStatusResponse> {

	@SerializedName("AliasId")
	public String AliasId;

	public boolean Enable;

	public UpdateSocialStatusRequest(String aliasId, boolean enable) {
		AliasId = aliasId;
		Enable = enable;
		// The token is read when the request is built, so a request built before sign-in carries
		// whatever token was held then.
		this.token = WebServiceHelper.getToken();
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("socialnetwork/2");
	}

	@Override
	public UpdateSocialStatusResponse getResponse() {
		return new UpdateSocialStatusResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}

}
