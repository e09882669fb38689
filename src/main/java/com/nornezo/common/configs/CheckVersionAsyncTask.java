/*
 * Requests the newest version for the app key in the background, then compares its version_code
 * with the installed versionCode on the main thread. A higher code opens a dialog with
 * version_name and desc. 更新 opens url with ACTION_VIEW, and 取消 only closes the dialog. When
 * anything fails, the result is null and nothing is shown. readString and copy are package helpers
 * that CheckAppRecommendAsyncTask also uses.
 */
package com.nornezo.common.configs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the newest version; when its version_code is above the installed
 * versionCode, offers the update in a dialog. 更新 opens the download URL.
 */
public class CheckVersionAsyncTask extends AsyncTask<Void, Void, JSONObject> {
	private static final String VERSION_URL = "http://clientapi.vodapp.example/Phone/version";

	private Activity mActivity;
	private String mAppKey;

	public CheckVersionAsyncTask(Activity activity, String appKey) {
		mActivity = activity;
		mAppKey = appKey;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			// The app key is URL-encoded so that characters such as & or spaces cannot break the
			// query string.
			URL url = new URL(VERSION_URL + "?appkey=" + Uri.encode(mAppKey));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				return new JSONObject(readString(conn.getInputStream()));
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// A dialog cannot attach its window to a finishing activity, so the result is dropped.
		if (result == null || mActivity.isFinishing()) {
			return;
		}
		// optInt gives 0 for a missing version_code, which never shows the dialog. For example, a
		// server code of 12 against an installed 11 shows it, and 12 against 12 does not.
		if (result.optInt("version_code") > getVersionCode()) {
			showUpdateDialog(result.optString("version_name"), result.optString("desc"), result.optString("url"));
		}
	}

	private int getVersionCode() {
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showUpdateDialog(String versionName, String desc, final String url) {
		new AlertDialog.Builder(mActivity)
				.setTitle("发现新版本 " + versionName)
				.setMessage(desc)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	static String readString(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		// The whole body is buffered first and then decoded as UTF-8.
		return out.toString("UTF-8");
	}

	/** Copies in to out and closes both. */
	static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		// The loop writes each chunk until read returns -1. The output is closed first, then the
		// input.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
	}
}
