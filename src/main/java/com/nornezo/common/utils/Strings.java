/*
 * Formats a duration. Negative input counts as zero, and hours are not wrapped, so 360000000 ms
 * gives "100:00:00".
 */
package com.nornezo.common.utils;

import java.util.Locale;

public class Strings {
	/** Milliseconds as "HH:mm:ss", e.g. 5025000 gives "01:23:45". */
	public static String millisToString(long millis) {
		long seconds = Math.max(millis, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
