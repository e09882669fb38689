/*
 * Draws one asset as a horizontal tile with a cover, a VIP badge, a title and a formatted length.
 * initView inflates the layout and caches the child views. initData fills them and sizes the title
 * row. setFromHome is a one-way switch that must be called before initData, because initData reads
 * it to choose the compact home layout.
 */
package com.nornezo.vodvr.components;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nornezo.common.utils.AssertUtils;
import com.nornezo.common.utils.TimeTools;
import com.nornezo.common.utils.Tools;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.vodvr.MyApplication;
import com.nornezo.vodvr.R;

public class HorizontalItemView extends LinearLayout {
	
	Context mContext;
	TextView mAssert_desc, mAssert_content, mAssert_length;
	SimpleDraweeView mAssert_image;
	ImageView mImgv_corner, mImgv_vip;
	
	CategoryDO mCategoryType;
	AssetItem mData;
	boolean mIsFromHome = false;
	

	public HorizontalItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if (mData != null) {
			initData(mCategoryType, mData);
		}
	}
	
	public HorizontalItemView(Context context, AssetItem data, CategoryDO cateType) {
		super(context);
		initView(context);
		initData(cateType, data);
	}
	
	public void initData(CategoryDO cateType, AssetItem data) {
		// The asset is stored only when a category is given. The category itself is always stored,
		// even when it is null.
		if (cateType != null)
			this.mData = data;
		this.mCategoryType = cateType;
		//影片封面
		Uri imgUri = Uri.parse(data.pic);
		// The GIF test is case-insensitive. GIF URIs get an animated controller that autoplays,
		// and all others a plain setImageURI. pic must not be null, because toLowerCase is called
		// on it.
		if (data.pic.toLowerCase().endsWith(".gif")) {
			ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imgUri).build();
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setImageRequest(imageRequest).setAutoPlayAnimations(true).build();
			mAssert_image.setController(controller);
		}
		else
			mAssert_image.setImageURI(imgUri);
		//角标
		mImgv_corner.setVisibility(GONE);
		if (AssertUtils.isVipAssert(data.fee)) {
			mImgv_vip.setVisibility(VISIBLE);
		}
		else {
			mImgv_vip.setVisibility(GONE);
		}
		
		// Home tiles get a 20dp-high title row with no margins. Elsewhere the row is 40dp high,
		// with margins of 2dp left, 3dp top and 5dp bottom. In both cases the width wraps its
		// content.
		if (mIsFromHome) {
			LayoutParams chi01_lay = new LayoutParams(LayoutParams.WRAP_CONTENT, Tools.dip2px(MyApplication.mContext, 20));
			mAssert_content.setLayoutParams(chi01_lay);
		}
		else {
			LayoutParams chi01_lay = new LayoutParams(LayoutParams.WRAP_CONTENT, Tools.dip2px(MyApplication.mContext, 40));
			chi01_lay.setMargins(Tools.dip2px(MyApplication.mContext, 2), Tools.dip2px(MyApplication.mContext, 3), 0, Tools.dip2px(MyApplication.mContext, 5));
			mAssert_content.setLayoutParams(chi01_lay);
		}
		//时长
		mAssert_desc.setVisibility(GONE);
		// length is scaled by 1000 in long arithmetic before formatting, so 125 becomes 125000.
		// The L suffix keeps a large length from overflowing int.
		mAssert_length.setText(TimeTools.stringForTime(data.length*1000L));
		//名称
		if (data.title != null)
			mAssert_content.setText(data.title);
	}
	
	public void setFromHome() {
		mIsFromHome = true;
	}
	
	private void initView(Context context) {
		this.mContext = context;
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_assert_h, this, true);
		mAssert_desc = (TextView) view.findViewById(R.id.assert_desc);
		mAssert_content = (TextView) view.findViewById(R.id.assert_content);
		mAssert_length = (TextView) view.findViewById(R.id.assert_length);
		mAssert_image = (SimpleDraweeView) view.findViewById(R.id.assert_image);
		mImgv_corner = (ImageView) view.findViewById(R.id.imgv_corner);
		mImgv_vip = (ImageView) view.findViewById(R.id.imgv_vip);
	}
}
