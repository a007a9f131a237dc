/*
 * Holds shared constants: key strings for passing values, request amount limits for the standard
 * and GPR programs, asset and web service URLs, date format patterns, wait times, a default map
 * centre and broadcast names. Every member is public and static. All of them are final except
 * BASE_URL_MAP.
 */
package com.bralevo.app.visabuxx.util;

public class Constants {

	/**
	 * Key strings; a value stored under one of these must be read back with the same constant.
	 */
	public static final String PasswordTag = "PaswordTag";
	public static final String UsernameTag = "UsernameTag";
	public static final String UserTag = "UserTag";
	
	public static final String CardNumberTag = "CardNumberTag";
	public static final String AdminNumberTag = "AdminNumberTag";
	public static final String ReloadTypeTag = "ReloadTypeTag";
	public static final String NicknameTag = "NicknameTag";
	public static final String ParentNameTag = "ParentNameTag";
	public static final String CardSelectIndexTag = "CardSelectIndexTag";
	
	public static final String SSNTag = "SSNTag";
	
	public static final String WebURL = "com.bralevo.app.visabuxx.WebURL";
	
	/**
	 * Request bounds for the standard program, 10 to 1000; the GPR program has its own pair below.
	 */
	public static final double Min_Request_Amount = 10;
	public static final double Max_Request_Amount = 1000;
	
	public static final int MinimumAge = 10;
	
	public static final String ChildrenArrayTag = "ChildrenArrayTag";
	
	public static final String TransactionItemTag = "TransactionItemTag";
	
	public static final String TitleBarTitleTag = "com.bralevo.app.visabuxx.TilteBarTitle";
	public static final String TopBarBackButtonTag = "com.bralevo.app.visabuxx.TopBarBackButtonTitle";
	
	public static final String CurrentLocationTag = "CurrentLocationTag";
	
	public static final String TransferToTag = "TransferToTag";
	public static final String TransferFromTag = "TransferFromTag";
	public static final String TransferAmountTag = "TransferAmountTag";
	public static final String TransferMessageTag = "TransferMessageTag";
	public static final String TransferTransIdTag = "TransferTransId";
	public static final String TransferCurrentBalanceTag = "TransferCurrentBalanceTag";
	public static final String TransferNewBalanceTag = "TransferNewBalanceTag";
	public static final String CardTypeTag = "CardTypeTag";
	
	public static final String FAQCategoryTag = "FAQCategoryTag";
	public static final String FAQIndexTag = "FAQIndexTag";
	
	public static final String AppNotificationAmountTag = "AppNotificationAmountTag"; 
	public static final String AppNotificationMessageTag = "AppNotificationMessageTag";
	
	//Locator group
	public static final String TAG_LOCATOR_VISALINKS = "com.bralevo.app.visabuxx.locator.visalinks";
	public static final String TAG_LOCATOR_ATM = "com.bralevo.app.visabuxx.locator.atm";
	public static final String TAG_LOCATOR_BRANCH = "com.bralevo.app.visabuxx.locator.branch";
	
	public static final String TAG_LOCATOR_FULLADDRESS = "com.bralevo.app.visabuxx.locator.fulladdress";
	
	/**
	 * Geocoding endpoint of the Google Maps web service. It is not final, so code can reassign it
	 * at run time.
	 */
	public static String BASE_URL_MAP = "https://maps.googleapis.com/maps/api/geocode/json";
	
	// FAQ page URLs; %s is filled with a page suffix
	public static final String BUXXURL_FAQ = "file:///android_asset/faq%s.html";
	public static final String GPRURL_FAQ = "file:///android_asset/faqgpr%s.html";
	public static final String URL_BASE = "file:///android_asset/";	

	/**
	 * Year-first, dash-separated date pattern, distinct from the month-first DOB_FORMAT below.
	 */
	public static final String DGS_DOB_FORMAT = "yyyy-MM-dd";
	
    public static final String DOB_FORMAT = "MM/dd/yyyy";
    /**
     * These are SimpleDateFormat patterns. EEEE and MMMM give the full weekday and month names, hh
     * is the 12-hour clock, and a is the AM/PM marker, which follows mm with no space.
     */
    public static final String TRXN_DATETIME_FORMAT = "EEEE, MMMM dd, yyyy";
    public static final String TRXN_DETAIL_DATETIME_FORMAT = "EEEE, MMMM dd, yyyy     hh:mma";
    public static final String APP_DATETIME_FORMAT = "MM/dd/yyyy hh:mm:ss a";
    
    public static final int MaxHistoryLoad = 5;
    
    public static final int ERROR_CODE = -1;
    /**
     * Names the UTF-8 charset in the form that charset lookups and byte conversions accept.
     */
    public static final String CHARSET_BINARY = "UTF-8";
    
    //Maximum time the app waits for a web service response.
    public static final int WAIT_EXTERNAL_TIME =40;
    //Wait time for anything that starts an activity for result (i.e., using camera).
    public static final int WAIT_EXTERNAL_TIME_IN_ACTIVTY_RESULT =2;
    
    //default map center
    public static final double DEFAULT_MAP_LAN = 38.902412;
    /**
     * LAN holds the latitude and LON the longitude, both in decimal degrees, with west given as a
     * negative value.
     */
    public static final double DEFAULT_MAP_LON = -77.245017;
    
    
    /**
     * GPR request bounds, 20 to 5000, a wider range than the standard 10 to 1000.
     */
    public static final double Min_Request_Amount_GPR = 20;
	public static final double Max_Request_Amount_GPR = 5000;
	
	public static final String ACTIVITY_TAG = "com.bralevo.app.visabuxx.Activity";
	/**
	 * Broadcast action, extra key and preference names for focus changes; senders and receivers
	 * must use these exact strings to match.
	 */
	public static final String BROADCAST_TAG_FOCUS = "com.bralevo.app.navybuxx.FOCUS_CHANGED_ACTION";
    public static final String BROADCAST_TAG_FOCUS_EXTRA = "com.bralevo.app.navybuxx.EXTRA_KEY_HAS_FOCUS";
    public static final String BROADCAST_TAG_FOCUS_PREF = "com.bralevo.app.navybuxx.HAS_FOCUS";
}
