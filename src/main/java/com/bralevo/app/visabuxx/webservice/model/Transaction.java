package com.bralevo.app.visabuxx.webservice.model;

import com.bralevo.app.visabuxx.webservice.util.WebUtils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class Transaction implements Serializable {
	private static final long serialVersionUID = 1L;

	public String amount; // ie) -3.33

	public String description; // ie) EXP*MSG*SETTLEMENT

	public String category; // ie) General Retail Stores

	public String status; // ie) Pending

	public String time; // ie) Aug 20 2013 12:00PM

	public String merchant; // ie) WEGMANS

	public String type; // ie) Purchase

	public String address; // ie) Mahadevapura, BANGALORE, KA

	public String cashBack; // ie) 1.03

	public String fee; // ie) 1.03
	
	public String code;

	/**
	 * Boxed, so it may be null. The comparator then compares it as the text "null".
	 */
	public Long transId;
	
	public boolean isPaypass;

	public Transaction() {
		// default constructor
	}

	public Transaction(String description, String amount) {
		this.description = description;
		this.amount = amount;
	}

	/**
	 * Orders newest first by time. Equal times fall back to transId, descending: as numbers when
	 * both are set, otherwise as text.
	 */
	public static Comparator<Transaction> getComparator() {
		return new Comparator<Transaction>() {
			@Override
			public int compare(Transaction lhs, Transaction rhs) {
				int result = 0;
				Date dateLhs = WebUtils.setDate(lhs.time, false);
				Date dateRhs = WebUtils.setDate(rhs.time, false);
				result = dateRhs.compareTo(dateLhs);
				if (result == 0 && rhs.transId != null && lhs.transId != null) {
					result = rhs.transId.compareTo(lhs.transId);
				} else if (result == 0) {
					result = String.valueOf(rhs.transId).compareTo(
							String.valueOf(lhs.transId));
				}
				return result;
			}
		};
	}
}
