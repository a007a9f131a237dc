/*
 * Serializable record of a funding card or account, with holder names, alias, balance and status;
 * each field starts as an empty string rather than null.
 */
package com.bralevo.app.visabuxx.webservice.model;

import java.io.Serializable;

public class FundingCard implements Serializable {

	private static final long serialVersionUID = 1L;

	public String fundingPrimaryAccount = "";

	public String fundingAccountName = "";

	public String fundingType = "";

	public String lastName = "";

	public String firstName = "";

	public String aliasId = "";

	public String cardBalance = "";

	public String cardStatus = "";
	
	public String cardNumber = "";
}
