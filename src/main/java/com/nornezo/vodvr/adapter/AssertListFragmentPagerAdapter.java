package com.nornezo.vodvr.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 栏目 ViewPager 的适配器：页面就是调用方建好的 Fragment 列表（第 0 页推荐，其余为各分类列表），
 * 同一实例一直保留，调用方可以直接对列表中的 Fragment 调用方法。
 */
public class AssertListFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;
	private List<String> mTitles;

	public AssertListFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		mFragments = fragments;
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are optional: the tab row is drawn by the caller.
		return mTitles == null ? null : mTitles.get(position);
	}
}
