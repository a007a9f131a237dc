/*
 * Attribute key names for the login event, covering auto login, remember me, help, forgotten
 * password and success.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeLogin {
	public static final String Auto_Login_Was_Used = "Auto login was used";
	public static final String Remember_Me_Selected = "Remember Me selected";
	public static final String Help_Selected = "Help selected";
	public static final String Password_Forgot = "Password Forgot";
	public static final String Login_Success = "Login Success";
}
