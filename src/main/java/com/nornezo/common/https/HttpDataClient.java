package com.nornezo.common.https;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One shared AsyncHttpClient for every request of the app. It goes through the proxy that the
 * http.proxyHost / http.proxyPort system properties name, as Android sets them.
 */
public class HttpDataClient {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void setUserAgent(String userAgent) {
		client.setUserAgent(userAgent);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		String host = System.getProperty("http.proxyHost");
		if (!TextUtils.isEmpty(host)) {
			client.setProxy(host, Integer.getInteger("http.proxyPort", 80));
		}
		client.get(url, params, responseHandler);
	}

	public static void cancel(Context context) {
		client.cancelRequests(context, true);
	}
}
