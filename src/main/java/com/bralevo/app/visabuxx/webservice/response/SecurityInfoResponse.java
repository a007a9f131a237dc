/*
 * Holds the reply to a security info request: two separate lists of security questions, read from
 * the keys Questions and Questions2.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.bralevo.app.visabuxx.webservice.model.SecurityQuestion;

import java.util.List;

public class SecurityInfoResponse extends ResponseBase {

    public List<SecurityQuestion> questions;

    public List<SecurityQuestion> questions2;
}
