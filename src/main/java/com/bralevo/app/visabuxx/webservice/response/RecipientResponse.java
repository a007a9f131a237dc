/*
 * Holds the reply to a recipient request: the C2CFee string and the recipient list, read from the
 * keys C2CFee and Recipients.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.bralevo.app.visabuxx.webservice.model.Recipient;

import java.util.List;

public class RecipientResponse extends ResponseBase {

	public String C2CFee;
	public List<Recipient> recipients;
}
