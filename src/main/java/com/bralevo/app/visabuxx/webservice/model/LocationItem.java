/*
 * Serializable result row for a place search: type flags plus address, coordinates and contact
 * fields. The annotations pin Gson key names where they differ from the field names.
 */
package com.bralevo.app.visabuxx.webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Gson maps these three flags to the keys ATM, VISALink and Branch.
	 */
	@SerializedName("ATM")
	public boolean selectATM;

	@SerializedName("VISALink")
	public boolean selectVisaLink;

	@SerializedName("Branch")
	public boolean selectBranch;

	public String Zip;

	public String Distance;

	/**
	 * Bound to the JSON key "FullAddres" exactly as spelled here.
	 */
	@SerializedName("FullAddres")
	public String fullAddress;

	public String Lan;

	public String Lon;

	public String Name;

	public String StateCode;

	public String City;

	public String Phone;

	public String CountryCode;
}
