/*
 * Sends a GET to the count URL with wifi as 1 or 0, the channel from WasuPlayUtil and the app's
 * versionName. The request goes through the shared HttpDataClient, whose plain handler ignores the
 * response. The singleton keeps only the application context.
 */
package com.nornezo.common.count;

import android.content.Context;
import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nornezo.common.WasuPlayUtil;
import com.nornezo.common.https.HttpDataClient;

/**
 * Reports an app start to the stats endpoint with the network type, channel and version.
 */
public class CountHelper {
	private static final String COUNT_URL = "http://clientapi.vodapp.example/Phone/count";
	private static CountHelper sInstance;

	private Context mContext;

	private CountHelper(Context context) {
		mContext = context;
	}

	public static synchronized CountHelper getInstance(Context context) {
		if (sInstance == null) {
			// Keeping the application context stops the singleton from holding an Activity beyond
			// its life.
			sInstance = new CountHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	public void sendCount(boolean isWifi) {
		RequestParams params = new RequestParams();
		params.put("wifi", isWifi ? "1" : "0");
		params.put("channel", String.valueOf(WasuPlayUtil.getInstance(mContext).getChannel()));
		params.put("version", getVersionName());
		HttpDataClient.get(COUNT_URL, params, new AsyncHttpResponseHandler());
	}

	private String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty version is returned when the lookup fails, so the parameter is still sent.
			return "";
		}
	}
}
