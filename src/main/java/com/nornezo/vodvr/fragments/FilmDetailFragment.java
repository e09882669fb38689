/*
 * Shows the related titles for one video-on-demand entry. newInstance packs the category, item,
 * detail and selection id into arguments, and onActivityCreated reads them back into inherited
 * fields before running initViews and then initDatas, which fetches the detail's related URL. The
 * JSON array reply is turned into AssetItem objects that fill a grid; tapping a cell stores that
 * item as the current asset and hands it to the inherited listener's onRelated. setData can repeat
 * the fetch on demand, and resume and pause report page start and end to the analytics agent under
 * TAG.
 */
package com.nornezo.vodvr.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.https.HttpDataClient;
import com.nornezo.common.utils.LogUtil;
import com.nornezo.common.utils.StringUtils;
import com.nornezo.common.widgets.MyGridView;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.datas.VodDetailInfo;
import com.nornezo.vodvr.R;
import com.nornezo.vodvr.adapter.RelatedAdapter;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmDetailFragment extends BaseFragment {
    private static final String TAG = "TvDetailFragment";
    MyGridView gridView;

    private LayoutInflater mInflater;
    private RelatedAdapter mAdapter;

    /**
     * A null item, a null detail or an empty sid is left out of the bundle, so the containsKey
     * checks in onActivityCreated leave those fields untouched; the category is always stored,
     * even when null.
     */
    public static FilmDetailFragment newInstance(CategoryDO c, AssetItem detailData, VodDetailInfo obj, String sid) {

        FilmDetailFragment newFragment = new FilmDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", c);
        if (detailData != null) {
            bundle.putSerializable("ITEM", detailData);
        }
        if (obj != null) {
            bundle.putSerializable("DETAIL", obj);
        }
        if (!StringUtils.isEmpty(sid)) {
            bundle.putString("SID", sid);
        }
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must run on this view before it is returned, and onDestroyView's unbind
        // pairs with it.
        View view = inflater.inflate(R.layout.fragment_film_detail, null);
        mInflater = inflater;
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The keys read here must match the ones newInstance writes.
        if (getArguments() != null) {
            if (getArguments().containsKey("DATA")) {
                mCategoryType = (CategoryDO) getArguments().getSerializable("DATA");
            }
            if (getArguments().containsKey("ITEM")) {
                mAssetData = (AssetItem) getArguments().getSerializable("ITEM");
            }
            if (getArguments().containsKey("DETAIL")) {
                mDetailData = (VodDetailInfo) getArguments().getSerializable("DETAIL");
            }
            if (getArguments().containsKey("SID")) {
                mSelectId = getArguments().getString("SID");
            }
        }
        // initViews uses getView(), which is only set once onCreateView has returned; initDatas
        // comes second because its reply fills the grid that initViews looks up.
        initViews();
        initDatas();
    }

    @Override
    protected void initViews(){
        super.initViews();
        gridView = (MyGridView) getView().findViewById(R.id.gridview_film_related);
    }

    @Override
    protected void initDatas() {
        super.initDatas();

        // No request is made when there is no detail or its related URL is null or empty, so the
        // grid then keeps no adapter.
        if (mDetailData != null && !TextUtils.isEmpty(mDetailData.related)) {
            getRelatedDataList(mDetailData.related);
        }
    }

    private void getRelatedDataList(String url) {
        RequestParams params = new RequestParams();
        HttpDataClient.get(url, params, relatedDataResponseHandler);
    }

    /**
     * The reply can arrive after the fragment has left its activity, which is why the adapter is
     * built only when getActivity() is non-null.
     */
    AsyncHttpResponseHandler relatedDataResponseHandler = new JsonHttpResponseHandler(){
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray responseBody) {
            // Entries that are not JSON objects are skipped, so a reply holding two objects and
            // one number yields two grid cells.
            if (responseBody != null && responseBody.length() > 0)  {
                try {
                    // A fresh list replaces the previous one on each non-empty reply, so a
                    // repeated fetch does not append to the old results.
                    mRelatedList = new ArrayList<>();
                    for (int i=0; i<responseBody.length(); i++) {
                        JSONObject obj = responseBody.optJSONObject(i);
                        if (obj != null) {
                            mRelatedList.add(new AssetItem(obj));
                        }
                    }
                    if (getActivity() != null) {
                        mAdapter = new RelatedAdapter(getActivity(), mRelatedList);
                        gridView.setAdapter(mAdapter);

                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                AssetItem item = mAdapter.getItem(position);
                                // The tapped item becomes the current asset before the listener is
                                // told, so later reads of mAssetData see the new choice.
                                mAssetData = item;
                                mListener.onRelated(mAssetData);
                            }
                        });
                    }
                } catch (JsonSyntaxException jex) {
                    jex.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                onRetry();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    public void setData(CategoryDO c, AssetItem detailData, VodDetailInfo obj, String selectId, boolean isRefleshRelated) {
        super.setData(c, detailData, obj, selectId, isRefleshRelated);
        // The related list is fetched again only when the caller asks for it and the detail held
        // after super.setData has a non-empty related URL.
        if (isRefleshRelated && mDetailData != null && !TextUtils.isEmpty(mDetailData.related)) {
            getRelatedDataList(mDetailData.related);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //umeng
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        LogUtil.e("TvDetail fragment onDestroy banner");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView once the view is gone.
        ButterKnife.unbind(this);
    }
}
