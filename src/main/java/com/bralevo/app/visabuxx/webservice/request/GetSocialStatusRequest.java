/*
 * POSTs an alias id to socialnetwork/1, serialized under the key AliasId, and expects a
 * GetSocialStatusResponse.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.GetSocialStatusResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;
import com.google.gson.annotations.SerializedName;

public class GetSocialStatusRequest extends
		RequestBase<GetSocialStatusResponse> {

	@SerializedName("AliasId")
	public String AliasId;

	public GetSocialStatusRequest(String aliasId) {
		AliasId = aliasId;
		// Replaces the token RequestBase took from WebUtils with the one held by WebServiceHelper.
		this.token = WebServiceHelper.getToken();
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("socialnetwork/1");
	}

	@Override
	public GetSocialStatusResponse getResponse() {
		return new GetSocialStatusResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}

}
