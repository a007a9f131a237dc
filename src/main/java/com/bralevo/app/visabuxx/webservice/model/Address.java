/*
 * Serializable place record with postal fields and coordinates; Deals.setDistance reads its
 * latitude and longitude to measure the distance from a given point.
 */
package com.bralevo.app.visabuxx.webservice.model;

import java.io.Serializable;

public class Address implements Serializable {

	public String country;

	public String countrySubDivision;

	public String postalCode;

	/**
	 * Name of the Merchant
	 */
	public String name;

	public String street;

	public String city;

	public String firm;

	public String intersectingStreet;

	public String closeMatch;

	public double latitude;

	public double longitude;

}
