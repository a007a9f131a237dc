/*
 * Fixed settings read by the web service layer: client identity, timeouts in seconds, the
 * certificate resource used to build the HTTPS socket factory, the debug logging switch, and keys
 * for push and analytics.
 */
package com.bralevo.app.visabuxx.webservice;

import com.bralevo.app.navybuxx.R;

public class WebServiceConstants {

    public static final String ClientId = "navyuniversal";
    public static final String ClientKey = "YOUR_CLIENT_KEY";


    public static final float WebServiceConnectionTimeout = 45f;//seconds
    public static final float WebServiceReadTimeout = 45f;//seconds

    public static final int CertResId = R.raw.client_navybuxxapp;
    public static final char[] CertPassword = new char[]{'c', 'h', 'a', 'n', 'g', 'e', 'm', 'e'};

   public static final boolean DoDebug = false;

     /**
      * Not final, so it can be assigned at runtime.
      */
     public static String WebHost = "";
    public static final String AndroidPushId = "YOUR_PUSH_SENDER_ID";

    public static final String LocalyticsBuxxKey = "";

    public static final String LocalyticsGPRKey = "";
}
