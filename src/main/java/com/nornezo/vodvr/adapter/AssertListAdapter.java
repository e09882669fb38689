/*
 * Shows asset items as fixed-size grid cells, each with a cover image and a title. The constructor
 * measures the screen once to get the cell size. setData or addDatas fill the ArrayAdapter's
 * backing list, which getView reads by position. getView reuses rows through the ViewHolder, takes
 * intropic or else pic as the image address, and sends GIF addresses through an animating Fresco
 * controller.
 */
package com.nornezo.vodvr.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nornezo.common.utils.Tools;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.vodvr.R;

import java.util.ArrayList;
import java.util.List;

public class AssertListAdapter extends ArrayAdapter<AssetItem> {

	public static final int TYPE_H = 1;
	public static final int TYPE_V = 2;
	public static final int TYPE_L = 3;

	Context mContext;
	CategoryDO mCategoryType;

	private int screen_width = 0;

	private int six_width = 0;
	private int six_height = 0;

	int mImageType = TYPE_H;

	public void setCategory(CategoryDO categoryType) {
		mCategoryType = categoryType;
	}
	public AssertListAdapter(Context context, int resource) {
		this(context, new ArrayList<AssetItem>(), null, TYPE_H);
	}

	public AssertListAdapter(Context context, List<AssetItem> objects,
			CategoryDO typeDO, int type) {
		super(context, 0);
		mContext = context;
		// Fresco is initialized here, before any row inflates a SimpleDraweeView in getView.
		Fresco.initialize(mContext);
		screen_width = mContext.getResources().getDisplayMetrics().widthPixels;
		// The width is a third of the screen less 38dp. The height is 171/318 of that full
		// remaining width; multiplying before dividing means integer truncation happens only once.
		// Example: on a 1080 px screen where 38dp is 114 px, the cell is 966/3 = 322 wide and
		// 966*171/318 = 519 high.
		six_width = (screen_width - Tools.dip2px(context, 38)) / 3;
		six_height = (screen_width - Tools.dip2px(context, 38)) * 171 / 318;
		setData(objects);
		mImageType = type;
		mCategoryType = typeDO;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 动态给数据
	 * 
	 * @param data
	 */
	public void setData(List<AssetItem> data) {
		// Clearing first makes setData replace the contents, while addDatas on its own appends.
		this.clear();
		addDatas(data);
	}

	public void addDatas(List<AssetItem> data) {
		// addAll exists only from API 11, so older devices add the items one by one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.addAll(data);
		else {
			for (AssetItem ass : data) {
				this.add(ass);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_assert_v, null);
			// The row is inflated without a parent, so its size is set here explicitly to the
			// computed cell size.
			convertView.setLayoutParams(new AbsListView.LayoutParams(six_width,
					six_height));
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.assert_image = (SimpleDraweeView) convertView.findViewById(R.id.assert_image);
		AssetItem assetItem = getItem(position);
		String url = assetItem.intropic;
		// An empty intropic falls back to pic; if the resulting url is null, no image request is
		// made.
		if (TextUtils.isEmpty(url))
			url = assetItem.pic;
		if (null != url) {
			Uri uri = Uri.parse(url);
			// The extension check ignores case. GIFs need a controller with auto-play so that they
			// animate; other images load through setImageURI.
			if(!url.toLowerCase().endsWith(".gif")){
				viewHolder.assert_image.setImageURI(uri);
			}else{
				ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
			    DraweeController controller = Fresco.newDraweeControllerBuilder()
			    						.setImageRequest(imageRequest)
			    						.setAutoPlayAnimations(true).build();
			    viewHolder.assert_image.setController(controller);
			}
		}
		viewHolder.assertContent.setText(assetItem.title);
		// The title view is always hidden, so only assertContent shows the item title.
		viewHolder.assertTitle.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder {
		@Bind(R.id.assert_title)
		TextView assertTitle;
		@Bind(R.id.assert_sub)
		FrameLayout assertSub;
		@Bind(R.id.assert_content)
		TextView assertContent;
		SimpleDraweeView assert_image;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
