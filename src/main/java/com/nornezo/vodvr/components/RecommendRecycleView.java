/*
 * Shows a fixed panel of six category icons plus a more link, with content that comes from the
 * layout alone. When a listener is set, every click fetches the category from
 * Constants.getVRCategory("热播", 1). It labels that category through statisticName for the tapped
 * icon and passes it to the listener's onMore.
 */
package com.nornezo.vodvr.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.common.components.OnAssertItemClickListener;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodvr.R;
import com.nornezo.vodvr.utils.Constants;

public class RecommendRecycleView extends LinearLayout implements View.OnClickListener {
	
	Context mContext;
	
	OnAssertItemClickListener mListener;
	TextView text_more;
	ImageView dance, concert, sport, mv, travel, game;
	
	public RecommendRecycleView(Context context, ColumnDataItem mData) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_r, this, true);
		text_more = (TextView)view.findViewById(R.id.text_more);
		dance = (ImageView)view.findViewById(R.id.iv_dance);
		concert = (ImageView)view.findViewById(R.id.iv_concert);
		sport = (ImageView)view.findViewById(R.id.iv_sport);
		mv = (ImageView)view.findViewById(R.id.iv_mv);
		travel = (ImageView)view.findViewById(R.id.iv_travel);
		game = (ImageView)view.findViewById(R.id.iv_game);
		text_more.setOnClickListener(this);
		dance.setOnClickListener(this);
		concert.setOnClickListener(this);
		sport.setOnClickListener(this);
		mv.setOnClickListener(this);
		travel.setOnClickListener(this);
		game.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The views are built and wired in the constructor, before setOnAssertItemClickListener
		// can run. Until it is called, clicks do nothing.
		if (mListener != null) {
			// Each icon id maps to one label; any id not listed falls to default and does nothing.
			switch (v.getId()) {
			case R.id.text_more:
				CategoryDO cateDO = Constants.getVRCategory("热播", 1);
				// The more link sends the same category with statisticName set to null. If
				// getVRCategory hands back an object labelled by an earlier icon click, that label
				// does not carry over.
				cateDO.statisticName = null;
				mListener.onMore(cateDO);
				break;
			case R.id.iv_dance:
				cateDO = Constants.getVRCategory("热播", 1);
				cateDO.statisticName = "热舞";
				mListener.onMore(cateDO);
				break;
			case R.id.iv_concert:
				cateDO = Constants.getVRCategory("热播", 1);
				cateDO.statisticName = "演唱会";
				mListener.onMore(cateDO);
				break;
			case R.id.iv_travel:
				cateDO = Constants.getVRCategory("热播", 1);
				cateDO.statisticName = "旅游";
				mListener.onMore(cateDO);
				break;
			case R.id.iv_sport:
				cateDO = Constants.getVRCategory("热播", 1);
				cateDO.statisticName = "运动";
				mListener.onMore(cateDO);
				break;
			case R.id.iv_mv:
				cateDO = Constants.getVRCategory("热播", 1);
				cateDO.statisticName = "MV";
				mListener.onMore(cateDO);
				break;
			case R.id.iv_game:
				cateDO = Constants.getVRCategory("热播", 1);
				cateDO.statisticName = "游戏";
				mListener.onMore(cateDO);
				break;
			default:
				break;
			}
		}
	}
	
	public void setOnAssertItemClickListener(OnAssertItemClickListener listener) {
		this.mListener = listener;
	}

}
