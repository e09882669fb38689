package com.nornezo.common.components;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared loading dialog: display replaces the one showing, closeDialog closes it.
 */
public class MyProgressDialog {
	private static ProgressDialog sDialog;

	public static void display(Context context) {
		closeDialog();
		sDialog = new ProgressDialog(context);
		sDialog.setMessage("正在加载...");
		sDialog.show();
	}

	public static void closeDialog() {
		if (sDialog != null && sDialog.isShowing()) {
			sDialog.dismiss();
		}
		sDialog = null;
	}
}
