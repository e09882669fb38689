/*
 * Shows msg as a short toast; call it on a thread with a Looper, normally the main thread.
 */
package com.nornezo.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ShowMessage {
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
