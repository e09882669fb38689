/*
 * Lists the episodes of a drama as numbered cells and highlights the one whose episodeid equals
 * the selected id. The list is held by reference. setSelected only stores the new id, so the
 * caller must call notifyDataSetChanged for the highlight to move.
 */
package com.nornezo.vodvr.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornezo.models.datas.AssetDramaItem;
import com.nornezo.vodvr.R;

import java.util.List;

public class EpisodeAdapter extends BaseAdapter {
	
	LayoutInflater mInflater = null;
	private String mSelectId;
	List<AssetDramaItem> mDramadata;
	
	public EpisodeAdapter(LayoutInflater inflater,String selectId,List<AssetDramaItem> dramadata){
		this.mInflater = inflater;
		this.mSelectId = selectId;
		this.mDramadata = dramadata;
	}

	@Override
	public int getCount() {
		return mDramadata.size();
	}
	
	public void setSelected(String selectId) {
		this.mSelectId = selectId;
	}

	@Override
	public Object getItem(int position) {
		return mDramadata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		EpViewHolder viewholder = null;
		// A row is inflated only when none is recycled, and its holder caches the number TextView
		// so later reuse skips the lookup.
		if (null == v) {
			v = mInflater.inflate(R.layout.item_episode, null);
			viewholder = new EpViewHolder();
			viewholder.num = (TextView) v.findViewById(R.id.episode_num);
			v.setTag(viewholder);
		} else {
			viewholder = (EpViewHolder) v.getTag();
		}
		AssetDramaItem ad = mDramadata.get(position);
		viewholder.num.setText(ad.episode_no);
		// selectId must be non-null because equals is called on it. Both branches set a
		// background, so a recycled cell never keeps an old highlight.
		if(mSelectId.equals(ad.episodeid)){
			viewholder.num.setBackgroundResource(R.drawable.item_episode_border_p);
		}else{
			viewholder.num.setBackgroundResource(R.drawable.item_episode_border_n);
		}
		return v;
	}
	class EpViewHolder{
		TextView num;
	}

}
