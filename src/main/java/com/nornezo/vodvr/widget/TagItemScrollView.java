/*
 * Horizontal strip of tappable text tags built from either a filter list or a category list, each
 * with an extra entry inserted at index 0. Each tag's view tag holds its list index, and a tap
 * highlights that tag through clearTitles and passes mType and the matching list element to the
 * registered OnItemClickListener. initTextView rebuilds the tags from initData and, if none exist
 * yet, when the view attaches to a window.
 */
package com.nornezo.vodvr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.common.utils.ScreenUtil;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.datas.FilterItem;
import com.nornezo.vodvr.R;

import java.util.List;

public class TagItemScrollView extends HorizontalScrollView implements View.OnClickListener {

	/**
	 * Type codes handed to the listener; the category initData always uses CLASS_CODE.
	 */
	public static final int CLASS_CODE=1;
	public static final int TYPE_CODE=2;
	Context mContext;
	LinearLayout mLayoutItems;
	List<FilterItem>  mDatas;
	List<CategoryDO>  mCategorys;
	public int mType=0;
	public TagItemScrollView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public TagItemScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView()
	{
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_vr_tag_item, this, true);
		mLayoutItems = (LinearLayout)convertView.findViewById(R.id.layout_items);
	}
	
	/**
	 * Inserts into the caller's own list, so calling twice with the same list adds a second
	 * leading entry; three filters become four tags with indices 0 to 3.
	 */
	public void initData(List<FilterItem>  datas,int type)
	{
		mDatas = datas;
		mType=type;
		String allName="全部";
		FilterItem allItem = new FilterItem();
		allItem.key=allName;
		mDatas.add(0,allItem);
		initTextView();
	}
	
	/**
	 * Same for categories, with mType fixed to CLASS_CODE and the leading entry as a CategoryDO.
	 */
	public void initData(List<CategoryDO>  categorys)
	{
		mCategorys= categorys;
		mType=CLASS_CODE;
		CategoryDO ca=new CategoryDO();
		ca.name="全部分类";
		mCategorys.add(0, ca);
		initTextView();
	}

	
	private void initTextView()
	{
		// Filter tags are built only once the view is attached to a window; onAttachedToWindow
		// builds those set before. Category tags are built regardless, and if both lists are set,
		// the categories replace the filter tags.
		if (getWindowToken() != null && mDatas != null && mDatas.size() > 0) {
			mLayoutItems.removeAllViews();
			for (int i = 0; i < mDatas.size(); i++) {
				String title = mDatas.get(i).key;
				initTextView(i, title);
			}
			clearTitles(0);
		} 
		if (mCategorys != null && mCategorys.size() > 0) {
			mLayoutItems.removeAllViews();
			for (int i = 0; i < mCategorys.size(); i++) {
				String title = mCategorys.get(i).name;
				initTextView(i, title);
			}
			clearTitles(0);
		}
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Builds only when no tags exist yet, so tags already made by initData are kept.
		if (mLayoutItems.getChildCount() == 0)
			initTextView();
	}

	/**
	 * The index stored as the view tag is what onClick reads back to find the item.
	 */
	private void initTextView(int index,String title)
	{
		TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tag_title_text, null);
		tv.setText(title);
		tv.setTag(index);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// Top and bottom margins of 10 dip, passed through ScreenUtil.dip2px.
		params.setMargins(0, ScreenUtil.dip2px(mContext, 10), 0, ScreenUtil.dip2px(mContext, 10));
		tv.setLayoutParams(params);
		tv.setOnClickListener(this);
		mLayoutItems.addView(tv);
	}
	
	
	public void clearTitle()
	{
		clearTitles(0);
	}
	
	/**
	 * Highlights the child at index and resets all others; returns the highlighted TextView, or
	 * null when index is outside 0 to childCount minus 1, and every child is cast to TextView.
	 */
	public TextView clearTitles(int index)
	{
		TextView retTv = null;
		for (int i = 0; i < mLayoutItems.getChildCount(); i++) {
			TextView tv = (TextView) mLayoutItems.getChildAt(i);
			if (i == index) {
				tv.setTextColor(getResources().getColor(R.color.vr_tag_color));
				tv.setBackgroundResource(R.drawable.discovery_tag_border);
				retTv = tv;
			} else {
				tv.setTextColor(getResources().getColor(R.color.text_tag_item_color));
				tv.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
		}
		
		return retTv;
	}

	
	public interface OnItemClickListener {
		void onItemClick(int type, Object item);
	}
	OnItemClickListener mListener;

	public void setOnItemClickListener(OnItemClickListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View view) {
		// The tag was set as an Integer by initTextView(int, String).
		int index = (Integer) view.getTag();
		clearTitles(index);
		// Category tags are shown, and backed by mCategorys, whenever categories are set
		Object item=mCategorys != null ? mCategorys.get(index) : mDatas.get(index);
		if (mListener != null) {
			mListener.onItemClick(mType, item);
		}
		
	}
}
