/*
 * Helpers for converting dp to px and for ordering a series' episodes.
 */
package com.nornezo.common.utils;

import android.content.Context;

import com.nornezo.models.datas.AssetDramaItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Tools {
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. For example, 3dp at density 1.5 gives 4.5 + 0.5
		// = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** Sorts the list in place by episode number (episode_no), ascending or descending, and returns it. */
	public static List<AssetDramaItem> sortDramadatas(List<AssetDramaItem> dramas, final boolean isAsc) {
		Collections.sort(dramas, new Comparator<AssetDramaItem>() {
			@Override
			public int compare(AssetDramaItem a, AssetDramaItem b) {
				// episode_no is parsed as an int, so an empty or non-numeric value throws
				// NumberFormatException out of the sort.
				int c = Integer.compare(Integer.parseInt(a.episode_no), Integer.parseInt(b.episode_no));
				return isAsc ? c : -c;
			}
		});
		return dramas;
	}
}
