/*
 * Parses the classes array into FilterItems, kept in the server's order. Entries that are not
 * objects are skipped, and optString gives empty strings for absent keys.
 */
package com.nornezo.models.datas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters of a category (vrcheckIndex): the classes shown in the tag row.
 */
public class FilterInfo {
	public List<FilterItem> classes = new ArrayList<FilterItem>();

	public FilterInfo(JSONObject obj) throws JSONException {
		JSONArray arr = obj.optJSONArray("classes");
		// Without a classes array, the list stays empty.
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.optJSONObject(i);
				if (o != null) {
					FilterItem item = new FilterItem();
					item.key = o.optString("key");
					item.url = o.optString("url");
					classes.add(item);
				}
			}
		}
	}
}
