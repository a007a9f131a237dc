/*
 * Holds the reply to a deals request: a list of Deals items.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.bralevo.app.visabuxx.webservice.model.Deals;

import java.util.List;

public class RewardsDealsResponse extends ResponseBase {

	public List<Deals> deals;
}
