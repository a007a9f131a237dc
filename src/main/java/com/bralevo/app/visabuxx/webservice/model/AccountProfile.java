/*
 * Plain data holder for one account: balance, card number, profile type, status flags and holder
 * name.
 */
package com.bralevo.app.visabuxx.webservice.model;

public class AccountProfile {

	public double balance;

	public String pan;

	public int profileType;

	public String cardStatus;

	public boolean isDeceased;

	public boolean isFraudBlocked;

	public String firstName;

	public String lastName;
}
