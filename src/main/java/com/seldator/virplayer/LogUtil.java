package com.seldator.virplayer;

import android.util.Log;

/**
 * Log switch of the player library. Messages reach android.util.Log only while logging is enabled.
 */
public class LogUtil {
	private static boolean isLogEnabled = false;

	public static void setLogEnabled(boolean enabled) {
		isLogEnabled = enabled;
	}

	public static void i(String tag, String msg) {
		if (isLogEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isLogEnabled) {
			Log.e(tag, msg);
		}
	}
}
