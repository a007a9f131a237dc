/*
 * POSTs a place search to the Location endpoint: an address or coordinates, branch, ATM and
 * VISALink filters, and a radius. It uses the WebServiceHelper token.
 */
package com.bralevo.app.visabuxx.webservice.request;

import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.LocatorResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

public class LocatorRequest extends RequestBase<LocatorResponse> {
	
	public String fullAddress;
	
	public String lan;
	
	public String lon;
	
	public boolean branch;
	
	public boolean ATM;
	
	public boolean VISALink;
	
	public String radius;

	public LocatorRequest(String fulladdress, double latitude, double longitude, 
			boolean branch, boolean ATM, boolean VISALink, String radius) {
		this.fullAddress = fulladdress;
		// Zero counts as not given, so latitude 0.0 is sent as null while 12.97 becomes "12.97". A
		// point exactly on the equator or prime meridian is therefore sent as missing.
		this.lan = latitude == 0 ? null : String.valueOf(latitude);
		this.lon = longitude == 0 ? null : String.valueOf(longitude);
		this.branch = branch;
		this.ATM = ATM;
		this.VISALink = VISALink;
		this.radius = radius;
		this.token = WebServiceHelper.getToken();
	}
	
	@Override
	public String getUri() {
		return WebUtils.getURI("Location");
	}

	@Override
	public LocatorResponse getResponse() {
		return new LocatorResponse();
	}

	@Override
	public String getRequestMethodType() {
		return "POST";
	}
}
