/*
 * Bottom control strip with a play/pause button, a play-next button, a seek bar and current/total
 * time labels. The host calls setDuration, then calls setTime repeatedly, and these move the seek
 * bar as a percentage. A drag that ends goes back to the host as a 0–1 fraction through onSeekTo.
 * Live mode disables seeking. Every button click also reports onClickEvent("").
 */
package com.nornezo.vodvr.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nornezo.common.utils.Strings;
import com.nornezo.vodvr.R;

public class PlayerBottomBarView extends PlayerBaseView implements View.OnClickListener {

    ImageButton btnPlayL, btnPlayNext;
    SeekBar seekBarL;
    TextView tvCurrentTimeL, tvSp, tvDurationL;
    /**
     * Set by setDuration. While it is 0, setTime keeps the bar at 0 and a finished drag snaps back
     * to 0 instead of seeking.
     */
    private long mDuration = 0;
    private long mTime = 0;
    private SeekBar.OnSeekBarChangeListener m_listenerSeekBar = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Live streams ignore drags, so no seek is reported.
            if (!isLive) {
                seekBarL.setProgress(seekBar.getProgress());
                if (mDuration == 0) {
                    seekBarL.setProgress(0);
                } else {
                    float nCurrent = seekBar.getProgress();
                    float nMax = seekBar.getMax();
                    // Example: progress 30 on a max of 100 gives 0.3, which is passed to onSeekTo.
                    float sk = nCurrent / nMax;
                    if (mControllListener != null)
                        mControllListener.onSeekTo(sk);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires only when the tag holds the same String instance as the literal "autoTest",
            // because == compares references. The tag is cleared first, so each tagging triggers a
            // single seek to progress divided by max on the next change.
            if (seekBarL != null && seekBarL.getTag() != null && seekBarL.getTag() == "autoTest") {
                seekBarL.setTag(null);
                float nCurrent = progress;
                float nMax = seekBar.getMax();
                float sk = nCurrent / nMax;
                if (mControllListener != null)
                    mControllListener.onSeekTo(sk);
            }
        }
    };

    public PlayerBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        initView();
        initEvent();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View convertView = inflater.inflate(R.layout.view_player_bottom_bar, this, true);
        btnPlayL = (ImageButton) convertView.findViewById(R.id.btnPlayL);
        btnPlayNext = (ImageButton) convertView.findViewById(R.id.btnPlayNext);
        seekBarL = (SeekBar) convertView.findViewById(R.id.seekBarL);
        tvCurrentTimeL = (TextView) convertView.findViewById(R.id.tvCurrentTimeL);
        tvSp = (TextView) convertView.findViewById(R.id.tvSp);
        tvDurationL = (TextView) convertView.findViewById(R.id.tvDurationL);

        // The button starts hidden. setOrientation and setIsLive can only hide it again.
        btnPlayNext.setVisibility(GONE);
    }

    private void initEvent() {
        btnPlayL.setOnClickListener(this);
        btnPlayNext.setOnClickListener(this);
        seekBarL.setOnSeekBarChangeListener(m_listenerSeekBar);
        seekBarL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the seek bar still handles its
                // own dragging.
                return false;
            }
        });
    }

    @Override
    public void setOrientation(int orientation) {
        // Portrait hides the current-time label, the separator and the next button. Landscape
        // shows the two labels again but leaves the next button as it is.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            btnPlayNext.setVisibility(GONE);
            tvCurrentTimeL.setVisibility(GONE);
            tvSp.setVisibility(GONE);
        } else {
            tvCurrentTimeL.setVisibility(VISIBLE);
            tvSp.setVisibility(VISIBLE);
        }
        super.setOrientation(orientation);
    }

    /**
     * Must be called before setTime for the seek bar to move. The text comes from
     * Strings.millisToString, which takes milliseconds.
     */
    public void setDuration(long duration) {
        mDuration = duration;
        String timeStr = Strings.millisToString(duration);
        tvDurationL.setText(timeStr);
    }

    public void setTime(long time) {
        mTime = time;
        String timeStr = Strings.millisToString(time);
        tvCurrentTimeL.setText(timeStr);
        int progress = 0;
        if (!isLive && mDuration > 0) {
            // Example: time 45000 and duration 90000 give 50. The multiplication is done in long,
            // so large millisecond values don't overflow before the division. This percentage
            // matches the fraction sent by onStopTrackingTouch only if the bar's max is 100.
            progress = (int) (time * 100 / mDuration);
        }
        seekBarL.setProgress(progress);
    }

    public void setPlayState(boolean isPlay) {
        if (isPlay)
            btnPlayL.setImageResource(R.drawable.player_btn_pause_selector);
        else
            btnPlayL.setImageResource(R.drawable.player_btn_play_selector);
    }

    public void setIsLive(boolean isLive) {
        if (isLive) {
            // Leaving live mode re-enables the seek bar and the play button. super runs last, so
            // isLive changes only after the widgets are updated.
            seekBarL.setEnabled(false);
            btnPlayNext.setVisibility(GONE);
        } else {
            seekBarL.setEnabled(true);
            btnPlayL.setEnabled(true);
        }
        super.setIsLive(isLive);
    }

    public void setDownloadProgress(int progress) {
        // Secondary progress uses the same scale as the main progress set in setTime.
        seekBarL.setSecondaryProgress(progress);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnPlayL) {
            if (!isLive()) {
                if (mControllListener != null)
                    mControllListener.onPlay();
            } else { //直播
                btnPlayL.setImageResource(R.drawable.player_btn_pause_selector);
                if (mControllListener != null)
                    mControllListener.onPlay();
            }
        } else if (viewId == R.id.btnPlayNext) {
            if (mControllListener != null)
                mControllListener.onPlayNext();
        } else if (viewId == R.id.btnFullL) {
            if (mControllListener != null)
                mControllListener.onFullScreen(true);
        }
        // Runs after the button-specific callback for every click.
        if (mControllListener != null)
            mControllListener.onClickEvent("");
    }
}
