package com.nornezo.vodvr;

import android.view.View;

import com.nornezo.common.utils.StringUtils;
import com.nornezo.models.datas.AssetDramaItem;
import com.nornezo.vodvr.fragments.BaseFragment;
import com.nornezo.vodvr.fragments.TVDetailFragment;

/**
 * 剧集详情：标题、海报、简介和播放按钮，下面是 TVDetailFragment（选集和相关推荐）。
 * Extras as FilmDetailActivity. Play and an episode tap play one episode; mSelectId is the
 * episode the play button plays.
 */
public class TVDetailActivity extends FilmDetailActivity {

    @Override
    protected void showDetail() {
        // A new detail starts at its first episode, as TVDetailFragment selects it.
        mSelectId = null;
        if (mDetail.dramadatas != null && mDetail.dramadatas.size() > 0) {
            mSelectId = mDetail.dramadatas.get(0).episodeid;
        }
        super.showDetail();
    }

    @Override
    protected BaseFragment newFragment() {
        return TVDetailFragment.newInstance(mCategory, mItem, mDetail, mSelectId);
    }

    @Override
    public void onClick(View v) {
        // A related film has no episodes and plays its own address.
        if (mSelectId != null) {
            onEpisode(mSelectId);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onEpisode(String videoId) {
        if (mDetail == null || mDetail.dramadatas == null) {
            return;
        }
        for (AssetDramaItem drama : mDetail.dramadatas) {
            if (StringUtils.isEquals(drama.episodeid, videoId)) {
                mSelectId = videoId;
                play(drama.url, getString(R.string.detail_episode_name, mDetail.title, drama.episode_no));
                return;
            }
        }
    }
}
