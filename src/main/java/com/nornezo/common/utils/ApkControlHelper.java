/*
 * Singleton that holds the application context. install builds an ACTION_VIEW intent that marks
 * the file at path as a package archive, then starts it.
 */
package com.nornezo.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens the system installer for an APK file.
 */
public class ApkControlHelper {
	private static ApkControlHelper sInstance;

	private Context mContext;

	private ApkControlHelper(Context context) {
		mContext = context;
	}

	public static synchronized ApkControlHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ApkControlHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	public void install(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK is required because the intent is started from the application context rather
		// than from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
