/*
 * Shows a series' episodes in pages of 20 and, when a related URL exists, a grid of related
 * titles. Arguments from newInstance are read in onActivityCreated, then initViews finds the two
 * grids and initDatas draws the episodes and starts the related request. setData repeats the same
 * steps for new content and only refetches related items when asked. Clicks on episodes or related
 * items update mSelectId or mAssetData and are reported through mListener.onEpisode or onRelated.
 * nextRelated moves to the following episode in ascending order.
 */
package com.nornezo.vodvr.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.https.HttpDataClient;
import com.nornezo.common.utils.LogUtil;
import com.nornezo.common.utils.StringUtils;
import com.nornezo.common.utils.Tools;
import com.nornezo.common.widgets.MyGridView;
import com.nornezo.models.datas.AssetDramaItem;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.datas.VodDetailInfo;
import com.nornezo.vodvr.R;
import com.nornezo.vodvr.adapter.EpisodeAdapter;
import com.nornezo.vodvr.adapter.RelatedAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVDetailFragment extends BaseFragment implements  View.OnClickListener {

    private static final String TAG = "TvDetailFragment";

    /**
     * Only values that are present are stored: a null item or detail, or an empty sid, gets no
     * key, so the containsKey checks in onActivityCreated leave those fields as they were. The
     * category is stored even when it is null.
     */
    public static TVDetailFragment newInstance(CategoryDO c, AssetItem detailData, VodDetailInfo obj, String sid) {

        TVDetailFragment newFragment = new TVDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA",c);
        if(detailData != null)
            bundle.putSerializable("ITEM",detailData);
        if(obj != null)
            bundle.putSerializable("DETAIL",obj);

        if(!StringUtils.isEmpty(sid)){
            bundle.putString("SID",sid);
        }
        newFragment.setArguments(bundle);
        return newFragment;
    }
    
    /**
     * Looked up by findViewById in initViews rather than bound, so ButterKnife.unbind does not
     * clear it; the same holds for gridviewDetailRelated.
     */
    MyGridView seriesDetailEpisodeGridview;
    @Bind(R.id.btn_anthology)
    Button btnAnthology;
    @Bind(R.id.btn_recommend)
    Button btnRecommend;
    @Bind(R.id.series_detail_episode_range)
    LinearLayout seriesDetailEpisodeRange;
    MyGridView gridviewDetailRelated;
    @Bind(R.id.scroll_view)
    HorizontalScrollView scrollView;
    @Bind(R.id.ll_btn)
    LinearLayout mLlBtn;
    @Bind(R.id.ll_guess)
    LinearLayout mLlGuess;

    /**
     * Kept so drawEpisodes can build EpisodeAdapter instances long after onCreateView returns.
     */
    private   LayoutInflater mInflater;
    /**
     * Set by the tab buttons in onClick; nothing in this class reads it.
     */
    private boolean isScrollHide;
    private RelatedAdapter mAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tv_detail,null);
        mInflater=inflater;
        // Must run before onActivityCreated, since initDatas touches mLlBtn and
        // seriesDetailEpisodeRange; onDestroyView undoes it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        if (getArguments() != null){//取值
            if(getArguments().containsKey("DATA"))
                mCategoryType = (CategoryDO) getArguments().getSerializable("DATA");
            if(getArguments().containsKey("ITEM"))
                mAssetData = (AssetItem) getArguments().getSerializable("ITEM");
            if(getArguments().containsKey("DETAIL"))
                mDetailData = (VodDetailInfo) getArguments().getSerializable("DETAIL");
            if(getArguments().containsKey("SID"))
                mSelectId = getArguments().getString("SID");
        }

        // initViews has to come first, because drawEpisodes sets an adapter on
        // seriesDetailEpisodeGridview, which stays null until initViews looks it up.
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        super.initViews();

        seriesDetailEpisodeGridview = (MyGridView) getView().findViewById(R.id.series_detail_episode_gridview);
        gridviewDetailRelated = (MyGridView) getView().findViewById(R.id.gridview_detail_related);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Both blocks can run; when they do, the detail's episode list is drawn second and wins,
        // because drawEpisodes clears the range row before rebuilding it.
        if (mAssetData!=null&&mAssetData.dramadata!=null) {
            mDramadata = mAssetData.dramadata;
            drawEpisodes();
        }

        if (mDetailData!=null&&mDetailData.dramadatas!=null){
            mDramadata = mDetailData.dramadatas;
            drawEpisodes();
        }

        // The related button row is shown only when there is a related URL to fetch, and hidden
        // otherwise.
        if(mDetailData!=null&&!TextUtils.isEmpty(mDetailData.related)){
            getRelatedDataList(mDetailData.related);
            mLlBtn.setVisibility(View.VISIBLE);
        }else{
            mLlBtn.setVisibility(View.GONE);
        }
    }

    private void getRelatedDataList(String url) {

        RequestParams params = new RequestParams();
        HttpDataClient.get(url, params, relatedDataResponseHandler);
    }
    /**
     * Only onSuccess with a JSON array does any work; the other callbacks are empty, so a failed
     * request leaves the related grid as it was.
     */
    AsyncHttpResponseHandler relatedDataResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray responseBody) {
            // Null entries in the array are skipped, so the list can be shorter than the response.
            if (responseBody != null && responseBody.length() > 0) {
                try {
                    mRelatedList = new ArrayList<AssetItem>();
                    for (int i = 0;i<responseBody.length();i++){
                        JSONObject obj = responseBody.optJSONObject(i);
                        if (obj != null){
                            AssetItem item = new AssetItem(obj);
                            mRelatedList.add(item);
                        }

                    }
                    // When the fragment is detached, the list is still built but no adapter is
                    // set.
                    if (getActivity()!=null) {
                        mAdapter = new RelatedAdapter(getActivity(), mRelatedList);
                        gridviewDetailRelated.setAdapter(mAdapter);
                        gridviewDetailRelated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The clicked item replaces mAssetData before the listener is
                                // told, so later setData calls see it as the current asset.
                                AssetItem item = mAdapter.getItem(position);
                                mAssetData=item;
                                mListener.onRelated(mAssetData);
                            }
                        });
                    }

                } catch (JsonSyntaxException jex) {
                    jex.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (mLlBtn != null) {
                mLlBtn.setVisibility(View.GONE);
                onRetry();
            }
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        }

        @Override
        public void onFinish() {
        }
    };
    /**
     * The episode list currently on screen, taken from either the asset or the detail data;
     * nextRelated and the page click handlers read it.
     */
    List<AssetDramaItem> mDramadata;
    /**
     * After the base call, re-reads mAssetData and mDetailData exactly as initDatas does. The
     * related request runs again only when isRefleshRelated is true; otherwise the related grid
     * and the button row keep their current state.
     */
    @Override
    public void setData(CategoryDO c, AssetItem detailData, VodDetailInfo obj, String selectId, boolean isRefleshRelated) {

        super.setData(c, detailData, obj, selectId,isRefleshRelated);

        if (mAssetData!=null&&mAssetData.dramadata!=null) {
            mDramadata = mAssetData.dramadata;
            drawEpisodes();
        }
        if (mDetailData!=null&&mDetailData.dramadatas!=null) {
            mDramadata = mDetailData.dramadatas;
            drawEpisodes();
        }

        if(isRefleshRelated){
            if(mDetailData!=null&&!TextUtils.isEmpty(mDetailData.related)){
                getRelatedDataList(mDetailData.related);
                mLlBtn.setVisibility(View.VISIBLE);
            }else{
                mLlBtn.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Looks for videoId in an ascending copy of mDramadata and, if it is not the last one, reports
     * the next episode id to onEpisode. For example, with sorted ids a, b, c, the input b calls
     * onEpisode(c) and returns true, while c or an unknown id returns false and calls nothing.
     */
    @Override
    public boolean nextRelated(String videoId) {
        boolean hasNext = false;
        AssetDramaItem nextItem = null;
        // The sort is given a copy rather than mDramadata, whose order the 20-item pages index
        // into.
        List<AssetDramaItem> dramas = new ArrayList<>();
        for (int i = 0;i < mDramadata.size();i++){
            dramas.add(mDramadata.get(i));
        }
        // 升序排列
        dramas = Tools.sortDramadatas(dramas,true);
        for (int i = 0;i < dramas.size();i++){
            if (videoId.equals(dramas.get(i).episodeid)){
                if (i + 1< dramas.size()) {
                    nextItem = dramas.get(i + 1);
                    hasNext = true;
                }
                break;
            }
        }
        if (hasNext){
            mListener.onEpisode(nextItem.episodeid);
        }
        return hasNext;
    }
    private EpisodeAdapter episodeAdapter = null;
    /**
     * count is the number of range tabs and episodes is the total number of items, both recomputed
     * on each drawEpisodes.
     */
    private int count = 0;
    private int episodes = 0;

    private void drawEpisodes() {
        // Clearing first lets repeated calls replace the tabs instead of stacking them. An empty
        // list returns with an empty row and leaves the grid's adapter unchanged.
        seriesDetailEpisodeRange.removeAllViews();
        if (mDramadata == null||mDramadata.size()<=0) {
            return;
        }

        // Stays 0 when mSelectId matches no episode, so the first page is shown.
        int selectIndex = 0;

        // The saved selection is honoured only when detail data exists; otherwise the first
        // episode becomes the selection.
        if (mDetailData != null && !TextUtils.isEmpty(mSelectId)) {
            for (int i = 0; i < mDramadata.size(); i++) {
                if(StringUtils.isEquals(mDramadata.get(i).episodeid, mSelectId)){
                    selectIndex = i;
                    break;
                }
            }
        } else {
            mSelectId = mDramadata.get(selectIndex).episodeid;
        }

        //20 per range
        episodes = mDramadata.size();
        Log.e("episodes:",episodes+"");
        // count is episodes divided by 20, rounded up. For example, 45 episodes give 2 full pages
        // plus 1 partial page, so there are 3 tabs covering positions 0-19, 20-39 and 40-44.
        count = episodes / 20;
        if (episodes % 20 > 0) {
            count++;
        }

        if (getActivity() != null) {
            for (int i = 0; i < count; i++) {
                TextView txt = new TextView(getActivity());
                // Highlights the tab that holds the selection; for example, selectIndex 25 falls
                // on tab 1.
                if (i == selectIndex/ 20){
                    txt.setTextColor(getResources().getColor(R.color.tab_text_off));
                }
                else{
                    txt.setTextColor(getResources().getColor(R.color.text_series));
                }
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                // Each label uses the episode_no of the first and last items in its chunk, with
                // the end clamped to the list size and single digits padded. With 45 items
                // numbered from 1, the labels read 01-20, 21-40 and 41-45.
                int startIndex = i * 20;
                int endIndex =( (i + 1) * 20)-1;
                if (endIndex >= mDramadata.size()) {
                    endIndex = mDramadata.size() - 1;
                }
                String startStr = mDramadata.get(startIndex).episode_no;
                if( !StringUtils.isEmpty(startStr) && startStr.length() == 1){
                    startStr = "0" + startStr;
                }
                String endStr = mDramadata.get(endIndex).episode_no;
                if( !StringUtils.isEmpty(endStr) && endStr.length() == 1){
                    endStr = "0" + endStr;
                }
                String range = startStr + "-" + endStr;
                txt.setText(range);
                // The tag stores the tab's page index, which the click handler multiplies by 20 to
                // find the start of the page.
                txt.setTag(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;

                // The first tab is indented 10dp and later tabs are spaced 30dp apart.
                if (i==0) {
                    params.leftMargin = Tools.dip2px(getActivity(), 10);
                }else {
                    params.leftMargin = Tools.dip2px(getActivity(), 30);
                }
                txt.setGravity(Gravity.CENTER);
                txt.setLayoutParams(params);

                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets every tab's colour and then highlights the clicked one. The cast
                        // holds because this method adds only TextViews to the row.
                        int len = seriesDetailEpisodeRange.getChildCount();
                        for (int j = 0; j < len; j++) {
                            TextView t = (TextView) seriesDetailEpisodeRange.getChildAt(j);
                            t.setTextColor(getResources().getColor(R.color.text_series));
                        }
                        TextView tv = (TextView) v;
                        tv.setTextColor(getResources().getColor(R.color.tab_text_off));
                        // For example, tag 2 with 45 items gives subList(40, 45). The adapter
                        // receives a view of mDramadata, not a copy.
                        int start = (Integer) v.getTag() * 20;
                        int end = start + 20;
                        if (end > mDramadata.size()) {
                            end = mDramadata.size();
                        }
                        List<AssetDramaItem> datalist = mDramadata.subList(start, end);
                        // A new adapter per page carries mSelectId, so the selection is marked
                        // again if it lies on that page.
                        episodeAdapter = new EpisodeAdapter(mInflater, mSelectId, datalist);
                        seriesDetailEpisodeGridview.setAdapter(episodeAdapter);
                    }
                });
                seriesDetailEpisodeRange.addView(txt);
            }
        }
        // The first page shown is the one that contains selectIndex, matching the highlighted tab.
        int start = (selectIndex/20) * 20;
        int end = start + 20;
        if (end > mDramadata.size()) {
            end = mDramadata.size();
        }
        List<AssetDramaItem> datalist = mDramadata.subList(start, end);
        episodeAdapter = new EpisodeAdapter(mInflater, mSelectId, datalist);
        seriesDetailEpisodeGridview.setAdapter(episodeAdapter);

        // The listener reads the episodeAdapter field rather than a captured adapter, so it always
        // acts on the page currently shown, including pages opened from a tab. Updating mSelectId
        // makes pages built later mark this episode.
        seriesDetailEpisodeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AssetDramaItem item = (AssetDramaItem ) episodeAdapter.getItem(position);
                episodeAdapter.setSelected(item.episodeid);
                episodeAdapter.notifyDataSetChanged();
                mSelectId = item.episodeid;
                mListener.onEpisode(item.episodeid);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses TAG and is paired with onPageEnd in onPause.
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
        // Clears the bound fields. The two grids found by findViewById keep their references.
        ButterKnife.unbind(this);
    }


    /**
     * Switches between two tabs: anthology shows the range row, mLlGuess and the episode grid,
     * while recommend hides all three. The two buttons swap their _p and _n backgrounds to show
     * which one is active.
     */
    @OnClick({R.id.btn_anthology, R.id.btn_recommend})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_anthology:
                isScrollHide=false;
                btnAnthology.setBackgroundResource(R.drawable.btn_detail_related_p);
                btnRecommend.setBackgroundResource(R.drawable.btn_detail_related_n);
                scrollView.setVisibility(View.VISIBLE);
                mLlGuess.setVisibility(View.VISIBLE);
                seriesDetailEpisodeGridview.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_recommend:
                isScrollHide=true;
                btnAnthology.setBackgroundResource(R.drawable.btn_detail_related_n);
                btnRecommend.setBackgroundResource(R.drawable.btn_detail_related_p);
                scrollView.setVisibility(View.GONE);
                mLlGuess.setVisibility(View.GONE);
                seriesDetailEpisodeGridview.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Pushes mSelectId, as it stands after the base call, into the adapter of the page on screen.
     * This needs drawEpisodes to have built an adapter from a non-empty list first.
     */
    @Override
    public void setSelectId(String SelectId){
        super.setSelectId(SelectId);
        episodeAdapter.setSelected(mSelectId);
        episodeAdapter.notifyDataSetChanged();
    }

}
