/*
 * Shows related asset items as fixed-size series cells, each with a name and a cover image. Cell
 * sizes are computed once per adapter from Constants.screen_width and the application context.
 * getView applies them only when a row is first inflated. Items are loaded only by the
 * constructor, which appends them to the ArrayAdapter's list.
 */
package com.nornezo.vodvr.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.common.utils.Tools;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodvr.MyApplication;
import com.nornezo.vodvr.R;
import com.nornezo.vodvr.utils.Constants;

import java.util.List;

/**
 * 相关推荐
 * 
 */
public class RelatedAdapter extends ArrayAdapter<AssetItem> {
	Context mContext = null;

	/**
	 * These initializers run before the constructor, so Constants.screen_width and
	 * MyApplication.mContext must already be set. The width is a third of the screen less 40dp;
	 * the heights are 171/318 and 141/318 of that remaining width. Example: on a 1080 px screen
	 * where 40dp is 120 px, the results are 960/3 = 320, 960*171/318 = 516 and 960*141/318 = 425.
	 */
	private int sixwidth = (Constants.screen_width - Tools.dip2px(
			MyApplication.mContext, 40)) / 3;
	private int sixheight = (Constants.screen_width - Tools.dip2px(
			MyApplication.mContext, 40)) * 171 / 318;
	private int sixsubheight = (Constants.screen_width - Tools.dip2px(
			MyApplication.mContext, 40)) * 141 / 318;

	public RelatedAdapter(Context context, List<AssetItem> list) {
		super(context, 0);
		mContext = context;
		setData(list);
	}

	/**
	 * addAll exists only from API 11, so older versions add the items one at a time.
	 */
	private void setData(List<AssetItem> data) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.addAll(data);
		else {
			for (AssetItem ass : data) {
				this.add(ass);
			}
		}
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReViewHolder holderView = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_category_series, parent, false);
			holderView = new ReViewHolder();
			holderView.name = (TextView) convertView
					.findViewById(R.id.item_series_name);
			holderView.update = (TextView) convertView
					.findViewById(R.id.item_series_upate);
			holderView.imageView = (ImageView) convertView
					.findViewById(R.id.item_series_pic);

			holderView.one = (LinearLayout) convertView
					.findViewById(R.id.item_series_ly);
			holderView.subone = (FrameLayout) convertView
					.findViewById(R.id.item_series_sub);
			// The sizes are written into the layout params once, since recycled rows already carry
			// them.
			holderView.one.getLayoutParams().width = sixwidth;
			holderView.one.getLayoutParams().height = sixheight;
			holderView.subone.getLayoutParams().height = sixsubheight;
			convertView.setTag(holderView);
		} else {
			holderView = (ReViewHolder) convertView.getTag();
		}
		// The update label is always hidden.
		holderView.update.setVisibility(View.GONE);
		holderView.name.setText(getItem(position).title);
		String url = getItem(position).intropic;
		if(TextUtils.isEmpty(url))
			url = getItem(position).pic;
		// When neither intropic nor pic is set, the image is reset to null so a recycled row does
		// not keep the previous cover.
		if(!TextUtils.isEmpty(url))
			holderView.imageView.setImageURI(Uri.parse(url));
		else
			holderView.imageView.setImageURI(null);
		return convertView;
	}

	class ReViewHolder {
		TextView name;
		TextView update;
		ImageView imageView;
		LinearLayout one;
		FrameLayout subone;
	}
}
