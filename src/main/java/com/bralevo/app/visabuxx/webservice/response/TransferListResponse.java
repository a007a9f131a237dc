/*
 * Holds a transfer list reply: two FundingCard lists, read from the keys ChildrensCards and
 * FundingCards.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.bralevo.app.visabuxx.webservice.model.FundingCard;

import java.util.List;

public class TransferListResponse extends ResponseBase {
    public  List<FundingCard> childrensCards;
    public  List<FundingCard> fundingCards;
}
