package com.nornezo.models.item;

import com.nornezo.models.datas.AssetItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the home page (vrhome). column_type lbt is the banner, jx the featured head, dy a
 * vertical row, rb the genre shortcuts; any other is a horizontal row.
 */
public class ColumnDataItem {
	public String column_type;
	public String column_name;
	public List<AssetItem> datas = new ArrayList<AssetItem>();
	public List<AssetItem> banners = new ArrayList<AssetItem>();

	public ColumnDataItem(JSONObject obj) throws JSONException {
		column_type = obj.optString("column_type");
		column_name = obj.optString("column_name");
		AssetItem.addItems(obj.optJSONArray("datas"), datas);
		AssetItem.addItems(obj.optJSONArray("banners"), banners);
	}
}
