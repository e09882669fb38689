package com.nornezo.models.datas;

/**
 * One filter tag of a category: key is the label, url the part appended to the list URL after
 * the cid (null for 全部).
 */
public class FilterItem {
	public String key;
	public String url;
}
