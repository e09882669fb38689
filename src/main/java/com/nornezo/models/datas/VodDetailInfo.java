package com.nornezo.models.datas;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one video (vrdetail): what the detail screens show, the play address, the episodes
 * of a series and the URL of the related list.
 */
public class VodDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String type;
	public String pic;
	public String description;
	/** play address of a film (a series plays its episodes' url) */
	public String url;
	/** URL of the related list, a JSON array of AssetItem */
	public String related;
	public List<AssetDramaItem> dramadatas;

	public VodDetailInfo(JSONObject obj) {
		id = obj.optString("id");
		title = obj.optString("title");
		type = obj.optString("type");
		pic = obj.optString("pic");
		description = obj.optString("description");
		url = obj.optString("url");
		related = obj.optString("related");
		dramadatas = AssetDramaItem.listOf(obj.optJSONArray("dramadatas"));
	}
}
