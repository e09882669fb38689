/*
 * Renders an asset as a banner card with a title, a cover picture, an episode summary and a VIP
 * badge. initView inflates the layout and caches its child views. initData must come after it and
 * fills those views from an AssetItem. It can be called again to show another asset in the same
 * view.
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
import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodvr.R;

public class BannerItemView extends LinearLayout {

	Context mContext;
	ImageView mImgv_vip;
	TextView mAssert_title, mAssert_desc;
	SimpleDraweeView mAssert_image;
	
	AssetItem mData;
	

	public BannerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if (mData != null) {
			initData(mData);
		}
	}
	
	public BannerItemView(Context context, AssetItem data) {
		super(context);
		initView(context);
		initData(data);
	}
	
	public void initData(AssetItem data) {
		this.mData = data;
		mAssert_title.setText(data.title);
		Uri imgUri = Uri.parse(data.pic);
		// The suffix test is case-insensitive, so "a.GIF" also gets an animated controller that
		// autoplays; any other URI goes through setImageURI. pic must not be null, because
		// toLowerCase is called on it.
		if (data.pic.toLowerCase().endsWith(".gif")) {
			ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imgUri).build();
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setImageRequest(imageRequest).setAutoPlayAnimations(true).build();
			mAssert_image.setController(controller);
		}
		else
			mAssert_image.setImageURI(imgUri);
		// The summary is built from total_count and the number of dramadata entries. An empty or
		// missing list clears the text, so a summary from an earlier asset does not linger.
		if (mData.dramadata != null && mData.dramadata.size() > 0)
			mAssert_desc.setText(AssertUtils.getDramadataString(mData.total_count, mData.dramadata.size()));
		else
			mAssert_desc.setText("");
		// The badge's visibility is set in both branches, so reusing the view for a non-VIP asset
		// hides a badge shown before.
		if (AssertUtils.isVipAssert(data.fee)) {
			mImgv_vip.setVisibility(VISIBLE);
		}
		else {
			mImgv_vip.setVisibility(GONE);
		}
	}
	
	private void initView(Context context) {
		this.mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_assert_banner, this, true);
		mAssert_desc = (TextView) view.findViewById(R.id.assert_desc);
		mAssert_title = (TextView) view.findViewById(R.id.assert_title);
		mAssert_image = (SimpleDraweeView) view.findViewById(R.id.assert_image);
		mImgv_vip = (ImageView) view.findViewById(R.id.imgv_vip);
	}
}
