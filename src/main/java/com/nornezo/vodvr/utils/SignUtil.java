/*
 * Returns the hashCode of the first signing certificate of the running app's own package. If the
 * package lookup or the signature access throws, the stack trace is printed and -1 is returned.
 */
package com.nornezo.vodvr.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class SignUtil {

	public static int checkAPP(Context context) {
		int hashcode=-1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature sign = info.signatures[0];
			hashcode = sign.hashCode();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashcode;
	}
}
