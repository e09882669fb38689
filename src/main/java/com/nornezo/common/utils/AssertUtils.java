package com.nornezo.common.utils;

public class AssertUtils {
	/** "共N集全" once every episode is out, else "更新至N集". */
	public static String getDramadataString(int totalCount, int size) {
		if (totalCount > 0 && size >= totalCount) {
			return "共" + totalCount + "集全";
		}
		return "更新至" + size + "集";
	}

	/** fee 1 marks a VIP asset, 0 a free one. */
	public static boolean isVipAssert(int fee) {
		return fee == 1;
	}
}
