/*
 * Builds the VR home screen from a JSON array fetched over HTTP. Each entry becomes a
 * ColumnDataItem: the entry typed "lbt" becomes a banner header, the one typed "jx" a featured
 * header, and the rest become rows of a VRHomeAdapter list. Loading starts on the first resume, on
 * pull-to-refresh, or on a tap of the empty view. A good reply is saved to a disk cache, and a
 * failed or empty reply falls back to that cache. Clicks from the adapter and headers come back
 * through the OnAssertItemClickListener methods: item clicks open FilmDetailActivity, and "more"
 * clicks pass to the listener the host sets.
 */
package com.nornezo.vodvr.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.components.MyProgressDialog;
import com.nornezo.common.components.OnAssertItemClickListener;
import com.nornezo.common.https.HttpDataClient;
import com.nornezo.common.utils.DiskCacheHelper;
import com.nornezo.common.utils.ShowMessage;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodvr.FilmDetailActivity;
import com.nornezo.vodvr.MyApplication;
import com.nornezo.vodvr.R;
import com.nornezo.vodvr.adapter.VRHomeAdapter;
import com.nornezo.vodvr.components.BannerVRView;
import com.nornezo.vodvr.components.FeaturedHeadView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends Fragment implements OnAssertItemClickListener {
    static final String TAG = "RecommendFragment";

    LayoutInflater mInflater = null;

    List<ColumnDataItem> mDatas;

    ListView listView;
    private VRHomeAdapter mAdapter;
    private BannerVRView mBannerView;
    private FeaturedHeadView mHeadView;

    // pull refrash
    private PtrClassicFrameLayout mPtrFrame;

    View emptyView;

    OnAssertItemClickListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, null);
        mInflater = inflater;

        emptyView = view.findViewById(R.id.empty_view);
        // The empty view also acts as a retry button, so a user who has neither data nor a cached
        // copy can start another load.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeDataList();
            }
        });

        initView(view);
        return view;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.listview_recomm);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHomeDataList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the list content can be pulled down, that is,
                // when it is scrolled to its top, per the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Pull resistance is 1.7, and the header must be pulled to 1.2 times its height to trigger
        // a refresh; closing takes 200 ms for the content and 1000 ms for the header.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.disableWhenHorizontalMove(true);
        // With pull-to-refresh off, the refresh begins on release rather than as soon as the
        // threshold is crossed; the header stays visible until refreshComplete is called from
        // drawView or onFailure.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // A newly made view shows the empty view until drawView swaps the two.
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(mBannerView != null) {
            mBannerView.removeHandler();
        }
    }

    @Override
    public void onResume() {
        // The banner's handler resumes before super.onResume; onStop stops it, and onDestroyView
        // removes it.
        if (mBannerView != null) {
            mBannerView.resumeHandler();
        }

        super.onResume();

        MobclickAgent.onPageStart(TAG);

        // Only the first resume fetches. Later resumes keep the data already loaded, and the user
        // refreshes by pulling or by tapping the empty view; a view made anew is drawn from it.
        if (mDatas == null) {
            getHomeDataList();
        } else if (listView.getAdapter() == null) {
            drawView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBannerView != null) {
            mBannerView.stopHandler();
        }

        MobclickAgent.onPageEnd(TAG);
    }

    AsyncHttpResponseHandler homeDataResponseHandler = new JsonHttpResponseHandler() {

        @Override
        public void onStart() {
            // The progress dialog appears only for the first load, while refreshes rely on the
            // pull header; onFinish closes the dialog either way.
            if (mDatas == null) {
                MyProgressDialog.display(getActivity());
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray responseBody) {
            // A null or empty array is treated like a failure, so the cached copy is shown
            // instead.
            if (responseBody != null && responseBody.length() > 0)  {
                try {
                    // mDatas is replaced only for a non-empty array, so an empty reply never
                    // clears data that is already drawn.
                    mDatas= new ArrayList<ColumnDataItem>();
                    for (int i=0; i<responseBody.length(); i++) {
                        JSONObject obj = responseBody.optJSONObject(i);
                        if (obj != null) {
                            mDatas.add(new ColumnDataItem(obj));
                        }
                    }

                    //save to cache
                    String body = responseBody.toString();
                    // The raw array text is cached with the request URL as its key; onFailure
                    // reads it back with the same string, so the two must stay equal.
                    DiskCacheHelper.getInstatnce(MyApplication.mContext).saveDataToCache("http://clientapi.vodapp.example/Phone/vrhome", body );

                    drawView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                onFailure(statusCode, headers, (byte[]) null, null);
            }
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The pull header is closed first so that a failed refresh does not keep spinning.
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
            // get data from local cache
            String body = DiskCacheHelper.getInstatnce(MyApplication.mContext).getDataFromCache("http://clientapi.vodapp.example/Phone/vrhome");
            if ( !TextUtils.isEmpty(body)) {
                try {
                    // Parsing mirrors onSuccess; if the cached text is not a JSON array, the
                    // exception is only logged and nothing is redrawn.
                    JSONArray jsonBody = new JSONArray(body);
                    mDatas = new ArrayList<ColumnDataItem>();
                    for (int i=0; i<jsonBody.length(); i++) {
                        JSONObject obj = jsonBody.optJSONObject(i);
                        if (obj != null) {
                            mDatas.add(new ColumnDataItem(obj));
                        }
                    }
                    drawView();
                } catch (JsonSyntaxException jsex) {
                    jsex.printStackTrace();
                } catch (JSONException jex) {
                    jex.printStackTrace();
                }
            } else if (getActivity() != null) {
                // The error toast appears only when there is no cached copy to show and the
                // fragment is still in its activity.
                ShowMessage.showToast(RecommendFragment.this.getContext(), getString(R.string.home_data_loading_error));
            }
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        }

        @Override
        public void onFinish() {
            MyProgressDialog.closeDialog();
        }
    };

    private void getHomeDataList() {
        RequestParams params = new RequestParams();
        String url = "http://clientapi.vodapp.example/Phone/vrhome";
        HttpDataClient.get(url, params, homeDataResponseHandler);
    }

    /**
     * Rebuilds the whole list from mDatas each time: old headers are removed and a new adapter is
     * made, so repeated refreshes do not stack duplicate headers or rows.
     */
    private void drawView() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        if (mBannerView != null) {
            listView.removeHeaderView(mBannerView);
        }
        if (mHeadView != null) {
            listView.removeHeaderView(mHeadView);
        }
        // adapter
        if(mAdapter != null){
            mAdapter = null;
        }
        if (mAdapter == null && getActivity() != null) {
            mAdapter = new VRHomeAdapter(getActivity());
            mAdapter.setOnAssertItemClickListener(this);
        }

        ColumnDataItem lbtItem = null;
        ColumnDataItem jxItem = null;

        // mDatas is non-null here because every caller sets it or checks it first. If several
        // entries share a header type, the last one wins: two "lbt" entries give one banner built
        // from the second.
        for(ColumnDataItem item : mDatas) {
            if ("lbt".equals(item.column_type)) {
                lbtItem = item; // 获取到轮播图数据
                continue ;
            } else if ("jx".equals(item.column_type)) {
                jxItem = item;
                continue ;
            } else {
                if (mAdapter != null) {
                    mAdapter.add(item);
                }
            }
        }

        // The banner is added before the featured head, so it sits above it, and both are added
        // before setAdapter.
        if (lbtItem != null && getActivity() != null) {
            mBannerView = new BannerVRView(getActivity(), lbtItem);
            mBannerView.setOnAssertItemClickListener(this);
            listView.addHeaderView(mBannerView, null, true);
            listView.setHeaderDividersEnabled(false);
        }

        if (jxItem != null && getContext()!=null) {
            mHeadView = new FeaturedHeadView(getContext(), jxItem);
            mHeadView.setOnAssertItemClickListener(this);
            listView.addHeaderView(mHeadView, null, true);
            listView.setHeaderDividersEnabled(false);
        }
        listView.setAdapter(mAdapter);
    }

    public void setOnAssertItemClickListener(OnAssertItemClickListener l) {
        // Without a listener, "more" clicks are dropped; item clicks open the detail screen
        // without it.
        mListener = l;
    }

    @Override
    public void onClick(CategoryDO typeData, AssetItem item) {
        toDetailView(typeData, item);
    }

    @Override
    public void onMore(CategoryDO typeData) {
        if (mListener != null) {
            mListener.onMore(typeData);
        }
    }

    private void toDetailView(final CategoryDO type, final AssetItem robj) {
        Intent intent = new Intent(getActivity(), FilmDetailActivity.class);
        Bundle bd = new Bundle();
        // The extras carry REDIAN set to 1, the category under DATA and the item under DETAIL, for
        // FilmDetailActivity to read.
        bd.putInt("REDIAN", 1);
        bd.putSerializable("DATA", type);
        bd.putSerializable("DETAIL", robj);
        intent.putExtras(bd);
        startActivity(intent);
    }
}
