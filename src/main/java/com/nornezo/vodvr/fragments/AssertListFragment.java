/*
 * Shows a paged three-column grid of assets for one category, with pull-to-refresh and load-more.
 * The category arrives through the newInstance arguments. loadData builds a request path from the
 * category id, optional filters, sort, page and limit, and getData sends it. dataResponseHandler
 * creates the adapter on the first response, replaces its data on page 1 and appends on later
 * pages. mPageIndex is shared state: refresh resets it to 1, load-more increments it, and a failed
 * request steps it back. Tapping an item opens a film or TV detail activity depending on the item
 * type.
 */
package com.nornezo.vodvr.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.components.MyProgressDialog;
import com.nornezo.common.https.HttpDataClient;
import com.nornezo.common.utils.ShowMessage;
import com.nornezo.common.utils.StringUtils;
import com.nornezo.common.widgets.LoadMoreGridView;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.AssetPageItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.vodvr.FilmDetailActivity;
import com.nornezo.vodvr.MainActivity;
import com.nornezo.vodvr.MyApplication;
import com.nornezo.vodvr.R;
import com.nornezo.vodvr.TVDetailActivity;
import com.nornezo.vodvr.adapter.AssertListAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AssertListFragment extends Fragment{
	private static final String TAG = "AssertListFragment";
	LoadMoreGridView mGridSeries;

	View mEmptyView;
	PtrClassicFrameLayout mPtrFrame;
	CategoryDO mCategoryType;
	AssetPageItem mData;
	/**
	 * The default sort is appended to every request as /sort/hot.
	 */
	String mSort = "hot";
	/**
	 * These hold the last filters given to loadData, so refresh and load-more repeat the same
	 * query.
	 */
	String mArea,mYear,mType;
	private static final int PAGE_SIZE = 18;

	/**
	 * Pages are 1-based. Page 1 replaces the adapter's data, and any higher page is appended.
	 */
	int mPageIndex = 1;//第一页

	AssertListAdapter mAdapter = null;

	int mImageType = AssertListAdapter.TYPE_V;
	int mFragmentIndex = 0;
	int mCurrentIndex = 0;

	/**
	 * The category is stored as a Serializable under "CATEGORY", and initData reads it back from
	 * the arguments.
	 */
	public static AssertListFragment newInstance(CategoryDO category) {
		AssertListFragment fragment = new AssertListFragment();
		Bundle args = new Bundle();
		args.putSerializable("CATEGORY", category);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// initView must run before initData, because initData uses the grid. initData starts the
		// first request when no response is held yet.
		View view = inflater.inflate(R.layout.fragment_assert_list, null);
		initView(view);
		initData();
		initEvent();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
  

	private void initView(View view) {
		mGridSeries = (LoadMoreGridView) view.findViewById(R.id.grid_series);
		mEmptyView = view.findViewById(R.id.empty_view);

		mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh restarts at page 1 and empties the adapter before loading. The
				// remembered filters are reused.
				mPageIndex = 1;
				if(mAdapter != null) {
					mAdapter.clear();
				}
				loadData(mArea,mYear,mType);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Pulls meet 1.7x resistance and must reach 1.2x the header height. With setPullToRefresh
        // false, the refresh starts on release, and the header stays visible while the request
        // runs.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
	}

	private void initData(){
		if(getArguments() != null && getArguments().containsKey("CATEGORY")) {
			mCategoryType = (CategoryDO) getArguments().getSerializable("CATEGORY");
		}
		mGridSeries.setEmptyView(mEmptyView);
		mGridSeries.setNumColumns(3);
		// If this instance already holds a response, for example when its view is recreated, the
		// grid is rebuilt from that last page instead of requesting again.
		if(mData != null && mData.datas != null) {
			mAdapter = new AssertListAdapter(getActivity(), mData.datas,mCategoryType,mImageType);
			mGridSeries.setAdapter(mAdapter);
		}else {
			loadData(null,null,null);
		}
	}

	private void initEvent() {
		mGridSeries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// mCategoryType must be non-null here, because its name is used as the analytics
				// event id.
				AssetItem item = mAdapter.getItem(position);

				HashMap<String,String> map = new HashMap<String, String>();
				map.put("name",item.title);
				MobclickAgent.onEvent(MyApplication.mContext, mCategoryType.name, map);

				// The detail screen receives the whole last response, the category and the tapped
				// item.
				Bundle bd = new Bundle();
				bd.putSerializable("AssetPageItem", mData);
				bd.putSerializable("DATA", mCategoryType);
				bd.putSerializable("DETAIL", item);
				Intent intent = null;
				// "other" and "film" both open FilmDetailActivity, and "tv" opens
				// TVDetailActivity.
				if (item.type != null) {
					if(StringUtils.isEquals(item.type,"other")) {
						intent = new Intent(AssertListFragment.this.getActivity(),
								FilmDetailActivity.class);
					}
					if(StringUtils.isEquals(item.type,"film")) {
						intent = new Intent(AssertListFragment.this.getActivity(),
								FilmDetailActivity.class);
					}
					if(StringUtils.isEquals(item.type,"tv")) {
						intent = new Intent(AssertListFragment.this.getActivity(),
								TVDetailActivity.class);
					}
				}

				// unknown or missing type has no detail page
				if (intent == null) {
					return;
				}
				intent.putExtras(bd);
				getActivity().startActivity(intent);
			}
		});

		//loadmore
		mGridSeries.setOnRefreshListener(new LoadMoreGridView.OnRefreshListener() {
			
			@Override
			public void onMore() {
				// The page advances before the request. onFailure steps it back if the load fails.
				mPageIndex++;
				loadData(mArea,mYear,mType);
			}
		});
		
	}
	
	/**
	 * This switches category and empties the grid but sends no request, so loadData must follow to
	 * show the new category.
	 */
	public void initFragment(CategoryDO categoryType) {
		mPageIndex = 1;
		mCategoryType = categoryType;
		mGridSeries.setNumColumns(3);
		if(mAdapter != null) {
			mAdapter.setData(new ArrayList<AssetItem>());
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void clearData() {
		if(mAdapter != null) {
			mAdapter.clear();
		}
	}
	
	/**
	 * For example, cid 5 with no filters on page 1 builds "5/sort/hot/p/1/limit/18". Filter values
	 * are appended directly with no separator, so any path slashes must be part of the values
	 * themselves.
	 */
	public void loadData(String area,String year,String type) {
		StringBuffer sb = new StringBuffer();
		if(mCategoryType != null) {
			sb.append(mCategoryType.cid);
		}
		mArea = area;
		if(!StringUtils.isEmpty(area)) {
			sb.append(area);
		}
		mYear = year;
		if(!StringUtils.isEmpty(year)) {
			sb.append(year);
		}
	    mType = type;
		if(!StringUtils.isEmpty(type)) {
			sb.append(type);
		}
		if(!StringUtils.isEmpty(mSort)) {
			sb.append("/sort/"+mSort);
		}
		sb.append("/p/"+mPageIndex);
		// The count is read before the request. After a refresh has cleared the adapter it is 0,
		// so the limit is 18.
		int pagesize = PAGE_SIZE;
		// When the loaded count is not a multiple of 18, the limit grows. A remainder of 1 gives
		// 19, or 20 when mImageType is TYPE_V, and a remainder of 2 with TYPE_V gives 19. For
		// example, 37 items with TYPE_V request limit/20.
		if(mAdapter != null && (mAdapter.getCount()%PAGE_SIZE) != 0) {
			if((mAdapter.getCount()%PAGE_SIZE) == 1) {
				pagesize++;
				if(mImageType == AssertListAdapter.TYPE_V) {
					pagesize++;
				}
			}else if((mAdapter.getCount()%PAGE_SIZE) == 2 && mImageType == AssertListAdapter.TYPE_V) {
				pagesize++;
			}
		}
		sb.append("/limit/"+pagesize);
		getData(sb.toString());

	}



	@Override
	public void onResume() {
		super.onResume();
		// TAG is reported as the analytics page name, and onPause ends the same page.
		MobclickAgent.onPageStart(this.TAG);
	}

	@Override
	public void onPause(){
		super.onPause(); 
		MobclickAgent.onPageEnd(this.TAG);
	}
	
	@Override 
	public void onDestroyView() {
        HttpDataClient.cancel(getActivity());
		super.onDestroyView();
	}


	/**
	 * 获取列表数据
	 */
	private void getData(String params) {
        // The built params are appended after /cid/ of this base URL.
        String url = "http://clientapi.example/Phone/vrlist/cid/";
        url += params;
        HttpDataClient.get(url, null, dataResponseHandler);
	}
	
	/**
	 * One handler serves every page request, so its callbacks rely on mPageIndex to tell a refresh
	 * from a load-more.
	 */
	private AsyncHttpResponseHandler dataResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			// The blocking progress dialog appears only before the first response has been stored.
			if (getActivity() != null && mData == null) {
				MyProgressDialog.display(getActivity());
			}
		}

		@Override
		public void onRetry() {

		}

		@Override
		public void onSuccess(int statusCode, JSONObject jsonObject) {
			if(jsonObject != null) {
				try {
					// If parsing throws, mData keeps its previous value.
					mData = new AssetPageItem(jsonObject);
				} catch (JsonSyntaxException jsex) {
					jsex.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mData != null && mData.datas != null
						&& mData.datas.size() > 0) {
					if (getActivity() != null) {
						// The first non-empty response creates the adapter and attaches it to the
						// grid. Later responses reuse the adapter.
						if(mAdapter == null) {
							mAdapter = new AssertListAdapter(getActivity(), mData.datas,mCategoryType,mImageType);
							if(mAdapter != null) {
								mGridSeries.setAdapter(mAdapter);
							}
							mGridSeries.onMoreComplete();
							mPtrFrame.refreshComplete();
						}else {
							if(mPageIndex <= 1) {
								mAdapter.setData(mData.datas);
								mPtrFrame.refreshComplete();
							}else {
								mAdapter.addDatas(mData.datas);
							}
							mGridSeries.onMoreComplete();
							mAdapter.notifyDataSetChanged();
						}

					}
				} else {
					mPtrFrame.refreshComplete();
				}
			}
		}

		@Override
		public void onFailure(Throwable throwable) {
			// A failed page is rolled back so the next load-more asks for it again. For example,
			// if page 3 fails, mPageIndex returns to 2 and the next onMore requests page 3.
			mPtrFrame.refreshComplete();
			if(mPageIndex > 1) {
				mPageIndex--;
			}
			mGridSeries.onMoreComplete();
			// The flag is static and shared, so failures alternate: one shows the toast, the next
			// stays silent, the next shows it again. A fragment that has left its activity shows none.
			if(!MainActivity.isShowErrorToast) {
				try {
					if(getContext() != null) {
						ShowMessage.showToast(getContext(), "网络似乎有问题,请检查下网络吧!");
					}
				} catch (IllegalStateException e) {

				}
				MainActivity.isShowErrorToast = true;
			}else {
				MainActivity.isShowErrorToast = false;
			}
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {

		}

		@Override
		public void onFinish() {
			// This runs after both success and failure. The empty view replaces the grid whenever
			// there is no adapter or it holds no items, and the progress dialog is closed.
			if(mAdapter != null && mAdapter.getCount() > 0){
				mEmptyView.setVisibility(View.GONE);
				mGridSeries.setVisibility(View.VISIBLE);
			}else {
				if(mEmptyView != null){
					mEmptyView.setVisibility(View.VISIBLE);
				}
				if(mEmptyView != null){
					mGridSeries.setVisibility(View.GONE);
				}
			}
			MyProgressDialog.closeDialog();
		}
	};

	/**
	 * The listener is attached only once the grid exists, so calling this before onCreateView has
	 * no effect.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		if(mGridSeries != null){
			mGridSeries.setOnScrollListener(listener);
		}
	}
	
	public void setCurrentIndex(int index) {
		mCurrentIndex = index;
	}

}
