/*
 * Serializable record for one merchant offer: award terms, deadlines, spend totals, image URLs and
 * an optional merchant Address, mostly held as strings. setDistance turns the gap between that
 * address and a device Location into a miles string stored in distance, for display beside
 * distanceUnit.
 */
package com.bralevo.app.visabuxx.webservice.model;

import android.location.Location;

import java.io.Serializable;

public class Deals implements Serializable {

	public String amount;

	public String name;

	public String awardActivityId;

	public String minAmount;

	public String type;

	public String awardNumber;

	public String maximumAwards;

	public String status;

	public String merchantLogoSmall;

	public String merchantLogoMedium;

	public String merchantLogoLarge;

	public String lifestyleImageSmall;

	public String lifestyleImageMedium;

	public String lifestyleImageLarge;

	public String advertiserId;

	public String description;

	public String fulfillmentCondition;

	public String summaryTerms;

	public String campaignId;

	public String merchantCategoryId;

	public String merchantCategoryName;

	public String affiliateUrl;

	public String conditionType;

	public String merchantName;

	public String endDate;

	public String awardUsageType;

	public String expirationDeadline;

	public String awardStatus;

	public String fulfillmentDeadline;

	public String maximumRedemptionCount;

	public String totalAmountSpent;

	public String prewardAmountSpent;

	public String redeemedDate;

	public String fulPrewardDetals;

	public String totalCashbackAmount;

	public String awardAmountType;

	public String merchantWebsite;

	public String totalNonCashbackAmount;

	public String cardMemberId;

	public String campaignNumber;

	/**
	 * Unit for distance
	 */
	public String distanceUnit;

	public String distance;

	public Address address;

	public String awardType;

	public String actualBeginDate;

	public String pendingDate;

	public String deadline;

	/**
	 * Needs address to be non-null, or the first line throws NullPointerException. The result has
	 * one decimal place and uses the default locale's separator; for example 1609.344 metres times
	 * 0.000621371192 gives "1.0".
	 */
	public void setDistance(Location loc) {
		// The Location only carries coordinates for distanceTo, so no provider name is needed.
		Location l1 = new Location("");
		l1.setLatitude(address.latitude);
		l1.setLongitude(address.longitude);

		// metres to miles
		distance = String.format("%.1f", l1.distanceTo(loc) * 0.000621371192);
	}

	public void setCategoryId(String value) {
		merchantCategoryId = value;
	}

}
