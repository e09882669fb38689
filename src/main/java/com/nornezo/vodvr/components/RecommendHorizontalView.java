/*
 * Builds a recommendation block for one column: a title, one banner, four tiles and an optional
 * more button, plus an ad row that stays hidden. initView inflates the four-item layout and sends
 * tile and banner clicks to onClick. initData fills the views from a ColumnDataItem. The column
 * name decides the more button: a category found by Constants.getVRCategory routes it through
 * onClick, two fixed names get their own icon and handler, and any other name hides it. Clicks
 * resolve to an AssetItem or a category, which goes to the listener set by
 * setOnAssertItemClickListener.
 */
package com.nornezo.vodvr.components;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.common.components.OnAssertItemClickListener;
import com.nornezo.common.utils.Tools;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodvr.MyApplication;
import com.nornezo.vodvr.R;
import com.nornezo.vodvr.utils.Constants;

public class RecommendHorizontalView extends LinearLayout implements View.OnClickListener {
	
	Activity mContext;
	RelativeLayout layout_tolist;
	TextView txt_title;
	ImageView imageview_icon;
	Button text_more;
	
	View layout_empty;
	LinearLayout mHeader;
	FrameLayout layout_more;
	BannerItemView assert_banner;
	HorizontalItemView assert01, assert02, assert03, assert04;
	LinearLayout adLayout;
	HorizontalItemView adAssert01, adAssert02;
	
	OnAssertItemClickListener mListener;
	
	//data
	ColumnDataItem mData;

	/**
	 * Half the screen width less 26dp. On a 1080px screen where dip2px gives 78, this is (1080 -
	 * 78) / 2 = 501.
	 */
	int mItemWidth = (Constants.screen_width - Tools.dip2px(MyApplication.mContext, 26)) / 2;
	/**
	 * Screen width less 30dp, scaled by 130/330. Multiplying before dividing keeps precision in
	 * integer math: (1080 - 90) * 130 / 330 = 390.
	 */
	int mItemHeight = (Constants.screen_width - Tools.dip2px(MyApplication.mContext, 30)) * 130 / 330;
	
	public RecommendHorizontalView(Activity context, ColumnDataItem mData) {
		super(context);
		initView(context);
		if (mData != null) {
			initData(mData);
		}
	}
	
	public void initData(ColumnDataItem mData) {
		this.mData = mData;
		//标题
		if (!TextUtils.isEmpty(mData.column_name))
			txt_title.setText(mData.column_name);
		
		CategoryDO mCateDO = Constants.getVRCategory(mData.column_name, 0);
		
		//四个影片
		if (mData.datas != null) {
			// Only the first four items are shown. Each tile's tag is its position in datas, and
			// onClick reads it back.
			for (int i = 0; i < mData.datas.size(); i++) {
				AssetItem model = mData.datas.get(i);
				if (i == 0) {
					assert01.setFromHome();
					assert01.initData(mCateDO, model);
					assert01.setTag(i);
				}
				if (i == 1) {
					assert02.setFromHome();
					assert02.initData(mCateDO, model);
					assert02.setTag(i);
				}
				if (i == 2) {
					assert03.setFromHome();
					assert03.initData(mCateDO, model);
					assert03.setTag(i);
				}
				if (i == 3) {
					assert04.setFromHome();
					assert04.initData(mCateDO, model);
					assert04.setTag(i);
				}
			}
		}
		// With a known category, the button's click reaches this view's onClick, which looks the
		// category up again and calls onMore with it.
		if (mCateDO != null) {
			text_more.setOnClickListener(this);
			text_more.setVisibility(View.VISIBLE);
		}
		else if (mData.column_name != null && mData.column_name.equals("美女")) {
			imageview_icon.setImageResource(R.mipmap.icon_girl);
			text_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CategoryDO cateDO = Constants.getVRCategory(null, 1);
					cateDO.statisticName = "美女";
					mListener.onMore(cateDO);
				}
			});
			text_more.setVisibility(View.VISIBLE);
		}
		else if (mData.column_name != null && mData.column_name.equals("VR大剧场")) {
			imageview_icon.setImageResource(R.mipmap.icon_opera_house);
			text_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CategoryDO cateDO = Constants.getVRCategory(null, 1);
					cateDO.statisticName = "片花";
					mListener.onMore(cateDO);
				}
			});
			text_more.setVisibility(View.VISIBLE);
		}
		else {
			text_more.setVisibility(View.GONE);
		}
		layout_empty.setVisibility(View.GONE);
		// The ad row is always hidden here. Its tiles have no tag, so a click on one would open
		// nothing.
		adLayout.setVisibility(View.GONE);
		
		//只显示第一个banner
		if (mData.banners != null && mData.banners.size() > 0) {
			assert_banner.initData(mData.banners.get(0));
		}
		else {
			assert_banner.setVisibility(View.GONE);
		}
	}

	private void initView(Activity context) {
		this.mContext = context;
		
		// FeaturedHeadView inflates the same layout; this class also looks up its ad row and ad
		// tiles.
		View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_four, this, true);
		layout_tolist = (RelativeLayout)view.findViewById(R.id.layout_tolist);
		layout_empty = view.findViewById(R.id.layout_empty);
		layout_more = (FrameLayout)view.findViewById(R.id.layout_more);
		txt_title = (TextView)view.findViewById(R.id.txt_title);
		imageview_icon = (ImageView)view.findViewById(R.id.imageview_icon);
		text_more = (Button)view.findViewById(R.id.text_more);
		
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
		
		adLayout = (LinearLayout) view.findViewById(R.id.adLayout);
		adAssert01 = (HorizontalItemView) view.findViewById(R.id.adAssert01);
		adAssert02 = (HorizontalItemView) view.findViewById(R.id.adAssert02);
		adAssert01.setOnClickListener(this);
		adAssert02.setOnClickListener(this);
	}
	
	public void setOnAssertItemClickListener(OnAssertItemClickListener listener) {
		this.mListener = listener;
	}
	
	
	@Override
	public void onClick(View v) {
		
		// With no listener set, every click is ignored. The category is looked up from the column
		// name on each click.
		if (mListener != null) {
			CategoryDO cateDO = Constants.getVRCategory(mData.column_name, 0);
			if (v.getId() == R.id.text_more){
				if (cateDO != null)
					mListener.onMore(cateDO);
			} else {
				
				AssetItem model = null;
				// The banner has no tag and opens the first banner; an unfilled tile opens nothing.
				if (v.getTag() != null) {
					// Tag values come from initData. For example, tag 2 selects datas[2] if datas
					// holds at least three items.
					int index = Integer.parseInt(v.getTag().toString());
					if (mData.datas != null && mData.datas.size() > index)
						model = mData.datas.get(index);
				} else if (v == assert_banner && mData.banners != null && mData.banners.size() > 0) {
					model = mData.banners.get(0);
				}
				if (mListener != null && model != null)
					mListener.onClick(cateDO, model);
			}
		}
	}

}
