/*
 * Right-side bar with episodes, download and favourite buttons. It keeps its visibility at GONE
 * while the base class marks the content as live. setFaved and setDownloaded store the flags in
 * the base class and relabel the buttons. Every click reports onClickEvent(""), and the favourite
 * click also sends onFav first.
 */
package com.nornezo.vodvr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.nornezo.vodvr.R;

public class PlayerRightBarView extends PlayerBaseView implements View.OnClickListener {

    Button btnRightEpisodes, btnRightDown, btnRightFav;
    View viewTop, viewBottom;


    public PlayerRightBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initEvent();
    }

    /**
     * Resets only the stored flags. The button labels keep their text until setFaved or
     * setDownloaded is called.
     */
    public void cleanData(){
        isFavored=false;
        isDownloaded = false;
    }
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View convertView = inflater.inflate(R.layout.view_player_right_bar, this, true);
        btnRightEpisodes = (Button) convertView.findViewById(R.id.btnRightEpisodes);
        viewTop = convertView.findViewById(R.id.viewTop);
        btnRightDown = (Button) convertView.findViewById(R.id.btnRightDown);
        viewBottom = convertView.findViewById(R.id.viewBottom);
        btnRightFav = (Button) convertView.findViewById(R.id.btnRightFav);
    }

    private void initEvent() {
        btnRightEpisodes.setOnClickListener(this);
        btnRightDown.setOnClickListener(this);
        btnRightFav.setOnClickListener(this);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
    }

    @Override
    public void setVisibility(int visibility) {
        // While live, any visibility request is turned into GONE. Switching back to non-live does
        // not re-show the bar, so the caller must call setVisibility again.
        if (!isLive)
            super.setVisibility(visibility);
        else super.setVisibility(GONE);
    }

    public void setIsLive(boolean isLive) {
        // super runs first so isLive is already true when the overridden setVisibility below
        // checks it.
        super.setIsLive(isLive);
        if (isLive) {
            setVisibility(GONE);
        }
    }

    public void setVarietySelectedId(String selectedId) {
    }

    public void setFaved(boolean isfaved) {
        super.setFaved(isfaved);
        if (isfaved)
            btnRightFav.setText("已收藏");
        else
            btnRightFav.setText("收藏");
    }

    public void setDownloaded(boolean isDownloaded) {
        super.setDownloaded(isDownloaded);
        if (isDownloaded) {
            // hasSeries returns false, so a downloaded item takes the "已下载" branch. The series
            // branch would keep "下载" in the dimmed tab colour.
            if (hasSeries()) {
                btnRightDown.setText("下载");
                btnRightDown.setTextColor(getResources().getColor(R.color.tab_text_off));
            } else
                btnRightDown.setText("已下载");
        } else
            btnRightDown.setText("下载");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnRightFav) {
            // Only the favourite button has its own callback. Episodes and download clicks reach
            // the host only through onClickEvent. The listener must be set.
            mControllListener.onFav();
        }
        mControllListener.onClickEvent("");
    }

    private boolean hasSeries() {
        return false;
    }
}
