/*
 * Sets up process-wide state once at application start. It keeps the application in a static
 * Context and turns off debug logging. It records screen width, height and density in Constants,
 * then initializes the play utility config, the cloud backend, analytics debug mode and the Fresco
 * image pipeline.
 */
package com.nornezo.vodvr;

import android.app.Application;
import android.content.Context;

import com.avos.avoscloud.AVOSCloud;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.WasuPlayUtil;
import com.nornezo.common.utils.LogUtil;
import com.nornezo.vodvr.configs.ImageConfigConstants;
import com.nornezo.vodvr.utils.Constants;

public class MyApplication extends Application {

    /**
     * Static so code without its own Context can reach the application.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        LogUtil.isDebug = false;
        // Read once at startup, in whatever orientation the display has then.
        Constants.screen_width=getResources().getDisplayMetrics
                ().widthPixels;
        Constants.screen_height=getResources().getDisplayMetrics().heightPixels;
        Constants.density=getResources().getDisplayMetrics().density;
        WasuPlayUtil.getInstance(getApplicationContext()).initConfig();

        initSystem();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initSystem(){
        AVOSCloud.initialize(this,"YOUR_AVOS_APP_ID","YOUR_AVOS_APP_KEY");
        MobclickAgent.setDebugMode(false);
        // Fresco must be initialized before any Drawee view is inflated, so this runs in
        // application onCreate.
        Fresco.initialize(getApplicationContext(), ImageConfigConstants.getImagePipelineConfig(getApplicationContext()));
    }
}
