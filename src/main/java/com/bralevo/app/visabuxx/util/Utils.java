/*
 * Static helpers for number, currency and date formatting, connectivity checks, resource and
 * stream reading, fonts, reflection lookup of drawable ids, and package queries. Most read the
 * application context or locale from Globals, so Globals.application must be set before they are
 * called. Parse failures are logged through DebugLogUtil and mostly answered by returning the
 * input unchanged rather than throwing.
 */
package com.bralevo.app.visabuxx.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utils {


	/**
	 * "#.00" keeps two decimals and drops a zero integer part, e.g. "0.5" gives ".50" and
	 * "3.14159" gives "3.14"; null or non-numeric input throws.
	 */
	public static String roundTwoDecimals(String value) {
		DecimalFormat twoDForm = new DecimalFormat("#.00");
		return twoDForm.format(Double.parseDouble(value));
	}

	public static String simpleDateFormatter(Date date) {
		// Month/day/year followed by 12-hour time with an AM/PM marker, in the app locale.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Globals.appLocale);
		return sdf.format(date);
	}


	public static String FormatDate(Date date, String format) {
		SimpleDateFormat dateStringFormat = new SimpleDateFormat(format, Globals.appLocale);
		dateStringFormat.setTimeZone(TimeZone.getDefault());
		return dateStringFormat.format(date);
	}

	/**
	 * Commas are stripped before parsing, so "1,234.5" becomes "$1,234.50"; a negative value takes
	 * the second subpattern, e.g. -5 gives " $-5.00" with a leading space. A parse failure returns
	 * the original string, and null comes back as null.
	 */
	public static String formatCurrency(String source) {
		String formatedString = source;

		try {
			if (source != null) {
				try {
					// setup the formatter and parse source
					NumberFormat formatter = new DecimalFormat(
							"$###,###,##0.00; $-###,###,##0.00");
					double sourceDouble = 0;
					source = source.replace(",", "");
					sourceDouble = Double.parseDouble(source);
					formatedString = formatter.format(sourceDouble);
				} catch (Exception e) {
					DebugLogUtil.print(e);
					return formatedString;
				}

			String tempstring = Globals.application.getResources()
					.getString(R.string.dollar_sign);
			// The literal $ is replaced only when the resource holds another sign, covering both
			// positive and negative forms.
			if (!tempstring.equals("$")) {
				formatedString = formatedString.replace("$", tempstring);
			}
		}
		} catch (Exception e) {
			DebugLogUtil.print(e);
		}
		return formatedString;

}

	public static boolean isConnected() {

		boolean retValue = false;

		ConnectivityManager conMgr = (ConnectivityManager)
				Globals.application.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True if any network is connected or connecting; the loop does not stop at the first hit,
		// but the result is the same.
		NetworkInfo[] networkInfoArray = conMgr.getAllNetworkInfo();
		for (NetworkInfo networkInfo : networkInfoArray) {
			if (networkInfo.isConnectedOrConnecting()) {
				retValue = true;
			}
		}

		return retValue;
	}

	public static String getHtmlString(int resId) {
		String htmlString = "";
		try {
			// Reads the whole raw resource in one read sized by available() and decodes it with
			// the platform default charset; an IOException gives an empty string.
			InputStream is = Globals.application.getResources().openRawResource(resId);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			htmlString = new String(buffer);

		} catch (IOException e) {
			DebugLogUtil.print(e);
		}
		return htmlString;
	}

	public static Typeface getTypeFace() {
		return Typeface.createFromAsset(Globals.application.getAssets(), "ThrowMyHandsUpintheAirBold.ttf");
	}


	@SuppressLint("NewApi")
	public static Typeface getTypeFaceCustomSans() {
		// The bundled FreeSans font is used only from API 17 up; older versions get the system
		// sans-serif.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return Typeface.createFromAsset(Globals.application.getAssets(), "FreeSans.ttf");
		} else {
			return Typeface.SANS_SERIF;
		}

	}
	/**
	 * Turns month/day/year input into year-month-day; unparseable input is returned unchanged.
	 */
	public static String getServerDOBformat(String dateString) {
		String pattern = "MM/dd/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Globals.appLocale);
		try {

			Date date = sdf.parse(dateString);
			return FormatDate(date, "yyyy-MM-dd");
		} catch (ParseException e) {
			DebugLogUtil.print(e);
			return dateString;

		}

	}
	public static int getImageResId(String resourceName) {
		try {
			// Reads the public static int field of R.drawable with this name by reflection; an
			// unknown name gives -1.
			Field field = R.drawable.class.getField(resourceName);
			return field.getInt(null);
		} catch (Exception e) {
			DebugLogUtil.debug("Failure to get drawable id.");
			return -1;
		}
	}


	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		// Copies in 1024-byte chunks until read returns -1; neither stream is closed or flushed
		// here, so callers own both.
		for (; ; ) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	public static String getTransactionDate(String dateString, String format) {
		// Input is read as UTC and written in US Mountain time with the caller's pattern, e.g.
		// 07:00:00 PM becomes 12:00:00 PM in winter (UTC-7) or 01:00:00 PM in summer (UTC-6); on a
		// parse failure the input is returned as given.
		SimpleDateFormat parserSDF = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Globals.appLocale);
		parserSDF.setTimeZone(TimeZone.getTimeZone("UTC"));

		SimpleDateFormat sdf = new SimpleDateFormat(format, Globals.appLocale);
		sdf.setTimeZone(TimeZone.getTimeZone("US/Mountain"));
		try {
			dateString = sdf.format(parserSDF.parse(dateString));
		} catch (ParseException e) {
			DebugLogUtil.print(e);
		}
		return dateString;
	}

	public static int getAppVersionNumber() {
		int versionCode = 0;
		try {
			// Stays 0 if the package lookup fails.
			versionCode = Globals.application.getPackageManager().getPackageInfo(Globals.application.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static void printResponse(ResponseBase responseObject) {
		Gson gson=new Gson();
		FileWriter writer = null;
		try {
			writer = new FileWriter("D:\\file.json");
			gson.toJson(responseObject, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		DebugLogUtil.debug("FINAL_RESP_SUCCESS", gson.toJson(responseObject));
	}

	public static boolean appInstalledOrNot(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			// true means the package manager knows the package.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Appends a newline after every line, so "a" becomes "a\n"; a null stream yields an empty
	 * string, and any non-null stream is closed in the finally block.
	 */
	public static String convertStreamToString(InputStream in) {
		StringBuilder sb = new StringBuilder();
		int BUFFER_SIZE = 8;
		if (in != null) {
			BufferedReader rd = new BufferedReader(new InputStreamReader(in),
					BUFFER_SIZE);
			String line = "";
			try {
				while ((line = rd.readLine()) != null) {
					sb.append(line + "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return sb.toString();
	}
}
