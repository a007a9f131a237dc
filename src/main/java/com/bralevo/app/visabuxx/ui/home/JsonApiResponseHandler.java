/*
 * Callback receiving a location's coordinates as strings or a failure message.
 */
package com.bralevo.app.visabuxx.ui.home;

public interface JsonApiResponseHandler {
	void onLocationFetched(String latitude, String longitude);
	void onFailed(String str);
}
