/*
 * Holds the reply to card validation: the card, its type and two names. It adds one server code to
 * the base error mapping.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.bralevo.app.visabuxx.webservice.model.Card;

/**
 * This class represents the response of a card validation.
 *
 */
public class CardValidationResponse extends ResponseBase {

    public Card card;
    public String cardType;
    public String userName;
    public String parentName;

    @Override
    public void parseServerCode(long serverCode) {
        // This code is checked before delegating, so 15030002 yields NoAccountOnDPS. Every other
        // code, such as 0, goes to the base table.
        if (serverCode == 15030002) {
            setErrorNumber(ResponseErrorNumber.NoAccountOnDPS);
        } else {
            super.parseServerCode(serverCode);
        }
    }
}
