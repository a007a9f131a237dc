/*
 * Carries a login reply's card, token, encrypted password, server version pair, card type, zone
 * and card list, read through ResponseBase.Parse.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.bralevo.app.visabuxx.webservice.model.Card;

import java.util.List;

public class AuthenticationResponse extends ResponseBase {

	public Card card;
	public String token;
	public String encryptedPassword;
	public String majorServerVer;
	public String minorServerVer;
	public String cardType;
	public String Zone;
	public List<Card> cards;
}
