/*
 * Holds attribute key names for the help center summary event, plus three boolean flags. Unlike
 * the other flag holders, its getters return each flag already converted to a string by
 * LocalyticsUtils.getBooleanValue, ready to use as a Map<String, String> attribute value.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributeHelpCenterSummary {
    public static final String User_Logged_In = "User logged in";
    public static final String About_Viewed = "About viewed";
    public static final String FAQs_Viewed = "FAQs viewed";
    public static final String FAQ_Identifier = "FAQ Identifier";
    public static final String Call_Customer_Care_Selected = "Call Customer Care selected";

    private boolean bAboutViewed;
    private boolean bCalledCustomerCare;
    private boolean bFAQsViewed;

    public void setAboutViewed( boolean viewed ) {
        bAboutViewed = viewed;
    }

    /**
     * The conversion runs on every read, so the field stays a plain boolean and a later setter
     * call changes what the next getter returns.
     */
    public String getAboutViewed() {
        return LocalyticsUtils.getBooleanValue( bAboutViewed );
    }

    public void setCalledCustomerCare( boolean called ) {
        bCalledCustomerCare = called;
    }

    public String getCalledCustomerCare() {
        return LocalyticsUtils.getBooleanValue( bCalledCustomerCare );
    }

    public void setFAQsViewed( boolean viewed ) {
        bFAQsViewed = viewed;
    }

    public String getFAQsViewed() {
        return LocalyticsUtils.getBooleanValue( bFAQsViewed );
    }
}
