/*
 * Shows one asset's picture as a home banner tile. initView inflates the layout and finds the
 * image view, then initData loads the asset's picture URI into it at a 1.78 width-to-height ratio.
 * The asset and an index given by the creator are kept so a click handler can read them back
 * through getItemData and getIndex.
 */
package com.nornezo.vodvr.components;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodvr.R;

public class BannerHomeItemView extends LinearLayout {

	Context mContext;
	SimpleDraweeView mAssert_image;
	
	AssetItem mData;
	/**
	 * Position handed in by the creating code; it stays 0 when the view is built from XML.
	 */
	int mIndex = 0;
	

	public BannerHomeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if (mData != null) {
			initData(mData);
		}
	}
	
	public BannerHomeItemView(Context context, AssetItem data, int index) {
		super(context);
		initView(context);
		initData(data);
		mIndex = index;
	}
	
	public void initData(AssetItem data) {
		this.mData = data;
		mAssert_image.setImageURI(Uri.parse(mData.pic));
		mAssert_image.setAspectRatio(1.78f);
	}
	
	private void initView(Context context) {
		this.mContext = context;
		if (mContext != null) {
			// With a null context nothing is inflated and the image view stays null.
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_assert_home_banner, this, true);
			mAssert_image = (SimpleDraweeView) view.findViewById(R.id.assert_image);	
		}
	}
	
	public AssetItem getItemData() {
		return mData;
	}
	
	public int getIndex() {
		return mIndex;
	}
}
