/*
 * Shares text, and optionally an image, to social apps by building send intents and launching them
 * from Globals.currentActivity. startSharing maps a button id to one of the per-network methods on
 * the UI thread, setting Globals.waitExternal while a share is pending and clearing it after 40
 * seconds, or at once for an unknown id. Each network method tracks success in a local flag and
 * shows an alert when the launch throws or finds no target. The Twitter path instead falls back to
 * a web intent and a toast.
 */
package com.bralevo.app.visabuxx.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.widget.Toast;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SocialUtils {


	public static void ShareGoogle(String shareSubject, String shareBody) {

		Boolean shared = false;

		Intent shareIntent;



		// Pinning the package limits resolution to the Google+ app; if it is not installed,
		// startActivity throws and the catch leads to the alert below.
		shareIntent = ShareCompat.IntentBuilder.from(Globals.currentActivity)
				.setText(shareBody)
				.setSubject(shareSubject)
				.setType("text/plain")
				.getIntent()
				.setPackage("com.google.android.apps.plus");

		try {
			Globals.currentActivity.startActivity(shareIntent);
			shared = true;
		} catch (Exception e) {
			DebugLogUtil.print(e, "share google+ error");
		}

		if (!shared) {
			Globals.currentActivity.showAlert(Globals.currentActivity,
					Globals.currentActivity.getResources().getString(R.string.error_sharing),
					Globals.currentActivity.getResources().getString(R.string.error_sharing_google));
		}

	}



	@Deprecated
	public static void ShareFacebook(String shareSubject, String shareBody) {

		Boolean shared = false;


		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);


		try {

			// Lists every activity that accepts a plain-text ACTION_SEND and picks the one with
			// the Facebook composer class name; if none matches, shared stays false and the alert
			// shows.
			List<ResolveInfo> list = Globals.application.getPackageManager().queryIntentActivities(shareIntent, 0);

			for (ResolveInfo resInfo : list) {
				if ("com.facebook.katana.activity.composer.ImplicitShareIntentHandler".equals(resInfo.activityInfo.name)) {
					ActivityInfo info = resInfo.activityInfo;
					ComponentName name = new ComponentName(info.applicationInfo.packageName, info.name);
					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					// NEW_TASK is needed because the launch goes through the application context,
					// not an activity.
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					shareIntent.setComponent(name);
					Globals.application.startActivity(shareIntent);
					shared = true;
					break;
				}
			}
		} catch (Exception e) {

			DebugLogUtil.print(e, "share facebook error");
		}

		if (!shared) {

			Globals.currentActivity.showAlert(Globals.currentActivity, "Share", "Share facebook error");
		}

	}

	public static void shareInstagram(String shareSubject, String shareBody, Uri uri) {

		Boolean shared = false;

		Intent shareIntent = ShareCompat.IntentBuilder.from(Globals.currentActivity)
				.setText(shareBody)
				.setSubject(shareSubject)
				.setType("image/*")
				.getIntent()
				.setPackage("com.instagram.android");


		try {

			if (uri != null) shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.putExtra(Intent.EXTRA_TITLE, shareBody);
			Globals.currentActivity.startActivity(shareIntent);
			shared = true;
		} catch (Exception e) {
			DebugLogUtil.print(e, "share instagram error");
		}

		if (!shared) {
			Globals.currentActivity.showAlert(Globals.currentActivity,
					Globals.currentActivity.getResources().getString(R.string.error_sharing),
					Globals.currentActivity.getResources().getString(R.string.error_sharing_instagram));
		}

	}
	
	
	/**
	 * Overload that shares an empty string.
	 */
	public static void startSharing(final ActivityBase context, final int toShareId) {
		startSharing(context, toShareId, "");
	}
	
	/**
	 * Share paths start activities and show alerts, so they run on the UI thread.
	 */
	public static void startSharing(final ActivityBase context, final int toShareId, final String shareContent) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				// Set before dispatch so the flag is already true while the external app opens.
				Globals.waitExternal = true;
				if (toShareId == R.id.btnFacebook) {
					SocialUtils.ShareFacebook("", shareContent);
				} else if (toShareId == R.id.btnTwitter) {
					SocialUtils.shareTwitter1(shareContent);
				} else if (toShareId == R.id.btnGooglePlus) {
					SocialUtils.ShareGoogle("", shareContent);
				} else if (toShareId == R.id.btnInstagram) {
					SocialUtils.shareInstagram("", shareContent, null);
				} else {
					Globals.waitExternal = false;
					context.showAlert(context, "error", "share option not implemented");
				}
				// Only a recognised id reaches here with the flag still true; the Handler is
				// created on the UI thread, so the reset also runs there after 40000 ms.
				if (Globals.waitExternal) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Globals.waitExternal = false;
						}
					}, 40000);
				}
			}
		});
	}

	/*** Method using Intents ***/
	public static void shareTwitter1(String message){
		// Try the Twitter app via ACTION_SEND, otherwise fall back to the tweet web url
		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.putExtra(Intent.EXTRA_TEXT, message);
		tweetIntent.setType("text/plain");

		PackageManager packManager = Globals.application.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that take CATEGORY_DEFAULT, which implicit
		// startActivity calls need.
		List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);  

		boolean resolved = false;
		for(ResolveInfo resolveInfo: resolvedInfoList){
			// The prefix test also accepts other packages starting with this name; the first match
			// in the list wins.
			if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
				tweetIntent.setClassName(
						resolveInfo.activityInfo.packageName, 
						resolveInfo.activityInfo.name );
				resolved = true;
				break;
			}
		}
		if(resolved){
			Globals.currentActivity.startActivity(tweetIntent);
		}else{
			Intent i = new Intent();
			i.putExtra(Intent.EXTRA_TEXT, message);
			i.setAction(Intent.ACTION_VIEW);
			// The message is URL-encoded so spaces and symbols survive in the query, e.g. "hi
			// there" becomes text=hi+there.
			i.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(message)));
			Globals.currentActivity.startActivity(i);
			Toast.makeText(Globals.application, 
					"Twitter app isn't found", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Encodes for a URL query as UTF-8; if the charset were unsupported it logs and returns an
	 * empty string.
	 */
	private static String urlEncode(String s)
	{
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			Log.wtf("visabuxx", "UTF-8 should always be supported", e);
			return "";
		}
	}

}
