package com.bralevo.app.visabuxx.webservice.model;

/**
 * Holds only the question text. No answer is kept here.
 */
public class SecurityQuestion {

	/**
	 * Name of the Security Question
	 */
	public String question;

}
