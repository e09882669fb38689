package com.nornezo.common.utils;

import android.util.Log;

/**
 * Error logs that show only while isDebug is true.
 */
public class LogUtil {
	private static final String TAG = "vodvr";
	public static boolean isDebug = true;

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}
}
