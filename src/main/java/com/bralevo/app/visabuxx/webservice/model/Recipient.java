package com.bralevo.app.visabuxx.webservice.model;

import java.io.Serializable;

/**
 * A person money is sent to, managed through the Recipient request. RecipientRequest sends one
 * and RecipientResponse lists them; the app reads none of its fields.
 */
public class Recipient implements Serializable {

	private static final long serialVersionUID = 1L;
}
