/*
 * Builds a recommendation block with a title, a "more" link, one banner and six vertical item
 * cells, and fills it from a ColumnDataItem. The constructor inflates and binds the views first.
 * initData then copies up to six assets into the cells, tagging each cell with its index, and
 * shows the more link only when Constants.getVRCategory resolves the column name. Clicks come back
 * to onClick, which maps the view to an asset or to the category and hands it to the listener set
 * by setOnAssertItemClickListener. onClick reads mData, so initData must have run before any
 * click.
 */
package com.nornezo.vodvr.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

public class RecommendVerticalView extends LinearLayout implements View.OnClickListener {  

    Context mContext;
    LinearLayout mHeader;
    RelativeLayout layout_tolist;
    FrameLayout layout_more;
    ImageView imageview_icon;
    TextView text_more;
    TextView txt_title;
    BannerItemView assert_banner;
    VerticalItemView assert01,assert02,assert03,assert04,assert05,assert06;
    ColumnDataItem mData;

    OnAssertItemClickListener mListener;
    /**
     * Three columns share the screen width minus 38dp. For example, a 1080px screen at density 3
     * loses 114px, giving (1080-114)/3 = 322px per item. Constants.screen_width must already be
     * set, because these initializers run when the view is constructed.
     */
    int mItemWidth = (Constants.screen_width - Tools.dip2px(MyApplication.mContext,38))/3;
    /**
     * Uses the same usable width of 966px in the example, scaled by 171/318: 966*171/318 = 519px
     * after integer division.
     */
    int mItemHeight = (Constants.screen_width - Tools.dip2px(MyApplication.mContext,38))*171/318;

    /**
     * initView has to come first because initData writes into the views it binds. With null data
     * the cells keep their inflated content and mData stays null.
     */
    public RecommendVerticalView(Context context, ColumnDataItem data) {//构造函数
        super(context); 
        initView(context); 
        //将界面组件初始化  
        if(data != null) {

            initData(data);
        }
    }
    
    public void initData(ColumnDataItem data) {
    	mData = data;
        //赋值  
    	txt_title.setText(data.column_name);
    	// Only indexes 0 to 5 reach a cell, so extra assets are ignored. With fewer than six
    	// assets, the remaining cells get no data and no tag. The integer tag is what onClick
    	// parses to find the asset again.
    	for(int k=0;k<data.datas.size();k++) {
    		
    		AssetItem rObj = data.datas.get(k);

            if(k == 0) {
            	assert01.initData(rObj);
            	assert01.setTag(k);
            }

            if(k == 1) {
            	assert02.initData(rObj);
            	assert02.setTag(k);
            }

            if(k == 2) {
            	assert03.initData(rObj);
            	assert03.setTag(k);
            }

            if(k == 3) {
            	assert04.initData(rObj);
            	assert04.setTag(k);
            }

            if(k == 4) {
            	assert05.initData(rObj);
            	assert05.setTag(k);
            }

            if(k == 5) {
            	assert06.initData(rObj);
            	assert06.setTag(k);
            }
    	}
    	// The click listeners for the list and more areas are attached only when the column name
    	// maps to a category. Otherwise those areas never report clicks and the "more" text is
    	// hidden.
    	CategoryDO categoryType = Constants.getVRCategory(data.column_name,0);
    	if(categoryType !=null) {
    		layout_tolist.setOnClickListener(this);
    		layout_more.setOnClickListener(this);
    		text_more.setVisibility(VISIBLE);
    	}else {
    		text_more.setVisibility(GONE);
    	}
    	// Only the first banner is used. A null or empty banner list hides the banner view
    	// entirely.
    	if(mData.banners != null && mData.banners.size()>0) {
    		assert_banner.initData(mData.banners.get(0));
    	}else {
    		assert_banner.setVisibility(GONE);
    	}
    }
 
    private void initView(Context context) { 
        mContext = context;
        // With attachToRoot true, inflate returns this view, so the layout's children are added
        // directly to this LinearLayout.
        View convertView= LayoutInflater.from(context).inflate(R.layout.item_recommend_six, this,true);


        layout_tolist = (RelativeLayout)convertView.findViewById(R.id.layout_tolist);
        layout_more = (FrameLayout)convertView.findViewById(R.id.layout_more);
        text_more = (TextView)convertView.findViewById(R.id.text_more);
        txt_title = (TextView)convertView.findViewById(R.id.txt_title);
        
        imageview_icon = (ImageView)convertView.findViewById(R.id.imageview_icon);
        assert_banner = (BannerItemView)convertView.findViewById(R.id.assert_banner);

        assert01 = (VerticalItemView)convertView.findViewById(R.id.assert01);
        assert02 = (VerticalItemView)convertView.findViewById(R.id.assert02);
        assert03 = (VerticalItemView)convertView.findViewById(R.id.assert03);
        assert04 = (VerticalItemView)convertView.findViewById(R.id.assert04);
        assert05 = (VerticalItemView)convertView.findViewById(R.id.assert05);
        assert06 = (VerticalItemView)convertView.findViewById(R.id.assert06);
        
        // The banner and the six cells get their listener here. The list and more areas wait for
        // initData, because their listener depends on the category lookup.
        assert_banner.setOnClickListener(this);
        assert01.setOnClickListener(this);
        assert02.setOnClickListener(this);
        assert03.setOnClickListener(this);
        assert04.setOnClickListener(this);
        assert05.setOnClickListener(this);
        assert06.setOnClickListener(this);

    }
     
     
    public void setOnAssertItemClickListener(OnAssertItemClickListener listener) {
    	mListener = listener;
    }

	@Override
	public void onClick(View v) {
		if(mListener != null) {

			// The category is looked up again on every click from the current column name. A null
			// result is still passed to onClick for item clicks.
			CategoryDO categoryType = Constants.getVRCategory(mData.column_name,0);
			// These areas lead to the list page through onMore, and only when a category exists.
			// They never fall through to the item lookup.
			if(v.getId() == R.id.layout_tolist || v.getId() == R.id.layout_more) {//去列表页面
				if(categoryType != null) {
					mListener.onMore(categoryType);
				}
				return;
			}
			AssetItem item = null;
			// Cells carry integer tags and the banner has none, so a tagless view resolves to the
			// first banner. The index is bounds-checked against the current datas list, so a stale
			// tag past the end yields no call.
			if(v.getTag() != null) {
				int index = Integer.parseInt(v.getTag().toString());
				if(mData.datas != null && mData.datas.size()>index) {
					item = mData.datas.get(index);
				}
			}else {
				if(mData.banners != null && mData.banners.size()>0) {
					item = mData.banners.get(0);
				}
			}
			if(mListener != null && item != null) {
				mListener.onClick(categoryType,item);
			}
		}
	} 
   
    
}
