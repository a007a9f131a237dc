/*
 * Sends a security answer by POST to SecurityInfo/0 and parses the reply into a
 * CheckSecurityAnswerResponse.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.response.CheckSecurityAnswerResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

public class CheckSecurityAnswerRequest extends
		RequestBase<CheckSecurityAnswerResponse> {

	public String answer;

	private String accountNo;

	private String userName;

	private String userPassword;

	private String last4Digits;

	// transient: RequestBase writes clientKey and clientId with these same values.
	private transient String clientKey;

	private transient String clientId;

	private CheckSecurityAnswerRequest() {
	}

	public CheckSecurityAnswerRequest(String answer, String accountNo,
			String userName, String userPassword, String last4Digits,
			String token) {

		// Credentials are copied only when no token is given. With a non-empty token they stay
		// null, and the token field keeps the value RequestBase loaded rather than the argument.
		if (token == null || token.length() == 0) {
			this.clientKey = "YOUR_CLIENT_KEY";
			this.clientId = "YOUR_CLIENT_ID";
			this.accountNo = accountNo;
			this.userName = userName;
			this.userPassword = userPassword;
			this.last4Digits = last4Digits;
			this.token = token;
		}

		// The answer is set whichever branch ran, so it is always part of the body.
		this.answer = answer;

	}

	@Override
	public String getUri() {
		return WebUtils.getURI("SecurityInfo/0");
	}

	@Override
	public CheckSecurityAnswerResponse getResponse() {
		return new CheckSecurityAnswerResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
