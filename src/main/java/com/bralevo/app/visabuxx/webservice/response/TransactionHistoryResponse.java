/*
 * Holds a transaction history reply: two balances as text, three transaction lists and paging
 * values. A missing PageNumber or PageSize parses as 0, and isUTCTime is read from the key
 * IsUTCTime.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.bralevo.app.visabuxx.webservice.model.Transaction;

import java.util.List;

public class TransactionHistoryResponse extends ResponseBase {

    public String balance;
    public String currentBalance;
    public List<Transaction> transactions;
    public List<Transaction> postedTransaction;
    public List<Transaction> pendingTransactions;
    public int PageNumber;
    public int PageSize;
    public boolean isUTCTime;
}
