/*
 * Holds app-wide static values and a fixed list of five video categories. The static initializer
 * builds the list once, when the class loads. getVRCategories hands out that list, and
 * getVRCategory picks one entry from it by name text or by index. The screen size and density
 * fields are plain mutable statics, so whatever code assigns them must do so before other code
 * reads them.
 */
package com.nornezo.vodvr.utils;

import android.content.Context;

import com.nornezo.models.datas.CategoryDO;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	public static final String CLIENT_SRC_NAME = "vodclient.example";
	public static final String USER_AGENT_KEY = "User-Agent";
	public static final String USER_AGENT_NAME = "wasutv_player1.1";
	public static final String DEFAULT_PACKAGE_NAME = "com.nornezo.vod3d";
	public static int wasu_channel=10000;
	public static String SecureLIVEID="YOUR_SECURE_LIVE_ID";
	public static String SecureID="YOUR_SECURE_ID";
	public static  int screen_width;
	public static  int screen_height;
	public static  float density;
	public static void setSecureID(Context mContext){
	}
	/**
	 * <ul>
	 * VR视频分类
	 * </ul>
	 */
	private static List<CategoryDO> mCategoryList = new ArrayList<CategoryDO>();
	static {
		// Each category gets an index from 1 to 5 and show_type and show_list_type 2. The index is
		// the number that getVRCategory compares against.
		CategoryDO cd1 = new CategoryDO();
		cd1.name = "热播";
		cd1.cid = "50";
		cd1.type_name = "film";
		cd1.show_type = 2;
		cd1.show_list_type = 2;
		cd1.index=1;
		mCategoryList.add(cd1);

		CategoryDO cd2 = new CategoryDO();
		cd2.name = "电影";
		cd2.cid = "10";
		cd2.type_name = "film";
		cd2.show_type = 2;
		cd2.show_list_type = 2;
		cd2.index=2;
		mCategoryList.add(cd2);
		CategoryDO cd3 = new CategoryDO();
		cd3.name = "电视剧";
		cd3.cid = "1";
		cd3.type_name = "tv";
		cd3.show_type = 2;
		cd3.show_list_type = 2;
		cd3.index=3;
		mCategoryList.add(cd3);
		CategoryDO cd4= new CategoryDO();
		cd4.name = "纪录片";
		cd4.cid = "20";
		cd4.type_name = "tv";
		cd4.show_type = 2;
		cd4.show_list_type = 2;
		cd4.index=4;
		mCategoryList.add(cd4);
        CategoryDO cd5= new CategoryDO();
        cd5.name = "3D影院";
        cd5.cid = "30";
        cd5.type_name = "film";
        cd5.show_type = 2;
        cd5.show_list_type = 2;
        cd5.index=5;
        mCategoryList.add(cd5);
	}
	private static List<CategoryDO> mCategoryDOList=new ArrayList<CategoryDO>();

	/**
	 * Returns the shared list instance itself, so a caller that adds or removes entries changes
	 * what every later lookup sees.
	 */
	public static List<CategoryDO> getVRCategorys() {
		return mCategoryList;
	}
	
	/**
	 * Checks every entry and never stops early, so a later match overwrites an earlier one and the
	 * last entry that passes any test wins. For example, name "电影" with index 3 matches cd2 by
	 * name and then cd3 by index, so cd3 (cid "1") is returned. With a null name only the index
	 * test runs, and if no index matches the result is null.
	 */
	public static CategoryDO getVRCategory(String name, int index) {
		CategoryDO ret = null;
		for (CategoryDO c : mCategoryList) {
			if(name != null && name.contains(c.name)){
				ret = c;
			}
			if(index==(c.index))ret = c;
			else if(name != null && name.contains("3D")){//3D影院无固定分类名
				ret = c;
			}
		}
		return ret;
	}
}
