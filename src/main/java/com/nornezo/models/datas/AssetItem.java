package com.nornezo.models.datas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One video as listed in columns, category pages and related lists. Missing fields keep their
 * defaults.
 */
public class AssetItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/** id of the detail (vrdetail/id/<id>) */
	public String id;
	public String title;
	/** film, tv or other */
	public String type;
	public String pic;
	public String intropic;
	/** 0 free, 1 VIP */
	public int fee;
	/** seconds */
	public int length;
	/** update line of a series, e.g. "更新至12集"; may be empty */
	public String series;
	public int total_count;
	public List<AssetDramaItem> dramadata;

	public AssetItem(JSONObject obj) throws JSONException {
		id = obj.optString("id");
		title = obj.optString("title");
		type = obj.optString("type");
		pic = obj.optString("pic");
		intropic = obj.optString("intropic");
		fee = obj.optInt("fee");
		length = obj.optInt("length");
		series = obj.optString("series");
		total_count = obj.optInt("total_count");
		dramadata = AssetDramaItem.listOf(obj.optJSONArray("dramadata"));
	}

	/** Adds the items of a JSON array to list, skipping entries that are not objects. */
	public static void addItems(JSONArray arr, List<AssetItem> list) throws JSONException {
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.optJSONObject(i);
				if (o != null) {
					list.add(new AssetItem(o));
				}
			}
		}
	}
}
