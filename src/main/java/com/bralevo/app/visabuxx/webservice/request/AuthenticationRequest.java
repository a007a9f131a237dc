/*
 * Builds a login body that is POSTed to the Authentication endpoint; the reply fills an
 * AuthenticationResponse. It carries the same device context as AuthenticateTokenRequest, plus a
 * GetEncrypted flag beside IsEncrypted. Construction has two stages: the private constructor
 * captures the device model, locale, OS release, time zone, app version and a formatted send time,
 * and the public constructor then stores the credentials.
 */
package com.bralevo.app.visabuxx.webservice.request;

import android.os.Build;

import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.webservice.response.AuthenticationResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AuthenticationRequest extends RequestBase<AuthenticationResponse> {

	private String accountNo;

	private String userName;

	private String userPassword;

	private String last4Digits;

	private Boolean GetEncrypted;

	private Boolean IsEncrypted;

	private String deviceModel;

	private String locale;

	@SerializedName("OSVersion")
	private String osVersion;

	private String platform;

	private String timeZone;

	private String applicationVersion;

	private String libraryVersion;

	private String in2PayVersion;

	private String timestamp;

	private String EXT;

	private AuthenticationRequest() {
		try {
			this.deviceModel = Build.MODEL;

			this.locale = Locale.getDefault().toString();

			this.osVersion = Build.VERSION.RELEASE;

			this.platform = "android";

			// The short name of the zone's current time, for example "MST" outside daylight time.
			this.timeZone = TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()),TimeZone.SHORT);

			this.applicationVersion = Globals.application.getAppVersion();

			this.libraryVersion = "";

			this.in2PayVersion = "";

			timestamp = WebUtils.getDateFormat(new Date());

			// Overrides the WebUtils token set in RequestBase, leaving this body without a token.
			this.token = null;
		} catch (Exception ex) {
			DebugLogUtil.print(ex);
		}
	}

	public AuthenticationRequest(String accountNo, String userName,
			String userPassword, String last4Digits, Boolean getEncrypted,
			Boolean isEncrypted) {
		// Chaining here makes sure the device context is captured before the credentials are
		// assigned.
		this();
		this.accountNo = accountNo;
		this.userName = userName;
		this.userPassword = userPassword;
		this.last4Digits = last4Digits;
		this.GetEncrypted = getEncrypted;
		this.IsEncrypted = isEncrypted;
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("Authentication");
	}

	@Override
	public AuthenticationResponse getResponse() {
		return new AuthenticationResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
