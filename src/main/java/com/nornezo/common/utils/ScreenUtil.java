package com.nornezo.common.utils;

import android.content.Context;

public class ScreenUtil {
	/** dp to px for the screen density, rounded. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
