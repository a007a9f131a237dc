/*
 * Holds the reply to a locator request: the centerLan and centerLon values, a center name and a
 * list of location items.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.bralevo.app.visabuxx.webservice.model.LocationItem;

import java.util.List;

public class LocatorResponse extends ResponseBase {

	public double centerLan;

	public double centerLon;
	public String centerName;
	public List<LocationItem> location;
	
}
