/*
 * Holds the reply to a transfer: its reference, transId and two balances, all kept as text.
 */
package com.bralevo.app.visabuxx.webservice.response;

public class TransferResponse extends ResponseBase {

    public String reference;
    public String transId;
    public String balance;
    public String currentBalance;
}
