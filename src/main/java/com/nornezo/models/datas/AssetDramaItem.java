package com.nornezo.models.datas;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One episode of a series: its id, its number as shown ("1", "2", ...) and its play address.
 */
public class AssetDramaItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String episodeid;
	public String episode_no;
	public String url;

	public AssetDramaItem(JSONObject obj) {
		episodeid = obj.optString("episodeid");
		episode_no = obj.optString("episode_no");
		url = obj.optString("url");
	}

	/** The episodes of a JSON array, skipping entries that are not objects; null without an array. */
	static List<AssetDramaItem> listOf(JSONArray arr) {
		if (arr == null) {
			return null;
		}
		List<AssetDramaItem> list = new ArrayList<AssetDramaItem>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			if (o != null) {
				list.add(new AssetDramaItem(o));
			}
		}
		return list;
	}
}
