/*
 * Builds a featured block for one column: a title, one banner, four tiles and a "换一换" button that
 * pages the tiles through the column's datas four at a time. initView inflates the layout and
 * routes every click to onClick. initData fills the views for a given page start. onClick either
 * advances the page and re-runs initData, or resolves the clicked view to an AssetItem. It then
 * hands that item, with the column's category, to the listener set by
 * setOnAssertItemClickListener.
 */
package com.nornezo.vodvr.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.common.components.OnAssertItemClickListener;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodvr.R;
import com.nornezo.vodvr.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class FeaturedHeadView extends LinearLayout implements View.OnClickListener  {
	
	Context mContext;
	RelativeLayout layout_tolist;
	TextView txt_title, text_more;
	ImageView imageview_icon;
	View layout_empty;
	FrameLayout layout_more;
	BannerItemView assert_banner;
	HorizontalItemView assert01, assert02, assert03, assert04;
	
	
	OnAssertItemClickListener mListener;
	
	//data
	ColumnDataItem mData;
	List<List<AssetItem>> items = new ArrayList<List<AssetItem>>();
	/**
	 * Start of the shown page within datas. The more button cycles it 0, 4, 8 and then back to 0.
	 */
	int index = 0;

	public FeaturedHeadView(Context context, ColumnDataItem mData) {
		super(context);
		initView(context);
		if (mData != null) {
			initData(mData, 0);
		}
	}
	
	private void initData(ColumnDataItem mData, int index) {
		this.mData = mData;
		//标题
		if (!TextUtils.isEmpty(mData.column_name))
			txt_title.setText(mData.column_name);
		
		// onClick repeats this lookup with the same arguments, so the listener gets the same
		// category the tiles were filled with.
		CategoryDO mCateDO = Constants.getVRCategory(mData.column_name, 0);
		
		//四个影片
		if (mData.datas != null) {
			// Each tile is tagged with its absolute position in datas, not with its slot, so a
			// click maps straight back to the item. For example, with index 4, assert01 gets
			// datas[4] and tag 4, and assert02 gets datas[5] and tag 5.
			for (int i = 0; i < mData.datas.size(); i++) {
				AssetItem model = mData.datas.get(i);
				if (i == index + 0) {
					assert01.setFromHome();
					assert01.initData(mCateDO, model);
					assert01.setTag(i);
				}
				if (i == index + 1) {
					assert02.setFromHome();
					assert02.initData(mCateDO, model);
					assert02.setTag(i);
				}
				if (i == index + 2) {
					assert03.setFromHome();
					assert03.initData(mCateDO, model);
					assert03.setTag(i);
				}
				if (i == index + 3) {
					assert04.setFromHome();
					assert04.initData(mCateDO, model);
					assert04.setTag(i);
				}
			}
		}
		
		//图标
		imageview_icon.setImageResource(R.mipmap.icon_featured);
		// Paging is offered here whatever number of items datas holds.
		text_more.setText("换一换");
		text_more.setOnClickListener(this);
		text_more.setVisibility(View.VISIBLE);
		layout_empty.setVisibility(View.GONE);
		
		//只显示第一个banner
		if (mData.banners != null && mData.banners.size() > 0) {
			assert_banner.initData(mData.banners.get(0));
		}
		else{
			assert_banner.setVisibility(View.GONE);
		}
	}

	private void initView(Context context) {
		this.mContext = context;
		
		View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_four, this, true);
		layout_tolist = (RelativeLayout)view.findViewById(R.id.layout_tolist);
		layout_empty = view.findViewById(R.id.layout_empty);
		layout_more = (FrameLayout) view .findViewById(R.id.layout_more);
		txt_title = (TextView)view.findViewById(R.id.txt_title);
		imageview_icon = (ImageView)view.findViewById(R.id.imageview_icon);
		text_more = (TextView)view.findViewById(R.id.text_more);
		
		assert_banner = (BannerItemView)view.findViewById(R.id.assert_banner);
		assert01 = (HorizontalItemView)view.findViewById(R.id.assert01);
		assert02 = (HorizontalItemView)view.findViewById(R.id.assert02);
		assert03 = (HorizontalItemView)view.findViewById(R.id.assert03);
		assert04 = (HorizontalItemView)view.findViewById(R.id.assert04);
		
		assert_banner.setOnClickListener(this);
		assert01.setOnClickListener(this);
		assert02.setOnClickListener(this);
		assert03.setOnClickListener(this);
		assert04.setOnClickListener(this);
	}
	
	public void setOnAssertItemClickListener(OnAssertItemClickListener listener) {
		this.mListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.text_more) {
			// Trace: 0 becomes 4, 4 becomes 8, and at 8 the else resets to 0. Pages therefore
			// start only at 0, 4 or 8, covering positions up to 11.
			if (index < 8)
				index += 4;
			else
				index = 0;
			initData(mData, index); //换一批
		} else {
			CategoryDO mCateDO = Constants.getVRCategory(mData.column_name, 0);

			AssetItem model = null;
			// The banner, and any tile never filled, has no tag. The banner opens the first banner,
			// an unfilled tile nothing.
			if (v.getTag() != null) {
				// This local index shadows the paging field and holds the tag value. For example,
				// tag 6 selects datas[6] only when datas has more than six entries.
				int index = Integer.parseInt(v.getTag().toString());
				if (mData.datas != null && mData.datas.size() > index)
					model = mData.datas.get(index);
			} else if (v == assert_banner && mData.banners != null && mData.banners.size() > 0) {
				model = mData.banners.get(0);
			}
			if (mListener != null && model != null)
				mListener.onClick(mCateDO, model);
		}
	}

}
