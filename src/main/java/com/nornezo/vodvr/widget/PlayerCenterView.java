/*
 * Centre overlay that shows one of three panels: a loading panel with a spinner and message, a
 * logo, or an info panel with text and an optional vertical level bar for volume or brightness.
 * Each show method sets the other panels' visibility. showInfo schedules a FADE_OUT_INFO message
 * that later fades out and hides the whole view. setLoading and showLogo cancel that pending
 * message and make the view visible, so a queued fade cannot hide them.
 */
package com.nornezo.vodvr.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.vodvr.R;

public class PlayerCenterView extends PlayerBaseView {
    ProgressBar pbLoading;
    TextView tvPlayMsg;
    ImageView img_logo;
    RelativeLayout rlLoding, player_overlay_info;
    FrameLayout mVerticalBar;
    View mVerticalBarProgress;
    TextView tvInfo;
    ImageView imgvOoverlay;
    private final static int FADE_OUT_INFO = 1010;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the view.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT_INFO:
                    // Hides the entire view, not only the info panel, so the next panel to appear
                    // must make the view visible again.
                    startAnimation(AnimationUtils.loadAnimation(mContext,
                            android.R.anim.fade_out));
                    setVisibility(View.GONE);
                    break;
            }
        }
    };

    public PlayerCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initEvent();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View convertView = inflater.inflate(R.layout.view_player_center, this, true);

        pbLoading = (ProgressBar) convertView.findViewById(R.id.pbLoading);
        tvPlayMsg = (TextView) convertView.findViewById(R.id.tvPlayMsg);
        img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
        rlLoding = (RelativeLayout) convertView.findViewById(R.id.rlLoding);
        player_overlay_info = (RelativeLayout) convertView.findViewById(R.id.player_overlay_info);
        mVerticalBar = (FrameLayout) convertView.findViewById(R.id.verticalbar);
        mVerticalBarProgress = convertView.findViewById(R.id.verticalbar_progress);
        tvInfo = (TextView) convertView.findViewById(R.id.player_overlay_textinfo);
        imgvOoverlay = (ImageView) convertView.findViewById(R.id.player_overlay_image);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
    }

    private void initEvent() {
    }

    public void setLoading(String msg) {
        tvPlayMsg.setText(msg);
        pbLoading.setVisibility(View.VISIBLE);
        player_overlay_info.setVisibility(View.GONE);
        img_logo.setVisibility(View.GONE);
        rlLoding.setVisibility(View.VISIBLE);
        // Cancels any queued fade so the loading panel is not hidden by an earlier showInfo.
        mHandler.removeMessages(FADE_OUT_INFO);
        setVisibility(View.VISIBLE);
    }

    /**
     * The int is a string resource id passed to TextView.setText. Unlike setLoading, this changes
     * neither the spinner nor the visibility of the view.
     */
    public void setTitle(int msg) {
        tvPlayMsg.setText(msg);
        img_logo.setVisibility(View.GONE);
        rlLoding.setVisibility(View.VISIBLE);
        player_overlay_info.setVisibility(View.GONE);
    }

    /**
     * The info panel is hidden in both branches.
     */
    public void showLoading(boolean isShow) {
        if (isShow) {
            rlLoding.setVisibility(View.VISIBLE);
            player_overlay_info.setVisibility(View.GONE);
        } else {
            rlLoding.setVisibility(View.GONE);
            player_overlay_info.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the message text. It has no effect on which panel is showing.
     */
    public void setTitle(String msg) {
        tvPlayMsg.setText(msg);
    }

    /**
     * Hiding only hides the logo image and leaves the other panels and the view's own visibility
     * unchanged.
     */
    public void showLogo(boolean isShow) {
        if (isShow) {
            img_logo.setVisibility(View.VISIBLE);
            player_overlay_info.setVisibility(View.GONE);
            rlLoding.setVisibility(View.GONE);
            mHandler.removeMessages(FADE_OUT_INFO);
            setVisibility(View.VISIBLE);
        } else {
            img_logo.setVisibility(View.GONE);
        }
    }


    public void showInfoWithVerticalBar(MESSAGE_TYPE type, String text, int duration, int barNewValue) {
        rlLoding.setVisibility(View.GONE);
        img_logo.setVisibility(View.GONE);
        player_overlay_info.setVisibility(View.VISIBLE);
        // showInfo hides the vertical bar and schedules the fade. The bar is shown again further
        // down, so this call has to come first.
        showInfo(text, duration);
        // The cast requires the progress view's parent to be a LinearLayout. barNewValue becomes
        // its layout weight, which sets the fill proportion.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVerticalBarProgress.getLayoutParams();
        layoutParams.weight = barNewValue;
        mVerticalBarProgress.setLayoutParams(layoutParams);
        mVerticalBar.setVisibility(View.VISIBLE);
        if (type == MESSAGE_TYPE.VOLUME) {
            // A volume of 0 shows the mute icon. LOADING and MESSAGE leave whatever icon was last
            // set.
            if (barNewValue == 0)
                imgvOoverlay.setImageResource(R.mipmap.player_overlay_mute);
            else
                imgvOoverlay.setImageResource(R.mipmap.player_overlay_sound);
        } else if (type == MESSAGE_TYPE.BRIGHTNESS) {
            imgvOoverlay.setImageResource(R.mipmap.player_overlay_brightness);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * The duration is in milliseconds before the fade. A new call replaces any pending fade. This
     * method never sets the view visible itself, so calling it on a view that has already faded
     * out shows nothing.
     */
    public void showInfo(String text, int duration) {
        rlLoding.setVisibility(View.GONE);
        player_overlay_info.setVisibility(View.VISIBLE);
        if (mVerticalBar != null)
            mVerticalBar.setVisibility(View.GONE);
        tvInfo.setVisibility(View.VISIBLE);
        tvInfo.setText(text);
        mHandler.removeMessages(FADE_OUT_INFO);
        mHandler.sendEmptyMessageDelayed(FADE_OUT_INFO, duration);
    }

    /**
     * Only VOLUME and BRIGHTNESS affect the icon in showInfoWithVerticalBar.
     */
    public enum MESSAGE_TYPE {
        LOADING, MESSAGE, VOLUME, BRIGHTNESS
    }
}
