/*
 * Holds the reply to cardholder identification: a card type and child account profiles.
 * getCardType turns a missing type into an empty string.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.bralevo.app.visabuxx.webservice.model.AccountProfile;

import java.util.List;

public class CardHolderIdentificationResponse extends ResponseBase {

    private String cardType;
    public List<AccountProfile> childrenProfile;

    public String getCardType() {
        return cardType != null ? cardType : "";
    }
}
