/*
 * Holds the reply to a social status request: one flag, read from the JSON key Enable.
 */
package com.bralevo.app.visabuxx.webservice.response;

public class GetSocialStatusResponse extends ResponseBase {
	public boolean Enable;
}
