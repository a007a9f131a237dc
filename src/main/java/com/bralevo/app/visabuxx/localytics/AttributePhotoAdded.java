/*
 * Attribute key names for the photo added event, one for each source or cancel outcome.
 */
package com.bralevo.app.visabuxx.localytics;

public class AttributePhotoAdded {
	public static final String Photo_Taken = "Photo taken";
	public static final String Camera_Roll = "Camera roll";
	public static final String Cancel = "Cancel";
}
