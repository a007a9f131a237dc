/*
 * Holds the reply to a rewards summary. Its balance is read from the JSON key Rewards, not
 * Balance.
 */
package com.bralevo.app.visabuxx.webservice.response;

import com.google.gson.annotations.SerializedName;

public class RewardsSummaryResponse extends ResponseBase {

    @SerializedName("Rewards")
    public String balance;
}
