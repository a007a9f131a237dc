/*
 * Holds the reply to a token authentication: the card, session token, encrypted password, server
 * version parts, card list and zone.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.bralevo.app.visabuxx.webservice.model.Card;

import java.util.List;

public class AuthenticateTokenResponse extends ResponseBase {

    public Card card;
    public String token;
    public String encryptedPassword;
    public String majorServerVer;
    public String minorServerVer;
    public List<Card> cards;
    public String Zone;
}
