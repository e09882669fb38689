/*
 * Top bar of a video player that shows a title, a back button and a drop-down for choosing the
 * display or decode mode, and forwards taps to mControllListener from the base class. The
 * constructor binds the views in initView and attaches listeners in initEvent, so every other
 * method assumes the views exist. setDisplay and setDecode turn player enums into the label
 * strings that showPopupWindow passes to PlayerSettingAdapter as the current choice, and a pick in
 * the popup writes the chosen label back into the same field. Only one popup is tracked in
 * mPopupWindow, and each new one dismisses the previous one first.
 */
package com.nornezo.vodvr.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldator.virplayer.PlayerConstants;
import com.nornezo.vodvr.R;
import com.nornezo.vodvr.adapter.PlayerSettingAdapter;

public class PlayerTopBarView extends PlayerBaseView implements View.OnClickListener {
	
	TextView tvTitleP;
	ImageButton btnBackP;
	Button btn_land_decode;
	Button btn_land_definition;
	ImageButton btn_land_share;
	
	/**
	 * The open settings popup, or null; set by showPopupWindow and cleared when dismissPopupWindow
	 * or the content touch listener closes it.
	 */
	PopupWindow mPopupWindow=null;
	RelativeLayout layout_title_bar;
	LinearLayout layout_land_controll;
	/**
	 * Label for the definition button; it reaches the button only through setBitrate.
	 */
	private String mBitrate;
	private PlayerSettingAdapter mAdapter;
	/**
	 * Current display and decode labels, each an entry of its string array; null until setDisplay,
	 * setDecode or a popup pick sets them.
	 */
	String mDisplayMode=null;
	String mDecodeMode=null;
	public PlayerTopBarView(Context context,AttributeSet attrs) {
		super(context,attrs);
		// Default label kept in mBitrate; the button text itself is not changed here.
		this.mBitrate="设置";
		mContext=context;
		initView();
		initEvent();
	}

