/*
 * Hosts a screen made of a horizontal tab strip above a ViewPager. Page 0 is a RecommendFragment,
 * and each later page is an AssertListFragment for one named category. onCreateView finds the
 * views, builds the titles and pages in the same order, fills the strip, attaches the pager
 * adapter and places the indicator image. Selecting a page by swipe, tab click or the recommend
 * page's onMore callback moves the indicator and recolors the tabs. On list pages it also requests
 * that category's filter options over HTTP and reloads the list. The returned options fill a
 * TagItemScrollView: picking one reloads the current list with its url, and scrolling a list swaps
 * the full filter bar for a one-line label.
 */
package com.nornezo.vodvr.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.components.MyProgressDialog;
import com.nornezo.common.components.OnAssertItemClickListener;
import com.nornezo.common.https.HttpDataClient;
import com.nornezo.common.utils.LogUtil;
import com.nornezo.common.utils.ScreenUtil;
import com.nornezo.common.utils.StringUtils;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.datas.FilterInfo;
import com.nornezo.models.datas.FilterItem;
import com.nornezo.vodvr.R;
import com.nornezo.vodvr.adapter.AssertListFragmentPagerAdapter;
import com.nornezo.vodvr.utils.Constants;
import com.nornezo.vodvr.widget.TagItemScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播主页视频列表
 *
 */
public class VRPagersFragment extends Fragment {

    private static final String TAG = "VRPagersFragment";
    /**
     * Full filter bar of tag items; it is hidden on page 0 and while a list is scrolled past its
     * first row, when tv_filter shows instead.
     */
    TagItemScrollView class_scrollview;

    private ImageView ivBottomLine;// 标记位图片
    private LinearLayout layout01;// 第一行横向栏目列表
    private LinearLayout layout05;
    private HorizontalScrollView layout04;// 第一行横向栏目列表
    /**
     * mFragmentsList and liveTitles are filled in lockstep by initData, so title i always belongs
     * to page i.
     */
    private ArrayList<Fragment> mFragmentsList;// 栏目Fragment列表
    private List<String> liveTitles;// 栏目名称列表
    /**
     * showBottomLine reads this as the previously selected tab before overwriting it.
     */
    private int currIndex = 0;// 当前选中的栏目序号

    List<CategoryDO> mChildCategoryTypes;
    AssertListFragmentPagerAdapter mPagerAdapter;
    private ViewPager mPager;

    /**
     * Last parsed filter response; it stays null until a response parses successfully.
     */
    FilterInfo mFilterInfo;

    /**
     * 320 and 10 are only defaults; initWidth replaces both before showBottomLine uses them.
     */
    int mScreenWidth = 320;// 屏幕宽度
    int mLeftPadding = 10;// 横向栏目列表每项的左边距
    /**
     * Category used by the filter label and filter requests; it is replaced by the fragment
     * argument in onCreateView and again on each list-page selection or tab click.
     */
    CategoryDO mCategoryType=Constants.getVRCategory(null,1);
    /**
     * Stores the picked tag, re-initialises the current page's list with mCategoryType, reloads it
     * with the tag's url and refreshes the label; a null item is ignored.
     */
    TagItemScrollView.OnItemClickListener onItemClickListener=new TagItemScrollView.OnItemClickListener() {
        @Override
        public void onItemClick(int type, Object item) {
            if(item!=null){
                mFilterType = (FilterItem) item;
                // Casts the current page to AssertListFragment; page 0 holds a RecommendFragment,
                // and onPageSelected hides the filter bar whenever page 0 is shown.
                AssertListFragment fragment=(AssertListFragment)mFragmentsList.get(mPager.getCurrentItem());
                fragment.initFragment(mCategoryType);
                fragment.loadData(null,null,mFilterType.url);
                showFilterName();
            }
        }

    };


