/*
 * Parses one list page from its datas array into AssetItems. A missing array leaves datas empty,
 * never null.
 */
package com.nornezo.models.datas;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a category list (vrlist).
 */
public class AssetPageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<AssetItem> datas = new ArrayList<AssetItem>();

	public AssetPageItem(JSONObject obj) throws JSONException {
		AssetItem.addItems(obj.optJSONArray("datas"), datas);
	}
}
