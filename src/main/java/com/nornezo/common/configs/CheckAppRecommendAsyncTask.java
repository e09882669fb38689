/*
 * Fetches a JSON description of a recommended app on a background thread and records its package
 * name. When that package is not installed, it downloads the app's url into the external cache dir
 * as <package>.apk. onPostExecute stores the result for getFile. getFile stays null until the task
 * finishes, and it also stays null on a non-200 answer, when the app is already installed, or when
 * any step throws. isInstalled returns false until the package name is known.
 */
package com.nornezo.common.configs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server which app is recommended. isInstalled tells whether that package is on the
 * device; when it is not, its APK is downloaded and getFile returns it (null until then).
 */
public class CheckAppRecommendAsyncTask extends AsyncTask<Void, Void, File> {
	private static final String RECOMMEND_URL = "http://clientapi.vodapp.example/Phone/recommend";

	private Context mContext;
	/**
	 * The field is written on the background thread and can be read by isInstalled from another
	 * thread.
	 */
	private volatile String mPackageName;
	private File mFile;

	public CheckAppRecommendAsyncTask(Context context) {
		mContext = context;
	}

	@Override
	protected File doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(RECOMMEND_URL).openConnection();
			JSONObject json;
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// The body is read in full before the finally block disconnects the connection.
				json = new JSONObject(CheckVersionAsyncTask.readString(conn.getInputStream()));
			} finally {
				conn.disconnect();
			}
			mPackageName = json.optString("package");
			if (isInstalled()) {
				return null;
			}
			// The APK is named after the package, so a later run for the same package overwrites
			// the same file.
			return download(json.optString("url"), new File(mContext.getExternalCacheDir(), mPackageName + ".apk"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		mFile = file;
	}

	private File download(String url, File file) throws java.io.IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// On a non-200 answer no file is created, because the output stream is opened only
			// after this check.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// copy closes both streams when it is done.
			CheckVersionAsyncTask.copy(conn.getInputStream(), new FileOutputStream(file));
			return file;
		} finally {
			conn.disconnect();
		}
	}

	public boolean isInstalled() {
		if (mPackageName == null) {
			return false;
		}
		try {
			mContext.getPackageManager().getPackageInfo(mPackageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public File getFile() {
		return mFile;
	}
}
