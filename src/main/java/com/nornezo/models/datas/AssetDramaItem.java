package com.nornezo.models.datas;

import org.json.JSONObject;

import java.io.Serializable;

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
}
