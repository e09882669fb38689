package com.nornezo.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A GridView that asks for more once its last item comes into view. onMore is called once, and
 * again only after onMoreComplete. A scroll listener set by a caller is kept and called too.
 */
public class LoadMoreGridView extends GridView {
	private OnRefreshListener mRefreshListener;
	private OnScrollListener mScrollListener;
	private boolean mLoading = false;

	public LoadMoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& !mLoading && mRefreshListener != null) {
					mLoading = true;
					mRefreshListener.onMore();
				}
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void onMoreComplete() {
		mLoading = false;
	}

	public interface OnRefreshListener {
		void onMore();
	}
}
