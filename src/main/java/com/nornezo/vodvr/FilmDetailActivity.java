/*
 * onCreate reads the extras and, when there is a DETAIL item, calls getDetail. getDetail shows
 * that item's title and picture at once and requests its detail. The handler parses a
 * VodDetailInfo and calls showDetail, which fills the screen and enables play. The first time, the
 * handler then adds the fragment from newFragment; after that, it passes each new detail to the
 * existing fragment. onRelated repeats this flow for a related item on the same screen. Subclasses
 * can override newFragment, showDetail and play. A progress dialog shows from the start of each
 * request to its finish.
 */
package com.nornezo.vodvr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.components.MyProgressDialog;
import com.nornezo.common.components.OnRelatedClickListener;
import com.nornezo.common.https.HttpDataClient;
import com.nornezo.common.utils.ShowMessage;
import com.nornezo.common.utils.StringUtils;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.AssetPageItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.datas.VodDetailInfo;
import com.nornezo.vodvr.fragments.BaseFragment;
import com.nornezo.vodvr.fragments.FilmDetailFragment;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 影片详情：标题、海报、简介和播放按钮，下面是 FilmDetailFragment（相关推荐）。
 * Extras: DATA (CategoryDO), DETAIL (AssetItem), optional AssetPageItem and REDIAN (1 when opened
 * from the home page). TVDetailActivity extends it with episodes.
 */
public class FilmDetailActivity extends FragmentActivity implements OnRelatedClickListener, View.OnClickListener {

    /**
     * The item id is appended directly, so id 42 requests DETAIL_URL followed by 42.
     */
    public static final String DETAIL_URL = "http://clientapi.example/Phone/vrdetail/id/";

    TextView mTitle, mDesc;
    SimpleDraweeView mImage;
    Button mPlay;

    CategoryDO mCategory;
    AssetItem mItem;
    // Where the item was opened from; nothing on this screen depends on them.
    AssetPageItem mPageItem;
    int mRedian;
    VodDetailInfo mDetail;
    // The episode the play button plays; films have none.
    String mSelectId;
    BaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        mTitle = (TextView) findViewById(R.id.detail_title);
        mDesc = (TextView) findViewById(R.id.detail_desc);
        mImage = (SimpleDraweeView) findViewById(R.id.detail_image);
        // Keeps the poster's width to height near 16:9.
        mImage.setAspectRatio(1.78f);
        mPlay = (Button) findViewById(R.id.detail_play);
        mPlay.setOnClickListener(this);

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            mCategory = (CategoryDO) bd.getSerializable("DATA");
            mItem = (AssetItem) bd.getSerializable("DETAIL");
            // The page extra is optional, so it is read only when present.
            if (bd.containsKey("AssetPageItem")) {
                mPageItem = (AssetPageItem) bd.getSerializable("AssetPageItem");
            }
            // REDIAN defaults to 0 when the extra is absent.
            mRedian = bd.getInt("REDIAN", 0);
        }
        // Without a DETAIL extra, no request is made and the screen shows no detail.
        if (mItem != null) {
            getDetail(mItem);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session timing is reported on resume and on pause, so these two calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Shows what the list item already has, then asks for its detail.
     */
    private void getDetail(AssetItem item) {
        mTitle.setText(item.title);
        if (!StringUtils.isEmpty(item.pic)) {
            mImage.setImageURI(Uri.parse(item.pic));
        }
        // The request is sent without parameters. The same handler instance serves every request,
        // including those for related items.
        HttpDataClient.get(DETAIL_URL + item.id, null, detailResponseHandler);
    }

    protected void showDetail() {
        mTitle.setText(mDetail.title);
        mDesc.setText(mDetail.description);
        if (!StringUtils.isEmpty(mDetail.pic)) {
            mImage.setImageURI(Uri.parse(mDetail.pic));
        }
        // Play is enabled when an episode is selected or the detail has a play address; a film
        // relies on url alone.
        mPlay.setEnabled(mSelectId != null || !StringUtils.isEmpty(mDetail.url));
    }

    AsyncHttpResponseHandler detailResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            // display replaces any dialog already showing. onFinish closes it after either success
            // or failure.
            MyProgressDialog.display(FilmDetailActivity.this);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
            // The answer can come after the user has left this screen.
            if (responseBody == null || isFinishing()) {
                return;
            }
            // mDetail is replaced before showDetail and the fragment code run, so both see the new
            // detail.
            mDetail = new VodDetailInfo(responseBody);
            showDetail();
            // The fragment reads the detail as soon as it is created, so it is added only now;
            // a related item's detail is handed to the fragment that is already there.
            if (mFragment == null) {
                mFragment = newFragment();
                mFragment.setRelatedClickListener(FilmDetailActivity.this);
                // commitAllowingStateLoss keeps a response that arrives after the state is saved
                // from throwing.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.detail_container, mFragment).commitAllowingStateLoss();
            } else {
                // The existing fragment receives the current category, item and new detail instead
                // of being recreated.
                mFragment.setData(mCategory, mItem, mDetail, mSelectId, true);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // On failure, the screen keeps the list item's title and picture from getDetail.
            ShowMessage.showToast(FilmDetailActivity.this, getString(R.string.detail_loading_error));
        }

        @Override
        public void onFinish() {
            MyProgressDialog.closeDialog();
        }
    };

    protected BaseFragment newFragment() {
        return FilmDetailFragment.newInstance(mCategory, mItem, mDetail, null);
    }

    protected void play(String url, String name) {
        // VodPlayerActivity receives the address and the title in the URL and NAME extras.
        Intent intent = new Intent(this, VodPlayerActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("NAME", name);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The button is enabled only once a detail with a play address has come.
        play(mDetail.url, mDetail.title);
    }

    @Override
    public void onRelated(AssetItem item) {
        // mItem is replaced first, so the fragment's setData receives the related item with its
        // detail.
        mItem = item;
        getDetail(item);
    }

    /**
     * These callbacks do nothing on this screen.
     */
    @Override
    public void onVariety(String url, String videoId) {
    }

    @Override
    public void updateDownloadState() {
    }

    @Override
    public void onAdClick(boolean isToOtherPage) {
    }

    @Override
    public void onEpisode(String videoId) {
    }
}
