/*
 * POSTs a Recipient together with a RecipientManageType to the Recipient endpoint and expects a
 * RecipientResponse.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.model.Recipient;
import com.bralevo.app.visabuxx.webservice.response.RecipientResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

public class RecipientRequest extends RequestBase<RecipientResponse> {

	public Recipient recipient;
	
	/**
	 * With default Gson enum handling this goes out as the constant name, for example "ADD", not
	 * getCode()'s 1.
	 */
	public RecipientManageType recipientManageType;
	
	public RecipientRequest(RecipientManageType recipientManageType, Recipient recipient) {
		this.recipient = recipient;
		this.recipientManageType = recipientManageType;
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("Recipient");
	}

	@Override
	public RecipientResponse getResponse() {
		return new RecipientResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
