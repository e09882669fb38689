/*
 * Left-side lock toggle. A click or setLockScreen flips the stored lock flag, switches the button
 * background between the lock and unlock drawables, and tells the host through onLock. The host
 * can read the state back with getLockScreen.
 */
package com.nornezo.vodvr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.nornezo.vodvr.R;

public class PlayerLeftBarView extends PlayerBaseView implements View.OnClickListener {

    Button btnLock;
    boolean isLockScreen = false;

    public PlayerLeftBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initEvent();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.view_player_left_bar, this, true);
        btnLock = (Button) view.findViewById(R.id.btnLock);
    }

    private void initEvent() {
        btnLock.setOnClickListener(this);
    }

    public boolean getLockScreen() {
        return isLockScreen;
    }

    /**
     * Also fires onLock, so a change made in code notifies the host just as a click does. The
     * control listener must already be set.
     */
    public void setLockScreen(boolean lockScreen) {
        this.isLockScreen = lockScreen;
        if (isLockScreen)
            btnLock.setBackgroundResource(R.drawable.player_btn_lock_selector);
        else
            btnLock.setBackgroundResource(R.drawable.player_btn_unlock_selector);
        mControllListener.onLock();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLock) {
            // The click toggles the flag without calling setLockScreen, but it goes through the
            // same background update and onLock call.
            isLockScreen = !isLockScreen;
            if (isLockScreen)
                btnLock.setBackgroundResource(R.drawable.player_btn_lock_selector);
            else
                btnLock.setBackgroundResource(R.drawable.player_btn_unlock_selector);
            mControllListener.onLock();
        }
    }

}
