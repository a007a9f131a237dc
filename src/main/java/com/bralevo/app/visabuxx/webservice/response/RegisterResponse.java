/*
 * Holds the reply to registration: a user name, a card type and child profiles. getCardType
 * returns an empty string when no type was sent.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.bralevo.app.visabuxx.webservice.model.AccountProfile;

import java.util.List;

public class RegisterResponse extends ResponseBase {

    public String userName;
    private String cardType;
    public List<AccountProfile> childrenProfile;

    public String getCardType() {
        return cardType != null ? cardType : "";
    }
}
