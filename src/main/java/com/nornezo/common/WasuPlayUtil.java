package com.nornezo.common;

import android.content.Context;

import com.nornezo.common.https.HttpDataClient;
import com.nornezo.vodvr.utils.Constants;

/**
 * 播放配置: the user agent and channel from Constants. initConfig hands the user agent to
 * HttpDataClient, so every request sends it.
 */
public class WasuPlayUtil {
	private static WasuPlayUtil sInstance;

	private String mUserAgent;
	private int mChannel = Constants.wasu_channel;

	public static synchronized WasuPlayUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new WasuPlayUtil();
		}
		return sInstance;
	}

	public void initConfig() {
		mUserAgent = Constants.USER_AGENT_NAME;
		mChannel = Constants.wasu_channel;
		HttpDataClient.setUserAgent(mUserAgent);
	}

	public int getChannel() {
		return mChannel;
	}
}