    /**
     * Attached to list pages by onPageSelected and setTypePosition.
     */
    AbsListView.OnScrollListener mScrollListener=new AbsListView.OnScrollListener() {
        boolean isScroll=false;
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            LogUtil.e("@","onScrollStateChanged scrollState="+scrollState);
            // Only the change to SCROLL_STATE_IDLE runs isShowFilter, so the views swap once per
            // gesture, not on every scroll frame.
            if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                isScroll=false;
            }else if (scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                // 停止滚动
                isScroll=true;
                isShowFilter(absListView);
            }else if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_FLING){
                isScroll=false;
            }
        }



        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(isScroll){

            }
        }
        // Past the first row, the compact label slides in and the full bar slides out; back at the
        // top it is the reverse. The visibility checks stop an animation from restarting on each
        // idle event when nothing needs to change.
        private void isShowFilter(AbsListView absListView){

            if (absListView.getFirstVisiblePosition()> 0) {
                if(tv_filter.getVisibility()!=View.VISIBLE){
                    tv_filter.startAnimation(AnimationUtils.makeInAnimation(getActivity(),true));
                    tv_filter.setVisibility(View.VISIBLE);
                }
                if(class_scrollview.getVisibility()!=View.GONE) {
                    class_scrollview.startAnimation(AnimationUtils.makeOutAnimation(getActivity(), true));
                    class_scrollview.setVisibility(View.GONE);
                }
            } else{
                if(tv_filter.getVisibility()!=View.GONE){
                    tv_filter.startAnimation(AnimationUtils.makeOutAnimation(getActivity(),true));
                    tv_filter.setVisibility(View.GONE);
                }
                if(class_scrollview.getVisibility()!=View.VISIBLE) {
                    class_scrollview.startAnimation(AnimationUtils.makeInAnimation(getActivity(), true));
                    class_scrollview.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Given to the RecommendFragment in initData; only onMore acts.
     */
    private OnAssertItemClickListener onAssertItemClickListener=new OnAssertItemClickListener() {
        @Override
        public void onClick(CategoryDO typeData,AssetItem assetData) {

        }

        @Override
        public void onMore(CategoryDO typeData) {
            if (typeData==null||StringUtils.isEmpty(typeData.name)) return;
            mTypeData=typeData;
            // Example: names [A, "", B, C] and typeData C give unnamed 1 at i 1, then a match at i
            // 3, so p is 3 - 1 = 2.
            int p=-1,unnamed=0;
            for (int i=0;i<mChildCategoryTypes.size();i++){
                if (StringUtils.isEmpty(mChildCategoryTypes.get(i).name)){
                    unnamed++;
                }else if (mChildCategoryTypes.get(i).name.equals(mTypeData.name)){
                    p=i-unnamed;
                    break;
                }
            }
            // Page 0 is the recommend tab and unnamed entries get no page, so the named entry p is
            // page p + 1. If no name matches, p stays -1 and the pager goes to page 0.
            mPager.setCurrentItem(p+1);
        }
    };


    /**
     * Category from the last onMore call; setTypePosition uses its index as a page index and its
     * statisticName to choose a filter tag.
     */
    private CategoryDO mTypeData;

    /**
     * The category goes under the key "CATEGORY", which onCreateView reads back.
     */
    public static VRPagersFragment newInstance(CategoryDO category){
        VRPagersFragment fragment = new VRPagersFragment();
        Bundle bundle =new Bundle();
        bundle.putSerializable("CATEGORY",category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view must be found before initData, which already toggles class_scrollview,
        // layout05 and tv_filter through showFilter.
        View view =  inflater.inflate(R.layout.fragment_assert_pagers, null);
        ivBottomLine = (ImageView) view.findViewById(R.id.iv_bottom_line);
        layout01 = (LinearLayout)view.findViewById(R.id.layout01);
        layout05 = (LinearLayout)view.findViewById(R.id.layout05);
        layout04 = (HorizontalScrollView)view.findViewById(R.id.layout04);
        class_scrollview = (TagItemScrollView)view.findViewById(R.id.class_scrollview);
        tv_filter = (TextView)view.findViewById(R.id.tv_filter);

        class_scrollview.setOnItemClickListener(onItemClickListener);

        mPager = (ViewPager) view.findViewById(R.id.pager);

        // Without the argument the default from getVRCategory(null, 1) stays.
        if (getArguments() != null&&getArguments().containsKey("CATEGORY")) {
            mCategoryType = (CategoryDO) getArguments().getSerializable("CATEGORY");
        }

        // Order matters: initWidth sets the sizes showBottomLine needs, and initData fills the
        // lists that initTextView and initViewPager read. initTextView must also create the tabs
        // before showBottomLine(0) looks them up.
        initWidth();
        initEvent();
        initData();
        initTextView(0);
        initViewPager();
        showBottomLine(0);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause form an analytics pair keyed by TAG.
        MobclickAgent.onPageStart(TAG); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * tv_filter always takes the opposite visibility of the full bar and layout05.
     */
    public void showFilter(boolean isShow){
        class_scrollview.setVisibility(isShow?View.VISIBLE:View.GONE);
        layout05.setVisibility(isShow?View.VISIBLE:View.GONE);
        tv_filter.setVisibility(isShow?View.GONE:View.VISIBLE);
    }
    TextView tv_filter;
    private FilterItem mFilterType;
    /**
     * Builds the label as "category / tag", falling back to "全部" when no tag is chosen; for
     * example category X with tag key Y shows "X / Y".
     */
    private void showFilterName(){
        String className=mCategoryType.name;
        String typeName="全部";
        if(mFilterType!=null){
            typeName=mFilterType.key;
        }
        tv_filter.setText(className+" / "+typeName);
    }

    private void initData() {
        // The category list is copied only once; later calls reuse it, while titles and pages are
        // cleared and rebuilt.
        if (mChildCategoryTypes==null){
            mChildCategoryTypes=new ArrayList<>();
            for (CategoryDO categoryDO:Constants.getVRCategorys()){
                mChildCategoryTypes.add(categoryDO);
            }
        }

        if(mFragmentsList==null){
            mFragmentsList=new ArrayList<>();
        }else {
            mFragmentsList.clear();
        }
        if(liveTitles==null){
            liveTitles=new ArrayList<>();
        }else {
            liveTitles.clear();
        }

        // The recommend page is always first, so category pages start at index 1.
        liveTitles.add("推荐");
        RecommendFragment homeFragment=new RecommendFragment();
        homeFragment.setOnAssertItemClickListener(onAssertItemClickListener);
        mFragmentsList.add(homeFragment);

        for (CategoryDO categoryDO:mChildCategoryTypes){
            String title=categoryDO.name;
            // A category with an empty name gets neither a title nor a page, so its index in
            // mChildCategoryTypes and its page index drift apart; onMore corrects for that.
            if (!StringUtils.isEmpty(categoryDO.name)){
                liveTitles.add(title);
                mFragmentsList.add(AssertListFragment.newInstance(categoryDO));
            }
        }
        // Page 0 is shown first, so both the bar and the label start hidden.
        showFilter(false);
        tv_filter.setVisibility(View.GONE);

    }

    private void initEvent() {

    }

    /**
     * Reads the display width in pixels for centering tabs and sets the padding used in the
     * indicator offset.
     */
    private void initWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mLeftPadding = ScreenUtil.dip2px(getActivity(), 10);

    }

    private void initViewPager() {
        // The adapter receives the same list instance that initData fills.
        mPagerAdapter = new AssertListFragmentPagerAdapter(getChildFragmentManager(), mFragmentsList,null);

        if (getActivity() == null || mPager == null || mPagerAdapter == null) {
            return;
        }
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new AssertListOnPageChangeListener());
        mPager.setCurrentItem(0);
        // The ViewPager keeps up to five pages on each side of the current one alive.
        mPager.setOffscreenPageLimit(5);
    }

    /**
     * Each tab's click listener targets page i. With startIndex 0, child i of layout01 is also the
     * tab for page i, which clearTitles and getCurrentTextView assume.
     */
    private void initTextView(int startIndex) {
        if (getActivity() == null) {
            return;
        }
        if (liveTitles.size() > 0) {
            currIndex = 0;
            layout01.removeAllViews();
            TextView tv = null;
            for (int i = startIndex; i < liveTitles.size(); i++) {
                tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.live_title_text, null);
                String title = liveTitles.get(i);
                tv.setText(title);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                tv.setLayoutParams(params);
                tv.setOnClickListener(new AssertListOnClickListener(i));
                layout01.addView(tv);
            }
        }
    }


    /**
     * 将标记位图片从原栏目移动到选中栏目，并滚动栏目列表
     * @param index
     */
    private void showBottomLine(int index) {
        // The old tab is fetched before currIndex changes, because it gives the animation's start
        // position.
        TextView oldTextView=getCurrentTextView(currIndex);
        currIndex = index;
        TextView currentTv=clearTitles(currIndex);

        // Centers the indicator under a tab: a tab from 100 to 200 with a 40px line and 20px
        // padding gives (300 - 40) / 2 - 20 = 110.
        int p =(oldTextView.getLeft()+oldTextView.getRight()-ivBottomLine.getWidth())/2-mLeftPadding;
        int c =(currentTv.getLeft()+currentTv.getRight()-ivBottomLine.getWidth())/2-mLeftPadding;
        // The end offset never goes below -6.
        if (c <= -6) {
            c = -6;
        }

        Animation animation = new TranslateAnimation(p, c, 0, 0);
        if (animation != null) {
            // Keeps the indicator at its end offset after the animation instead of snapping back.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }
        //当前button位于屏幕哪个位置
        int off=(currentTv.getLeft()-(mScreenWidth-currentTv.getWidth())/2);
        layout04.smoothScrollTo(off, 0);
    }

    /**
     * Highlights the tab at index, greys every other one and returns the highlighted tab, or null
     * if index is not below the child count.
     */
    private TextView clearTitles(int index){
        TextView retTv = null;
        TextView tv;
        for (int i = 0; i < layout01.getChildCount(); i++) {
            tv = (TextView) layout01.getChildAt(i);
            if (i == index) {
                tv.setTextColor(getResources().getColor(R.color.recommend_title_color));
                retTv=tv;
            } else {
                tv.setTextColor(getResources().getColor(R.color.text_series));
            }
        }
        return retTv;
    }

    /**
     * Same lookup as clearTitles without recoloring; it returns null for an index outside the
     * strip.
     */
    private TextView getCurrentTextView(int index){
        TextView retTv = null;
        TextView tv;
        for (int i = 0; i < layout01.getChildCount(); i++) {
            tv = (TextView) layout01.getChildAt(i);
            if (i == index) {
                retTv=tv;
            }
        }
        return retTv;
    }

    /**
     * 初始化筛选条件
     *
     */
    public void getFilterData(String cid){
        String url="http://clientapi.vendor.example/Phone/vrcheckIndex/cid/"+cid;
        HttpDataClient.get(url, null, filterResponseHandler);
    }
    private AsyncHttpResponseHandler filterResponseHandler = new JsonHttpResponseHandler() {

        @Override
        public void onStart() {
            // The progress dialog opens here and closes in onFinish, which the library calls after
            // both success and failure.
            MyProgressDialog.display(getContext());
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
            if (responseBody != null) {
                try {
                    // If parsing throws, mFilterInfo keeps what an earlier response set, or null
                    // before any.
                    mFilterInfo=new FilterInfo(responseBody);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mFilterInfo!=null&&mFilterInfo.classes!=null){
                    class_scrollview.initData(mFilterInfo.classes,TagItemScrollView.CLASS_CODE);
                    // Only a category whose index is 1 gets a tag preselected from mTypeData.
                    if (mCategoryType.index==1){
                        setTypePosition();
                    }
                }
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
            MyProgressDialog.closeDialog();
        }
    };
    // 选中与当前分类统计名对应的筛选项，并按其加载列表
    private void setTypePosition(){
        if (mFilterInfo.classes.size()>0){
            for (int i=0;i<mFilterInfo.classes.size();i++){
                if (mFilterInfo.classes.get(i)!=null&&mTypeData!=null&&mTypeData.statisticName!=null&&mFilterInfo.classes.get(i).key.equals(mTypeData.statisticName)){
                    class_scrollview.clearTitles(i);
                    mFilterType=mFilterInfo.classes.get(i);
                    ((AssertListFragment)mFragmentsList.get(mTypeData.index)).setOnScrollListener(mScrollListener);
                    ((AssertListFragment)mFragmentsList.get(mTypeData.index)).loadData(null,null,mFilterType.url);
                    showFilterName();
                }
            }
        }
    }

    /**
     * 栏目ViewPager的状态监听类
     *
     */
    private class AssertListOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Runs for swipes and for setCurrentItem calls that change the page.
         */
        @Override
        public void onPageSelected(int position) {
            // The indicator and tab colors move first, then the page-specific work.
            showBottomLine(position);
            // Dropping the old tag makes the label show "全部" and keeps the previous page's tag
            // from carrying over.
            mFilterType=null;
            switch (position) {
                case 0:
                    showFilter(false);
                    tv_filter.setVisibility(View.GONE);
                    //首页
                    break;
                case 1:
                    // The page position is passed to getVRCategory to pick this page's category.
                    // The list then reloads with no filter url until a tag is picked or
                    // setTypePosition chooses one.
                    mCategoryType=Constants.getVRCategory(null,position);
                    getFilterData(mCategoryType.cid);
                    showFilter(true);
                    showFilterName();
                    ((AssertListFragment)mFragmentsList.get(position)).setOnScrollListener(mScrollListener);
                    ((AssertListFragment)mFragmentsList.get(position)).initFragment(mCategoryType);
                    ((AssertListFragment)mFragmentsList.get(position)).loadData(null,null,null);
                    break;
                default:
                    // Same steps as page 1, only with the label set before the bar is shown.
                    mCategoryType=Constants.getVRCategory(null,position);
                    getFilterData(mCategoryType.cid);
                    showFilterName();
                    showFilter(true);
                    ((AssertListFragment)mFragmentsList.get(position)).setOnScrollListener(mScrollListener);
                    ((AssertListFragment)mFragmentsList.get(position)).initFragment(mCategoryType);
                    ((AssertListFragment)mFragmentsList.get(position)).loadData(null,null,null);
                    break;
            }

        }

    }

    /**
     * 栏目列表点击监听
     *
     */
    public class AssertListOnClickListener implements View.OnClickListener {
        /**
         * Page this tab selects; it also equals the tab's title index.
         */
        private int index = 0;// 标记viewpager序号

        public AssertListOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            // List tabs clear statisticName on their category and request its filters before
            // switching. onPageSelected then runs as well if the page actually changes.
            if (index>0) {
                mCategoryType=Constants.getVRCategory(null,index);
                mCategoryType.statisticName=null;
                getFilterData(mCategoryType.cid);
            }
            mPager.setCurrentItem(index);
        }

    }

}
