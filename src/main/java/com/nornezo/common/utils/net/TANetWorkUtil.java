/*
 * Sorts the active connection into wifi, mobile net, mobile wap or none, using
 * ConnectivityManager.
 */
package com.nornezo.common.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TANetWorkUtil {
	public enum netType {
		wifi, CMNET, CMWAP, noneNet
	}

	/** The type of the active network: wifi, mobile net or wap (by its APN), or none. */
	public static netType getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, the result is noneNet.
		if (info == null) {
			return netType.noneNet;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return netType.wifi;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String extra = info.getExtraInfo();
			// A mobile network whose APN extra is cmnet in any case counts as CMNET. Any other
			// mobile network, including one with no extra, is CMWAP, and other connection types
			// give noneNet.
			if (extra != null && extra.toLowerCase().equals("cmnet")) {
				return netType.CMNET;
			}
			return netType.CMWAP;
		}
		return netType.noneNet;
	}
}
