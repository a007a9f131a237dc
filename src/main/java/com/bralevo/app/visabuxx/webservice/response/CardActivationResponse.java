/*
 * Holds the reply to a card activation: the card and its balance as text.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.bralevo.app.visabuxx.webservice.model.Card;

public class CardActivationResponse extends ResponseBase {

    public Card card;
    public String balance;
}
