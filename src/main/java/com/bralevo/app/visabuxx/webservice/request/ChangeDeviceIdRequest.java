/*
 * POSTs a new device id to the ChangeDeviceId endpoint. The class has no constructor of its own,
 * so callers set newDeviceId after construction.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.response.ChangeDeviceIdResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

public class ChangeDeviceIdRequest extends RequestBase<ChangeDeviceIdResponse> {

	public String newDeviceId;

	@Override
	public String getUri() {
		return WebUtils.getURI("ChangeDeviceId");
	}

	@Override
	public ChangeDeviceIdResponse getResponse() {
		return new ChangeDeviceIdResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
