/*
 * Holds process-wide state that screens share through static fields: current coordinates, the
 * signed-in user, the child cards and the selected card, the funding card lists, and references to
 * the running application and activities. Most fields are read and written directly. A few derive
 * values from other fields: the avatar path is built from the user and the current card, and the
 * server time zone falls back to a fixed default. resetGlobals restores only the account type and
 * leaves every other field as it was.
 */
package com.bralevo.app.visabuxx.util;

import android.location.Location;

import com.bralevo.app.visabuxx.VisaBuxxApplication;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.home.HomeActivity;
import com.bralevo.app.visabuxx.webservice.model.Card;
import com.bralevo.app.visabuxx.webservice.model.FundingCard;
import com.bralevo.app.visabuxx.webservice.model.LocationItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Globals {
	public static double curLat;
	public static double curLon;
	
	public static String adminNumber = "";
	public static String cardStatus = "";
	public static String nickname = "";
	public static boolean AppStarted;
	public static VisaBuxxApplication application;
	public static final boolean isDevTest = false;
	public static final String TIMEZONE = "America/New_York";
	public static Locale appLocale = Locale.getDefault();
	public static ArrayList<FundingCard> fundingParentCards;
	public static ArrayList<FundingCard> fundingToChilderensCard;
	public static ArrayList<String> nicknameList = new ArrayList<String>();
	public static Date appStartDate = new Date();
	/**
	 * Defaults to CHILD, and resetGlobals puts it back to that value.
	 */
	public static AccountType accoutType = AccountType.CHILD;
	public static boolean waitExternal;
	public static ArrayList<Card> childrenArray = new ArrayList<Card>();
	public static Card currentCard;
	public static HomeActivity homeActivity;
	public static ArrayList<LocationItem> locationArray = new ArrayList<LocationItem>();
	public static ActivityBase currentActivity;
	
	/**
	 * Private, so every read goes through getServerTimeZone and its fallback.
	 */
	private static String serverTimeZone;
	
	public static boolean locatedInLocatorFragement;
	
	/**
	 * Returns TIMEZONE when no zone has been set or the stored zone is empty, so the result is
	 * never null.
	 */
	public static String getServerTimeZone() { 
		if(null == serverTimeZone || serverTimeZone.length() == 0){
			return TIMEZONE;
		}
		return serverTimeZone;
	}
	public static void setServerTimeZone(String serverTimeZone) {
		Globals.serverTimeZone = serverTimeZone;
	}
	/**
	 * Only the account type goes back to its default; lists, the user and the current card keep
	 * their values.
	 */
	public static void resetGlobals() {
		accoutType = AccountType.CHILD;
	}
	
	/**
	 * Returns "" rather than null when the index is at or past the end of childrenArray or when
	 * that slot holds null.
	 */
	public static String getChildAdmin(int index){
		String childAdminNumber = "";
		if(childrenArray != null && childrenArray.size() > index){
			if(null!=childrenArray.get(index) ){
				childAdminNumber = childrenArray.get(index).adminNumber;
			}
			
		}
		return childAdminNumber;	
	}
	
	/**
	 * Returns null when the index is at or past the list size; a null entry in the list is
	 * returned as it is.
	 */
	public static Card getCard(int index){
		Card card = null;
		if(childrenArray != null && childrenArray.size() > index){
			card = childrenArray.get(index);
		}
		return card;
	}
	
	/**
	 * Returns an empty string unless both a user and a current card are set; for example, user
	 * name "sam" and admin number "42" give "sam_42".
	 */
	public static String getAvatarPath()
	{
		String path = "";
		
		if(user != null && currentCard != null)
		{
			path = user.userName+"_"+currentCard.adminNumber;
		}
		
		return path;
	}

	public static String getPhotoPath() {
		return "buxx_photo.jpg";
	}

	/**
	 * The signed-in user, read by getAvatarPath and exposed through getUser and setUser.
	 */
	private static UserItem user;

	public static UserItem getUser() {
		return user;
	}

	public static void setUser(UserItem user) {
		Globals.user = user;
	}
	
	private static Location fixedLocation;
	public static Location getFixedLocation() {
		return fixedLocation;
	}
	public static void setFixedLocation(Location fixedLocation) {
		Globals.fixedLocation = fixedLocation;
	}
	
	private static String currentScreenName;
	public static void setCurrentScreenName(String tagName) {
		currentScreenName = tagName;
	}
	public static String getCurrentScreenName() {
		return currentScreenName;
	}
	/**
	 * Stored as a plain int; this class attaches no meaning to the values.
	 */
	private static int theme;
	// set theme option
	public static void setThemeOption(int themeOption){
		theme = themeOption;		
	}
	
	public static int  getThemeOption(){
		return theme;
	}
	
	//set the localytics app token
	private static String localyticsAppKey;

	public static void setLocalyticsAppKey(String appKey) {
		localyticsAppKey = appKey;
	}

	public static String getLocalyticsAppKey() {
		return localyticsAppKey;
	}
	
	/**
	 * Held separately from currentCard and childrenArray, and set only through setPrimaryCard.
	 */
	private static  Card primaryCard;
	public static Card getPrimaryCard(){
		return primaryCard;
	}
	public static void setPrimaryCard(Card primaryCard){
		Globals.primaryCard = primaryCard;
	}
}
