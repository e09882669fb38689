/*
 * One-time landscape guide overlay. A flag in the private preferences file "wasu_player_key"
 * records whether it has been dismissed. The constructor reads the flag before it installs the
 * touch handler. The first touch hides the guide and saves the flag, and setOrientation shows the
 * guide in landscape only while the flag is still 0.
 */
package com.nornezo.vodvr.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nornezo.vodvr.R;

public class PlayerGuideView extends PlayerBaseView {
    ImageView imgv_guide;
    /**
     * 0 means the guide has not been dismissed yet. 1 means it has, either in this view or in an
     * earlier run.
     */
    int mLandGuide = 0;

    public PlayerGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        // Must run before initEvent, which installs the dismiss handler only when the loaded flag
        // is 0.
        initData();
        initEvent();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View convertView = inflater.inflate(R.layout.view_player_guide, this, true);
        imgv_guide = (ImageView) convertView.findViewById(R.id.imgv_guide);
    }

    private void initEvent() {
        if (mLandGuide == 0)
            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setVisibility(View.GONE);
                    savePreferences();
                    mLandGuide = 1;
                    // Returning false leaves the touch unconsumed, so this view receives no
                    // further events of that gesture.
                    return false;
                }
            });
    }

    private void initData() {
        mLandGuide = getPreferences();
    }

    /**
     * Sets mOrientation directly instead of calling super. In portrait the current visibility is
     * left unchanged.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (mLandGuide == 0) {
                setVisibility(View.VISIBLE);
                imgv_guide.setImageResource(R.mipmap.player_land_guide);
            } else setVisibility(View.GONE);
        }

    }

    private void savePreferences() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("wasu_player_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("play_guide_landguide", 1);
        // commit writes synchronously on the calling thread, so the flag is saved before the touch
        // handler returns.
        mEditor.commit();
    }

    private int getPreferences() {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("wasu_player_key", Context.MODE_PRIVATE);
        mSharedPreferences.edit();
        // Returns 0 when the key has never been saved.
        return mSharedPreferences.getInt("play_guide_landguide", 0);
    }
}
