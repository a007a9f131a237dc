/*
 * Serializable card record with status, holder identity, postal and contact details, balances and
 * capability flags, all as public mutable fields. Balances are kept as strings, not numbers.
 */
package com.bralevo.app.visabuxx.webservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Card implements Serializable {

	/**
	 * A fixed version id keeps Java serialization working when fields are added.
	 */
	private static final long serialVersionUID = 1L;

	public String systemAccountNumber;

	public String manualStatus;

	public String status;

	public String cardStatus;

	public boolean isCardHolderIdentified;

	/**
	 * Available Balance
	 */
	public String balance;

	/**
	 * Gson reads and writes this field under the key "KYCCount" instead of the field's own name.
	 */
	@SerializedName("KYCCount")
	public int kycCount;

	public String adminNumber;

	public String firstName;

	public String middleName;

	public String lastName;

	public String address1;

	public String address2;

	public String address3;

	public String city;

	public String state;

	public String postalCode;

	public String country;

	public String homePhone;

	public String email;

	public String cardType;

	public String cardNumber;

	public String currentBalance;

	public boolean isActivationRequired;
	
	public boolean isReloadable;
	
	public boolean isMobileBanking;
}
