/*
 * Hosts one VRPagersFragment as the screen content and starts background work from onCreate: it
 * sends a usage count flagged by whether the network is Wi-Fi, checks for a new version, and runs
 * the app-recommend task. The back key needs two presses within 2000 ms to exit. When the
 * recommend task's app is not installed and its file is an .apk, the second press may show an
 * install dialog instead. That dialog appears at most once every three days, using a timestamp
 * kept in shared preferences. The task field is set during onCreate and read in onKeyDown, which
 * also stores tempFile for the dialog's install button.
 */
package com.nornezo.vodvr;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.nornezo.common.components.ColorDialog;
import com.nornezo.common.configs.CheckAppRecommendAsyncTask;
import com.nornezo.common.configs.CheckVersionAsyncTask;
import com.nornezo.common.count.CountHelper;
import com.nornezo.common.utils.ApkControlHelper;
import com.nornezo.common.utils.SharedPreferencesUtils;
import com.nornezo.common.utils.StringUtils;
import com.nornezo.common.utils.net.TANetWorkUtil;
import com.nornezo.vodvr.fragments.VRPagersFragment;

import java.io.File;
import java.util.Date;

public class MainActivity extends FragmentActivity {

    public static boolean isShowErrorToast = false;


    private VRPagersFragment fragment;
    private FragmentManager fragmentManager;

    private File tempFile;
    /**
     * 3*24*60*60*1000 = 259,200,000 ms. It is computed in int arithmetic and fits, since it is
     * below 2^31.
     */
    public static final long THREEDAY=3*24*60*60*1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setFragment();
        updateConfig();

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void updateConfig(){
        // Only a Wi-Fi APN type counts as Wi-Fi; every other type, including no network, reports
        // false.
        boolean isWifi = false;
        TANetWorkUtil.netType type = TANetWorkUtil.getAPNType(getBaseContext());
        if(type == TANetWorkUtil.netType.wifi){
            isWifi = true;
        }
        CountHelper.getInstance(getBaseContext()).sendCount(isWifi);

        // Both calls only start async tasks, so onCreate does not wait for them.
        checkVersion();
        downloadAPK();
    }

    private void checkVersion(){
        CheckVersionAsyncTask checkVersion = new CheckVersionAsyncTask(MainActivity.this,"YOUR_UMENG_APP_ID");
        checkVersion.execute();
    }

    private void setFragment(){
        fragment=VRPagersFragment.newInstance(null);
        fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // Clears the whole back stack before the replace, so the content container holds only this
        // fragment.
        fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Starts at 0, so the first back press always exceeds the 2000 ms window and only shows the
     * toast.
     */
    private long exitTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t shows the toast, a press at t+1500 takes the exit path, and a
            // press at t+2500 shows the toast again and resets the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }else{
                //判断是否有推荐应用
                if(task != null && task.isInstalled()){

                    finish();
                    System.exit(0);
                }else {
                    // Kept in a field because the dialog's install button reads it after this
                    // method returns.
                    tempFile = task.getFile();
                    // Only a path ending in .apk leads to the dialog; any other file exits at
                    // once.
                    if(tempFile!= null && tempFile.getAbsolutePath().endsWith(".apk")){
                        checkShowDialog();
                    }else{
                        finish();
                        System.exit(0);
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void checkShowDialog(){
        // The "times" preference holds the millisecond timestamp of the last dialog as a string.
        String times = (String)SharedPreferencesUtils.get(this,"times","");
        if(StringUtils.isEmpty(times) || "".equals(times)){
            showDialog();
            SharedPreferencesUtils.put(MainActivity.this,"times",""+new Date().getTime());
        }else {
            long firstClick = Long.parseLong(times);
            long nowClick = new Date().getTime();
            // Example: stored 1,000 and now 259,201,000 give a difference of 259,200,000, which is
            // at least THREEDAY, so the dialog shows again. Anything less exits without a dialog.
            if(nowClick -firstClick >= THREEDAY){
                showDialog();
                // Rewrites the timestamp so the next three-day window starts from this showing.
                SharedPreferencesUtils.remove(this,"times");
                SharedPreferencesUtils.put(MainActivity.this,"times",""+new Date().getTime());
            }else{
                finish();
                System.exit(0);
            }
        }
    }
    CheckAppRecommendAsyncTask task;
    private void downloadAPK(){
        task = new CheckAppRecommendAsyncTask(getApplicationContext());
        task.execute();
    }

    /**
     * The positive button installs the apk at tempFile and leaves the app running; the negative
     * button exits the process.
     */
    private void showDialog(){
        ColorDialog dialog = new ColorDialog(MainActivity.this);
        dialog.setAnimationEnable(false);
        dialog.setContentText("华数TV精彩视频随时享");
        dialog.setContentImage(ContextCompat.getDrawable(MainActivity.this, R.mipmap.sample_img));
        dialog.setPositiveListener("查看", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();

                ApkControlHelper.getInstance(MainActivity.this).install(tempFile.getAbsolutePath());
            }
        }).setNegativeListener("退出", new ColorDialog.OnNegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        }).show();
    }
}
