/*
 * Abstract base for the player overlay panels. It stores the host callbacks and the playback state
 * shared by every panel: live, ad, favourite and downloaded flags, orientation and screen size.
 * The base setters only record values. Subclasses override some of them to update their widgets,
 * and the overrides call super so the stored flags stay current for later checks such as isLive().
 */
package com.nornezo.vodvr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nornezo.common.components.OnRelatedClickListener;
import com.nornezo.vodvr.interfaces.OnPlayerControllListener;

public abstract class PlayerBaseView extends RelativeLayout {

    /**
     * The left and right bars call this without a null check, so it must be set before their
     * buttons can be clicked. The bottom bar checks for null before each call.
     */
    protected OnPlayerControllListener mControllListener;
    protected OnRelatedClickListener mRelatedListener;
    /**
     * Holds a Configuration orientation constant. Subclasses compare it with ORIENTATION_PORTRAIT,
     * and the initial 0 matches neither portrait nor landscape.
     */
    protected int mOrientation = 0;
    protected Context mContext;
    protected boolean isLive = false;
    protected boolean isPlayAD = false;
    protected boolean isFavored = false;
    protected boolean isDownloaded = false;
    protected int mScreenWidth = 0;
    protected int mScreenHeight = 0;

    public PlayerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setControllListener(OnPlayerControllListener listener) {
        mControllListener = listener;
    }

    public void setRelatedListener(OnRelatedClickListener listener) {
        mRelatedListener = listener;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setPlayAD(boolean isPlay){
        isPlayAD = isPlay;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public  boolean isLive(){
        return  this.isLive;
    }

    public void setFaved(boolean isfaved) {
        isFavored = isfaved;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setScreenWidthHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }
}
