/*
 * Static wrappers over the Android logger that print a StringBuilder only while a shared debug
 * flag is on. Each level comes in two forms: one with a fixed default tag and one with a tag the
 * caller gives.
 */
package com.wn.log;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
	/**
	 * Shared by every method here; it starts on, so logging happens until setDebug(false) is
	 * called.
	 */
	private static boolean isDebug = true;
	private static final String TAG = "winning";

	public static boolean isDebug() {
		return isDebug;
	}

	public static void setDebug(boolean isDebug) {
		LogUtils.isDebug = isDebug;
	}

	public static void i(StringBuilder log) {
		// TextUtils.isEmpty treats a null or zero-length builder as empty, so those are skipped
		// instead of logged.
		if (LogUtils.isDebug() && !TextUtils.isEmpty(log))
			Log.i(TAG, log.toString());
	}

	public static void d(StringBuilder log) {
		if (LogUtils.isDebug() && !TextUtils.isEmpty(log))
			Log.d(TAG, log.toString());
	}

	public static void e(StringBuilder log) {
		if (LogUtils.isDebug() && !TextUtils.isEmpty(log))
			Log.e(TAG, log.toString());
	}

	public static void v(StringBuilder log) {
		if (LogUtils.isDebug() && !TextUtils.isEmpty(log))
			Log.v(TAG, log.toString());
	}

	public static void i(String tag, StringBuilder log) {
		if (LogUtils.isDebug() && !TextUtils.isEmpty(log))
			Log.i(tag, log.toString());
	}

	public static void d(String tag, StringBuilder log) {
		if (LogUtils.isDebug() && !TextUtils.isEmpty(log))
			Log.d(tag, log.toString());
	}

	public static void e(String tag, StringBuilder log) {
		if (LogUtils.isDebug() && !TextUtils.isEmpty(log))
			Log.e(tag, log.toString());
	}

	public static void v(String tag, StringBuilder log) {
		if (LogUtils.isDebug() && !TextUtils.isEmpty(log))
			Log.v(tag, log.toString());
	}
}
