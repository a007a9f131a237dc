/*
 * Builds the login body that is POSTed to the Authentication endpoint; the reply fills an
 * AuthenticateTokenResponse. The private constructor records the device model, locale, OS release,
 * platform, time zone, app version and send time. The public constructor then adds the account,
 * user, password, last four digits and IsEncrypted flag. RequestBase.writeRequest turns every
 * non-transient field, including the inherited clientId and clientKey, into one JSON object.
 */
package com.bralevo.app.visabuxx.webservice.request;

import android.os.Build;

import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.webservice.response.AuthenticateTokenResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AuthenticateTokenRequest extends
		RequestBase<AuthenticateTokenResponse> {

	private String accountNo;

	private String userName;

	private String userPassword;

	private String last4Digits;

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

	private AuthenticateTokenRequest() {
		try {
			this.deviceModel = Build.MODEL;

			this.locale = Locale.getDefault().toString();

			this.osVersion = Build.VERSION.RELEASE;

			this.platform = "android";

			// The short name of the zone's current time, for example "PST" outside daylight time.
			this.timeZone = TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()),
					TimeZone.SHORT);

			this.applicationVersion = Globals.application.getAppVersion();

			this.libraryVersion = "";

			this.in2PayVersion = "";

			timestamp = WebUtils.getDateFormat(new Date());

			// Replaces the token that the RequestBase constructor loaded from WebUtils, so this
			// body carries none.
			this.token = null;
		} catch (Exception ex) {
			DebugLogUtil.print(ex);
		}
	}

	public AuthenticateTokenRequest(String accountNo, String userName,
			String userPassword, String last4Digits, Boolean isEncrypted) {
		// The device fields are filled first, and the credential assignments below follow.
		this();
		this.accountNo = accountNo;
		this.userName = userName;
		this.userPassword = userPassword;
		this.last4Digits = last4Digits;
		this.IsEncrypted = isEncrypted;
	}

	@Override
	public String getUri() {
		return WebUtils.getURI("Authentication");
	}

	@Override
	public AuthenticateTokenResponse getResponse() {
		return new AuthenticateTokenResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