	private void initView()
	{
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_player_top_bar, this, true);
		tvTitleP=(TextView) convertView.findViewById(R.id.tvTitleP);
		btnBackP=(ImageButton)convertView.findViewById(R.id.btnBackP);
		layout_title_bar=(RelativeLayout)convertView.findViewById(R.id.layout_title_bar);
		layout_land_controll=(LinearLayout)convertView.findViewById(R.id.layout_land_controll);
		btn_land_definition=(Button)convertView.findViewById(R.id.btn_land_definition);
		btn_land_decode=(Button)convertView.findViewById(R.id.btn_land_decode);
		// Decode and share buttons start as GONE, so they take no space, though initEvent still
		// attaches their click listeners.
		btn_land_decode.setVisibility(View.GONE);
		btn_land_share=(ImageButton)convertView.findViewById(R.id.btn_land_share);
		btn_land_share.setVisibility(View.GONE);
	}
	/**
	 * Resets the base favourite and download flags and sets the title; INVISIBLE keeps the share
	 * button hidden but reserves its space, unlike the GONE set in initView.
	 */
	public void initLiveData(String title){
		cleanData();
		btn_land_share.setVisibility(View.INVISIBLE);
		setTitle(title);
	}
	public void cleanData(){
		isFavored=false;
		isDownloaded=false;
	}
	public void setTitle(int resId)
	{
		setTitle(mContext.getString(resId));
	}
	public void setTitle(String msg)
	{
		tvTitleP.setText(msg);
	}
	
	public void setFaved(boolean isfaved)
	{
		super.setFaved(isfaved);
		setFavButton();
	}
	public void setDownloaded(boolean isDownloaded)
	{
		super.setDownloaded(isDownloaded);
		setDownloadButton();
	}
	public void setPlayAD(boolean isPlay)
	{
		super.setPlayAD(isPlay);
		// The whole title bar is hidden while an ad plays and shown again afterwards.
		if (isPlay) {
			layout_title_bar.setVisibility(View.GONE);
		}else {
			layout_title_bar.setVisibility(View.VISIBLE);
		}
	}
	public void setIsLive(boolean isLive) {
		super.setIsLive(isLive);
		// Reruns orientation handling with the stored mOrientation so the base class sees the new
		// live flag.
		setOrientation(mOrientation);
		
	}
	
	public void setOrientation(int orientation)
	{
		super.setOrientation(orientation);
		
	}
	
	private void setFavButton()
	{
	}
	private void setDownloadButton()
	{
	}
	
	private void initEvent(){
		btnBackP.setOnClickListener(this);
		btn_land_definition.setOnClickListener(this);
		btn_land_decode.setOnClickListener(this);
		btn_land_share.setOnClickListener(this);
	}
	/**
	 * Type 2 lists decode modes with mDecodeMode preselected, and any other type lists display
	 * modes with mDisplayMode; the anchor button's arrow icon points up while the popup shows.
	 */
	private void showPopupWindow(final int type , final Button showview) {
		dismissPopupWindow();
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_player_setting, null, false);
		
		ListView lvSelection=(ListView)contentView.findViewById(R.id.lvSelection);
		String[] player_setting=getContext().getResources().getStringArray(R.array.player_setting_display_items);
		if (type==2) {
			player_setting=getContext().getResources().getStringArray(R.array.player_setting_decode_items);
			mAdapter=new PlayerSettingAdapter(getContext(), player_setting,mDecodeMode);
		}else {
			mAdapter=new PlayerSettingAdapter(getContext(), player_setting,mDisplayMode);
		}
		lvSelection.setAdapter(mAdapter);
		// 200 px wide, as tall as the parent, and focusable.
		mPopupWindow = new PopupWindow(
				contentView,
				200,
				LinearLayout.LayoutParams.MATCH_PARENT, true);

		mPopupWindow.showAsDropDown(showview);
		// Back or a tap outside closes it too; the arrow then points down again.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				showview.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.mipmap.player_definition_arrow_down), null);
			}
		});
		// 点击其他地方消失
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch handled by the popup's own content closes it and resets the arrow;
				// returning false leaves the event unconsumed.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				
				Drawable drawableRight = getResources().getDrawable(R.mipmap.player_definition_arrow_down);
				showview.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight,
						null);
				return false;
			}
		});
		lvSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Type 1 updates mDisplayMode and anything else updates mDecodeMode, matching how
				// the list was chosen above; the listener hears the pick first, and the adapter
				// highlight is refreshed without closing the popup.
				String setting=(String)mAdapter.getItem(position);
				if (mControllListener != null) {

					mControllListener.onPlayerStting(setting);
				}
				if (type==1) {
					mDisplayMode=setting;
				}else {
					mDecodeMode=setting;
				}
				mAdapter.setSelect(setting);
				mAdapter.notifyDataSetChanged();
				
			}
		});
		Drawable drawableRight = getResources().getDrawable(R.mipmap.player_definition_arrow_up);
		showview.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight,
				null);
	}
	/**
	 * Maps the mode to its position in the display items array, e.g. LEFT_RIGHT gives index 2 and
	 * so the third label; any mode not listed falls back to index 0, so the array order must match
	 * these indices.
	 */
	public void setDisplay(PlayerConstants.DisplayMode display) {
		int index=0;
		if (display==PlayerConstants.DisplayMode.NORMAL) {
			index=0;
		}else if(display==PlayerConstants.DisplayMode.SINGLE){
			index=1;
		}else if(display==PlayerConstants.DisplayMode.LEFT_RIGHT){
			index=2;
		}else if(display==PlayerConstants.DisplayMode.HALF_NORMAL){
			index=3;
		}else if(display==PlayerConstants.DisplayMode.PANORAMA_SINGLE_GESTURE){
			index=4;
		}else if(display==PlayerConstants.DisplayMode.PANORAMA_LEFT_RIGHT_SENSOR){
			index=5;
		}
		mDisplayMode=getResources().getStringArray(R.array.player_setting_display_items)[index];
	}
	/**
	 * Same mapping for decode modes, e.g. DECODE_HARD_MORE gives index 2; unlisted modes use index
	 * 0.
	 */
	public void setDecode(PlayerConstants.DecodeMode decode){
		int index=0;
		if (decode==PlayerConstants.DecodeMode.DECODE_SOFT) {
			index = 0;
		}else if(decode==PlayerConstants.DecodeMode.DECODE_HARD){
			index = 1;
		}else if(decode==PlayerConstants.DecodeMode.DECODE_HARD_MORE){
			index = 2;
		}
		mDecodeMode=getResources().getStringArray(R.array.player_setting_decode_items)[index];
	}
	/**
	 * Acts only on a popup that is showing and resets the arrow on the definition button; the
	 * popup's dismiss listener also resets the arrow on whichever button anchored it.
	 */
	public void dismissPopupWindow(){
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			Drawable drawableRight = getResources().getDrawable(R.mipmap.player_definition_arrow_down);
			btn_land_definition.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight,
					null);
		}
	}

    public void setBitrate(String bitrate) {
    	mBitrate=bitrate;
    	btn_land_definition.setText(mBitrate);
    }
	/**
	 * The checks are separate ifs, but each id matches one branch; the definition button opens
	 * popup type 1 (display) and the decode button type 2 (decode), each then reporting an empty
	 * click event.
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==R.id.btnBackP) {
			mControllListener.onBack();
		}if (id==R.id.btn_land_definition) {
			showPopupWindow(1,btn_land_definition);
			mControllListener.onClickEvent("");
		}if (id==R.id.btn_land_decode) {
			showPopupWindow(2,btn_land_decode);
			mControllListener.onClickEvent("");
		}
	}

}
