/*
 * Builds a banner pager from a ColumnDataItem. The constructor inflates the layout and sizes the
 * pager; initData then makes one BannerHomeItemView per data entry, installs an adapter over that
 * list and starts the timer. The Handler moves the current item forward by one, wrapping to 0, and
 * reposts itself every SCROLL_DELAY. resumeHandler, stopHandler and removeHandler let the owner
 * start, pause and drop that loop. A tap goes through onClick to the registered
 * OnAssertItemClickListener, together with a category built from the column name.
 */
package com.nornezo.vodvr.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nornezo.common.components.OnAssertItemClickListener;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodvr.R;
import com.nornezo.vodvr.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图（lbt 栏目）：每页一个 BannerHomeItemView，定时自动翻到下一页，点击打开该影片。
 */
public class BannerVRView extends LinearLayout implements View.OnClickListener {

	private static final int MSG_NEXT_PAGE = 1;
	/**
	 * Milliseconds between automatic page turns, used both for the first message that
	 * resumeHandler sends and for each repost.
	 */
	private static final long SCROLL_DELAY = 4000;

	Context mContext;
	ViewPager mPager;
	/**
	 * Built in initData and handed out by the adapter by position, so the pager adds and removes
	 * these same View objects instead of creating new ones.
	 */
	List<View> mPages = new ArrayList<View>();

	OnAssertItemClickListener mListener;

	//data
	ColumnDataItem mData;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With 0 or 1 pages the message is not reposted, so the loop ends until resumeHandler
			// sends a new one. Example: with 3 pages, item 2 becomes (2+1)%3 = 0, wrapping to the
			// first page.
			if (msg.what == MSG_NEXT_PAGE && mPages.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size());
				sendEmptyMessageDelayed(MSG_NEXT_PAGE, SCROLL_DELAY);
			}
		}
	};

	public BannerVRView(Context context, ColumnDataItem mData) {
		super(context);
		initView(context);
		if (mData != null) {
			initData(mData);
		}
	}

	private void initView(Context context) {
		this.mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_banner_vr, this, true);
		mPager = (ViewPager) view.findViewById(R.id.banner_pager);
		// Same width-to-height ratio as BannerHomeItemView's image.
		mPager.getLayoutParams().height = (int) (Constants.screen_width / 1.78f);
	}

	private void initData(ColumnDataItem mData) {
		this.mData = mData;
		// Clearing first means a second call replaces the pages rather than appending to them.
		mPages.clear();
		if (mData.datas != null) {
			for (int i = 0; i < mData.datas.size(); i++) {
				BannerHomeItemView page = new BannerHomeItemView(mContext, mData.datas.get(i), i);
				page.setOnClickListener(this);
				mPages.add(page);
			}
		}
		// A new adapter makes the pager read the count again after the list changed.
		mPager.setAdapter(new BannerPagerAdapter());
		resumeHandler();
	}

	public void setOnAssertItemClickListener(OnAssertItemClickListener listener) {
		this.mListener = listener;
	}

	/** Starts (or restarts) the timer: the next page comes after SCROLL_DELAY. */
	public void resumeHandler() {
		// Removing before sending keeps exactly one pending message; without it each call would
		// add another loop, and pages would turn faster.
		mHandler.removeMessages(MSG_NEXT_PAGE);
		mHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, SCROLL_DELAY);
	}

	/** Pauses the timer while the page is not shown; resumeHandler starts it again. */
	public void stopHandler() {
		mHandler.removeMessages(MSG_NEXT_PAGE);
	}

	/** Drops every pending message when the view goes away. */
	public void removeHandler() {
		// A null token removes every message and callback, unlike stopHandler, which removes only
		// MSG_NEXT_PAGE.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		BannerHomeItemView page = (BannerHomeItemView) v;
		// Category index 0 with the column name, so every banner page reports the same category
		// and only the item differs.
		CategoryDO mCateDO = Constants.getVRCategory(mData.column_name, 0);
		if (mListener != null && page.getItemData() != null)
			mListener.onClick(mCateDO, page.getItemData());
	}

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page Views themselves are the keys that instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the View; it stays in mPages and is added again when its position is
			// instantiated.
			container.removeView((View) object);
		}
	}
}
