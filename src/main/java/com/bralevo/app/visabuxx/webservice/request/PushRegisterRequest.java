/*
 * Registers a device push token for a user by PUT to the push endpoint and expects a
 * PushRegisterResponse.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.PushRegisterResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;
import com.google.gson.annotations.SerializedName;

public class PushRegisterRequest extends RequestBase<PushRegisterResponse> {

	/**
	 * The user id goes out under the JSON key AccountNo, not UserName.
	 */
	@SerializedName("AccountNo")
	public String UserName;

	public String DeviceToken;

	public int DeviceType;

	public PushRegisterRequest(String uid, String deviceToken) {
		this.UserName = uid;
		this.DeviceToken = deviceToken;
		// Every request built by this constructor sends device type 2.
		this.DeviceType = 2;
		this.token = WebServiceHelper.getToken();
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("push");
	}

	@Override
	public PushRegisterResponse getResponse() {
		return new PushRegisterResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "PUT";
	}
}
