/*
 * Wraps Android Log for debug and error output, all gated by the static debugEnable flag. That
 * flag starts false, so other code must set it before anything is written. The debug overloads
 * write at debug level. The print methods log exceptions at error level and also report each
 * non-null exception to LocalyticsHelper whether logging is on or not. printStackDump logs the
 * caller's stack one frame per line.
 */
package com.bralevo.app.visabuxx.util;

import com.bralevo.app.visabuxx.localytics.LocalyticsHelper;

import java.util.Date;

/**
 * Wrapper class over the Logcat utility.
 */
public class DebugLogUtil {
	public static final String TAG = "visabuxx";
	public static boolean debugEnable;
	private static final boolean logCat = true;
	private static final boolean network = false;
	private static final boolean file = false; 
	
	/**
	 * Send a debug logItem to Logcat.
	 * 
	 * @param logItem
	 *            The message you would like logged.
	 */
	public static void debug(String logItem) {
		debug(logItem, true);
	}

	public static void debug(String logItem, boolean enable) {
		if (!debugEnable || !enable ) {
		    return;
		}

		String logInfo = logItem;
		if (logInfo == null) {
			logInfo = "LOGINFO IS NULL.";
		}

		Date newDate = new Date();
		String date = "";
		String srcName = "";
		// logCat is a constant true, so every message from this overload is written as "visabuxx",
		// then Date.toString(), then the message, separated by spaces.
		if (logCat) {
			date = newDate.toString();
			srcName = TAG;
			StringBuffer b = new StringBuffer();
			b.append(srcName).append(" ").append(date).append(" ").append(logInfo);
			logInfo = b.toString();
		}
		android.util.Log.d(TAG, logInfo);
	}

	/**
	 * The three-argument overload prepends the tag to the message text once.
	 */
	public static void debug(String tag, String logItem) {
		debug(tag, logItem, true);
	}

	public static void debug(String tag, String logItem, boolean enable) {
		// The non-short-circuit & gives the same result as && here, since both operands are plain
		// booleans.
		if (!(enable & debugEnable)) {
			return;
		}
		StringBuffer b = new StringBuffer();
		// Tag and message are joined with no separator, so the ContactManager call logs
		// "ContactManagerUnable to load…".
		b.append(tag).append(logItem);
		android.util.Log.d(tag, b.toString());
	}

	/**
	 * Send a debug Exception to Logcat
	 * 
	 * @param e
	 *            
	 */
	public static void print(Exception e) {
		if (e == null) {
			return;
		}
		if (debugEnable) {
			e.printStackTrace();
		}
	    // Runs even when debugEnable is false, so exceptions are reported while logging is off.
	    LocalyticsHelper.tagException(e);
		// String.valueOf turns a null exception message into the text "null" instead of failing.
		printE(TAG, String.valueOf(e.getMessage()));
	}

	public static void print(Exception e, String message) {

		if (e != null) {
			if (debugEnable) {
				e.printStackTrace();
			}
		    LocalyticsHelper.tagException(e);
		}

		// A null or empty message writes nothing to the log, but a non-null exception has already
		// been reported above.
		if (message == null) {
			return;
		}
		else if (message.length() > 0) {
			printE(TAG, message);
			return;
		}
	}

	private static void printE(String logItem) {
		printE(logItem, true);
	}

	private static void printE(String logItem, boolean enable) {
		if (!debugEnable || !enable) {
			return;
		}

		android.util.Log.e(TAG, logItem);
	}

	private static void printE(String tag, String logItem) {
		LogE(tag, logItem, true);
	}

	private static void LogE(String tag, String logItem, boolean enable) {
		if (!debugEnable || !enable) {
			return;
		}
		android.util.Log.e(tag, logItem);
	}

	public static void printStackDump() {
		printStackDump(true);
	}

	public static void printStackDump(boolean enable) {

		if (!debugEnable || !enable) {
			return;
		}

		StackTraceElement[] elements = Thread.currentThread().getStackTrace();

		// skip the frames of getStackTrace and this utility
		for (int i = 3; i < elements.length; ++i) {
			StackTraceElement element = elements[i];
			StringBuffer b = new StringBuffer();
			b.append("Stack Dump  Filename:" + element.getFileName().toString() + " Class:"
					+ element.getClassName().toString() + " Method:" + element.getMethodName().toString()
					+ " Line Number:" + Integer.toString(element.getLineNumber()));
			android.util.Log.d(TAG, b.toString());
		}

	}

}
