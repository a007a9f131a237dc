/*
 * Holds the reply to a session check, reusing every balance, transaction and paging field of
 * TransactionHistoryResponse.
 */
package com.bralevo.app.visabuxx.webservice.response;

public class CheckSessionResponse extends TransactionHistoryResponse {
}
