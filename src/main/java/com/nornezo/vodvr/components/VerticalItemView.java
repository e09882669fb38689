/*
 * Shows one asset as a cell with an image, a content title and, for series, an episode line.
 * initView inflates item_assert_v into this view and binds the three child views, and initData
 * fills them from an AssetItem. The XML constructor has no data, so a cell built from a layout
 * stays empty until its owner calls initData, as RecommendVerticalView does.
 */
package com.nornezo.vodvr.components;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nornezo.common.utils.AssertUtils;
import com.nornezo.common.utils.StringUtils;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodvr.R;

public class VerticalItemView extends LinearLayout {

    Context mContext;
    SimpleDraweeView mAssert_image;
    TextView mAssert_title,mAssert_content,mAssert_desc;
    AssetItem mData;
    boolean mIsShowVip = true;//是否开启VIP标志显示

    /**
     * mData has not been assigned by this point, so data arrives only through a later initData
     * call.
     */
    public VerticalItemView(Context context, AttributeSet attrs) { //继承自定义控件需要这个构造函数  
        super(context, attrs); 
        initView(context); 
        if(mData !=null) {
        	initData(mData);
        }
    }
    
    /**
     * mIsShowVip is stored before initView runs. data must not be null, because initData
     * dereferences it straight away.
     */
    public VerticalItemView(Context context, AssetItem data, boolean isShowVip) {//构造函数  
        super(context); 
        mIsShowVip = isShowVip;
        initView(context); 
        mData = data;
        //将界面组件初始化  
        initData(data);
    }
    
    public void initData(AssetItem data) {
        //赋值  
        if(data.dramadata != null && data.dramadata.size()>0) {
            String updatetime = data.series;
            if(StringUtils.isEmpty(updatetime)){
            	updatetime = AssertUtils.getDramadataString(data.total_count,data.dramadata.size());
            }
        	mAssert_title.setText(updatetime);
        	mAssert_title.setVisibility(View.VISIBLE);
        	mAssert_content.setText(data.title);
        }else {
        	mAssert_title.setVisibility(View.GONE);
        }
        mAssert_content.setText(data.title);
        // intropic is preferred for the image, and pic is the fallback when intropic is empty.
        String picUrl = data.intropic;
        if(TextUtils.isEmpty(picUrl)) {
        	picUrl = data.pic;
        }
        Uri uri = Uri.parse(picUrl);
        // The GIF test reads data.pic, even when intropic supplied the URL. A GIF gets a Fresco
        // controller with autoplaying animation, and anything else is loaded with setImageURI.
        if(data != null && !StringUtils.isEmpty(data.pic) && data.pic.toLowerCase().endsWith(".gif")) {
	    	ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
	        DraweeController controller = Fresco.newDraweeControllerBuilder()
	                .setImageRequest(request)
	                .setAutoPlayAnimations(true)
	                .build();
			mAssert_image.setController(controller);
    	}else {
    		mAssert_image.setImageURI(uri);
    	}
    }
 
    private void initView(Context context) { 
        mContext = context; 
        View convertView= LayoutInflater.from(mContext).inflate(R.layout.item_assert_v, this,true);
     
        mAssert_content = (TextView)convertView.findViewById(R.id.assert_content);
        mAssert_title = (TextView)convertView.findViewById(R.id.assert_title);
        mAssert_image = (SimpleDraweeView)convertView.findViewById(R.id.assert_image);

    }
     

    
}
