package com.nornezo.models.datas;

import java.io.Serializable;

/**
 * One VR video category (a tab of the home pager). Passed between screens in Bundles.
 */
public class CategoryDO implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String cid;
	/** film or tv */
	public String type_name;
	public int show_type;
	public int show_list_type;
	/** pager page of this category (the recommend page is 0) */
	public int index;
	/** genre to preselect as filter when the category is opened from a home shortcut */
	public String statisticName;
}
