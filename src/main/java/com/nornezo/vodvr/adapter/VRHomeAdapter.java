/*
 * Builds the on-demand home page as a list of column rows, each drawn by one of three custom
 * recommendation views chosen by column type. setData drops "lbt" and "zbtj" columns before
 * filling the adapter. getItemViewType maps each column to a view type, and getView creates and
 * caches the matching view, then gives it the column. Item clicks and "more" requests from every
 * row view come back through this adapter, which forwards them to the listener set with
 * setOnAssertItemClickListener.
 */
package com.nornezo.vodvr.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nornezo.common.components.OnAssertItemClickListener;
import com.nornezo.common.utils.StringUtils;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodvr.components.RecommendHorizontalView;
import com.nornezo.vodvr.components.RecommendRecycleView;
import com.nornezo.vodvr.components.RecommendVerticalView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播首页适配器
 * 
 */
public class VRHomeAdapter extends ArrayAdapter<Object> implements
		OnAssertItemClickListener {

	final int TYPE_H = 0;
	final int TYPE_V = 1;
	final int TYPE_R = 2;

	OnAssertItemClickListener mListener;
	private Activity mContext;

	private List<ColumnDataItem> mDatas = null;

	public VRHomeAdapter(Activity context) {
		super(context, 0);
		this.mContext = context;
	}

	public VRHomeAdapter(Activity context, List<ColumnDataItem> datas) {
		super(context, 0);
		this.mContext = context;
		setData(datas);
	}

	public void setData(List<ColumnDataItem> datas) {
		mDatas = datas;

		/**
		 * 去掉 lbt 和 zbtj 类型的栏目
		 */
		List<ColumnDataItem> obj = new ArrayList<ColumnDataItem>();
		// Matches are collected first and removed afterwards, because removing while indexing
		// forward would skip the element after each removal. The removals change the passed list
		// itself, not a copy.
		for (int i = 0; i < mDatas.size(); i++) {
			if("lbt".equals(mDatas.get(i).column_type) || "zbtj".equals(mDatas.get(i).column_type) ){
				obj.add(mDatas.get(i));
			}
		}
		for(ColumnDataItem o : obj){
			mDatas.remove(o);
		}
		// clear followed by addAll replaces the adapter contents, so calling setData again does
		// not append.
		clear();
		addAll(mDatas);
	}

	public void setOnAssertItemClickListener(OnAssertItemClickListener l) {
		this.mListener = l;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ColumnDataItem obj = (ColumnDataItem) getItem(position);
		// "dy" maps to the vertical view (1) and "rb" to the recycle view (2); any other type,
		// including null, falls back to horizontal (0).
		if (obj.column_type != null) {
			if (StringUtils.isEquals("dy", obj.column_type))
				return TYPE_V;
			else if (StringUtils.isEquals("rb", obj.column_type))
				return TYPE_R;
		}
		return TYPE_H;
	}

	@Override
	public int getViewTypeCount() {
		// Every value returned by getItemViewType must lie below this count, so the three types 0
		// to 2 need a count of 3.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		HolderView viewholder = null;
		if (null == convertView) {
			viewholder = new HolderView();
			switch (type) {
			case TYPE_H:
				RecommendHorizontalView hoView = new RecommendHorizontalView(
						mContext, null);
				viewholder.horizontalView = hoView;
				convertView = hoView;
				break;
			case TYPE_V:
				/**
				 * 适配竖向布局
				 */
				RecommendVerticalView veView = new RecommendVerticalView(
						mContext, null);
				viewholder.verticalView = veView;
				convertView = veView;
				break;
			case TYPE_R:
				/**
				 * 适配推荐布局
				 */
				RecommendRecycleView reView = new RecommendRecycleView(
						mContext, null);
				viewholder.mRecommendRecycleView = reView;
				convertView = reView;
				break;
			}
			// Recycled views are handed back only for the same type, so the holder read below has
			// the field for this type filled.
			convertView.setTag(viewholder);
		} else {
			viewholder = (HolderView) convertView.getTag();
		}
		switch (type) {
		case TYPE_H:
			/**
			 * 默认布局设置
			 */
			viewholder.horizontalView.initData((ColumnDataItem) getItem(position));
			viewholder.horizontalView.setOnAssertItemClickListener(this);
			break;
		case TYPE_V:
			viewholder.verticalView.initData((ColumnDataItem) getItem(position));
			viewholder.verticalView.setOnAssertItemClickListener(this);
			break;
		case TYPE_R:
			// The recycle view gets only the click listener here; it is given no column data.
			viewholder.mRecommendRecycleView.setOnAssertItemClickListener(this);
			break;
		}
		return convertView;
	}

	class HolderView {
		RecommendHorizontalView horizontalView;
		RecommendVerticalView verticalView;
		RecommendRecycleView mRecommendRecycleView;
	}

	@Override
	public void onClick(CategoryDO typeData, AssetItem assertItem) {
		// Clicks are forwarded unchanged, so setOnAssertItemClickListener must be called before
		// any row can be clicked.
		mListener.onClick(typeData, assertItem);
	}

	@Override
	public void onMore(CategoryDO typeData) {
		mListener.onMore(typeData);
	}

}
