/*
 * Starts activities and converts sizes for the UI. Every start method passes the page class
 * through getExtendedClass, which, unless the BUXX theme is active, swaps in a class of the same
 * name plus an Extended suffix when one exists. The size helpers read display metrics from
 * Globals.application, and rotateView uses them to place a fixed pivot before rotating.
 */
package com.bralevo.app.visabuxx.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.bralevo.app.navybuxx.R;
import com.nineoldandroids.view.ViewHelper;

public class ViewUtils {

	public static void startPage(Bundle bundle, Context context, Class<?> pageClass) {
		DebugLogUtil.debug("startPage " + pageClass.getSimpleName());
		pageClass = getExtendedClass(pageClass);
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(context, pageClass);
		context.startActivity(intent);
	}
	
	/**
	 * Stores the requested class's simple name, not the Extended one, under a fixed extra key; a
	 * null bundle is replaced so that extra can always be added. CLEAR_TOP and finish keep Back
	 * from returning to the caller.
	 */
	public static void startPageWithClearStack(Bundle bundle, Activity activity, Class<?> pageClass) {
		Class<?> extendedClass = getExtendedClass(pageClass);
		Intent intent = new Intent();
		if (bundle == null) {
			bundle = new Bundle();
		}
		DebugLogUtil.debug("start page clear " + pageClass.getSimpleName());
		bundle.putString("com.bralevo.app.visabuxx.Activity", pageClass.getSimpleName());
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(activity, extendedClass);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void startPageForResult(Bundle bundle, Activity activity, int requestCode, Class<?> pageClass) {
		DebugLogUtil.debug("startPage " + pageClass.getSimpleName());
		pageClass = getExtendedClass(pageClass);
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(activity, pageClass);
		activity.startActivityForResult(intent, requestCode);
	}

	public static Class<?> getExtendedClass(Class<?> pageClass) {

		// For BUXX the class is used as is; otherwise a.b.Home is tried as a.b.HomeExtended, and a
		// missing class leaves the original.
		if (Globals.getThemeOption() == ThemesSetting.THEME_BUXX) {
			return pageClass;
		}

		Class<?> extendedClass = pageClass;
		try {
			String className = pageClass.getName() + "Extended";
			extendedClass = Class.forName(className);
		} catch (java.lang.ClassNotFoundException e1) {
		}
		return extendedClass;
	}

			//For converting dp to pixels
	public static int getPixels(float dps) {
		final float scale = Globals.application.getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest, e.g. 3 dp at density 1.5 is 4.5, giving
		// 5.
		return (int) (dps * scale + 0.5f);
	}

	//For converting dp to pixels
	public static int dpToPx(int dp) {
		// Scales by the horizontal physical dpi over the 160 baseline, e.g. 320 xdpi gives ratio
		// 2.0, so 10 dp maps to 20 px.
		float displayDensity = Globals.application.getResources().getDisplayMetrics().xdpi;
		float dpRatio = displayDensity / DisplayMetrics.DENSITY_DEFAULT;
		return Math.round(dp * dpRatio);
	}

	//For converting pixels to dp
	public static int pxToDp(int px) {
		float displayDensity = Globals.application.getResources().getDisplayMetrics().xdpi;
		float dpRatio = displayDensity / DisplayMetrics.DENSITY_DEFAULT;
		// Inverse of dpToPx with the same xdpi ratio and rounding.
		return Math.round(px / dpRatio);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static Point getScreenSize() {
		Point size = new Point();
		WindowManager wm = (WindowManager) Globals.application.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Display.getSize exists from API 13; older versions read the width and height getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			wm.getDefaultDisplay().getSize(size);
		} else {
			Display d = wm.getDefaultDisplay();
			size.set(d.getWidth(), d.getHeight());
		}
		return size;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void rotateView(View view, int degrees){
		// From API 13 the view's own setters are used, below that NineOldAndroids ViewHelper;
		// either way the pivot sits 40 dp right and 86 dp down from the view's top-left.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			view.setPivotX(ViewUtils.dpToPx(40));
			view.setPivotY(ViewUtils.dpToPx(86));
			view.setRotation(degrees);
		}else {
			ViewHelper.setPivotX(view, ViewUtils.dpToPx(40));
			ViewHelper.setPivotY(view, ViewUtils.dpToPx(86));
			ViewHelper.setRotation(view, degrees);
		}
	}

	/**
	 * Enabled puts the text on the left in white, disabled on the right in gray, both vertically
	 * centred.
	 */
	public static void toggleToggleButtonText(Context context, CompoundButton btnTgl, boolean isEnabled){
		if (isEnabled) {
			btnTgl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			btnTgl.setTextColor(context.getResources().getColor(R.color.text_white));
		} else {
			btnTgl.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			btnTgl.setTextColor(context.getResources().getColor(R.color.text_gray));
		}
	}

}
