/*
 * Plays one video URL, taken from the launching intent, in a GL view through VirPlayer. Overlay
 * bars and touch gestures control seeking, volume and brightness. onCreate runs in a fixed order:
 * it builds the views and renderer, then the player and its background handler thread, then posts
 * loadPlayer to that thread after 500 ms. Player events arrive in PlayerHandler on the background
 * thread. That handler forwards UI work as message codes to mRefreshHandler on the main thread,
 * which polls the position every 500 ms and hides the bars after a delay. The static flags
 * isPlayerReady and isError are shared between the two threads and gate the back key, bar actions
 * and reloads.
 */
package com.nornezo.vodvr;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.seldator.virplayer.GLView;
import com.seldator.virplayer.LogUtil;
import com.seldator.virplayer.MediaMsg;
import com.seldator.virplayer.OverallSensor;
import com.seldator.virplayer.OverallSensor.OnShakeListener;
import com.seldator.virplayer.PlayerConstants.DecodeMode;
import com.seldator.virplayer.PlayerConstants.DisplayMode;
import com.seldator.virplayer.PlayerConstants.MEDIA_STATE;
import com.seldator.virplayer.VideoRenderer;
import com.seldator.virplayer.VirPlayer;
import com.nornezo.common.components.OnRelatedClickListener;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodvr.interfaces.OnPlayerControllListener;
import com.nornezo.vodvr.widget.PlayerBottomBarView;
import com.nornezo.vodvr.widget.PlayerCenterView;
import com.nornezo.vodvr.widget.PlayerGuideView;
import com.nornezo.vodvr.widget.PlayerLeftBarView;
import com.nornezo.vodvr.widget.PlayerRightBarView;
import com.nornezo.vodvr.widget.PlayerTopBarView;

import java.lang.reflect.Method;

/**
 * Registered as the click and touch listener type, but touches on the activity itself arrive
 * through onTouchEvent, which forwards them to onTouch for the panorama gesture detector.
 */
public class VodPlayerActivity extends AppCompatActivity implements OnClickListener, OnTouchListener {
    private static final String TAG = "Player";
    private static final int CHARGE_TRY_SEE_TIME = 300000;
    /**
     * Delay in ms before MSG_DELAYED_HIDE_BAR hides the bars. showControlBar(true), onClick,
     * onClickEvent and landscape configuration changes each cancel any pending hide and restart
     * this full delay.
     */
    public static final int DELAYMILLIS_HIDE_BAR = 5000;
    public static final int DELAYMILLIS_CLEAN_SCREEN_ORIENTATION = 5000;

    // player info
    public static final int MSG_GET_POSITION = 101;
    /**
     * Codes from here down are handled by mRefreshHandler on the main thread. PlayerHandler posts
     * MSG_DELAYED_OPEN, MSG_SHOW_PLAY_LINKING and MSG_PLAYCOMPLETE there from the player thread,
     * so they never share a queue with MediaMsg codes.
     */
    public static final int MSG_GET_BUFFERINGPERCENT = 102;
    public static final int MSG_DELAYED_OPEN_EXT = 103;
    public static final int MSG_DELAYED_OPEN = 104;
    public static final int MSG_DELAYED_HIDE_BAR = 105;
    public static final int MSG_CHANGE_SURFACE_SIZE = 108;
    public static final int MSG_SHOW_PLAY_LINKING = 200;
    public static final int MSG_SHOW_PLAY_LOADING = 201;
    public static final int MSG_GET_VIDEO_BACKGROUND_PIC = 1013;
    public static final int MSG_CONTINUE_PLAY = 1016;
    public static final int MSG_SHOW_BIG_PLAY = 107;
    public static final int MSG_WITHOUT_SHARE = 1010;
    private static final int MSG_SHOW_NET_TIP = 203;
    public static final int MSG_WITHOUT_SHARE_BUT_TWO_OTHERS = 1017;
    private static final int MSG_PLAYCOMPLETE = 2005;
    /**
     * Static, so it is shared by every instance of this activity and keeps its value after one is
     * destroyed, so onCreate sets it. MSG_ON_LOADING clears it and MSG_DELAYED_OPEN or an error
     * (MSG_VIDEO_ERROR) sets it again, so back and most bar actions are ignored while a URL is still
     * linking.
     */
    private static boolean isPlayerReady = true;
    private static final int SEEK_STEP = 20000;
    /**
     * Last orientation applied to the bars. configurationChanged compares against it to skip
     * repeats, and showControlBar and hideControlBar read it to treat portrait differently.
     */
    private int mScreenOrientation = Configuration.ORIENTATION_LANDSCAPE;// 记录屏幕方向
    /**
     * Target position from the last seek gesture, computed as current time plus jump; it is shown
     * on the bottom bar during a drag and passed to seekTo on release.
     */
    private long seekvalue = 0;
    /**
     * Cached value of the system auto-rotate setting, refreshed by getSystemRotationStatus; it is
     * 0 when the setting is missing.
     */
    private int m_systemRotationStatus = 0;
    /**
     * True while the overlay bars are shown. A tap on the surface flips between hideControlBar and
     * showControlBar based on it.
     */
    boolean isShowControllBar = true;
    /**
     * When true, horizontal swipe seeking is skipped in onTouchEvent.
     */
    private boolean m_isLive = false;
    /**
     * Duration reported by the player, refreshed by onPrepared and every position tick.
     * doSeekTouch clamps jumps to it, and stopVideo resets it to 0.
     */
    private long m_lDuration = 0;
    private long mLiveTime = 0;
    private int m_nVideoWidth = 0;
    private int m_nVideoHeight = 0;
    /**
     * Position refreshed every 500 ms by doUpdateUI; doSeekTouch uses it as the base that a swipe
     * jumps from.
     */
    private long m_nCurrentTime = 0;
    private long m_firstSeekTime = 0;
    private long mLastMove;
    private int mRedian;
    AlertDialog mLastTimeProgramDialog;
    long currentTime = 0;

    int mScreenWidth = 0;
    int mScreenHeight = 0;
    private int mSeektime = 0;
    private String mRealPlayUrl; // 真实播地址
    /**
     * Set from the intent's URL extra. It is the source for loadPlayer, for the play button's
     * reload path and for the reload after an error.
     */
    private String mPlayUrl; // 播地址
    private String mName;
    private String mSelectId = "";
    private int mFrom = 0;
    private boolean isLocal = false;
    private boolean isFaved = false;
    private boolean isDownloaded = false;
    /**
     * Static and written from the player thread (MSG_VIDEO_ERROR) as well as the main thread.
     * MSG_PLAYCOMPLETE reads it to choose between reloading the URL and showing the finished
     * state. Every MSG_GET_POSITION tick resets it to false.
     */
    private static Boolean isError = false;
	/**
	 * Background looper that owns every PlayerHandler message. It is started in initPlayer and
	 * quit in onDestroy.
	 */
	private HandlerThread mHandlerThread;
	private PlayerHandler mPlayerHandler;
	GLView mGLView;
	/**
	 * Created in initView and passed to the player config in initPlayer, so initView has to run
	 * first.
	 */
	private VideoRenderer mRenderer;
    private String mBitrate;
	private VirPlayer mVirPlayer;
	private VirPlayer.Config mPlayerConfig;
	PlayerTopBarView view_top_bar;
	PlayerLeftBarView view_left_bar;
    PlayerRightBarView view_right_bar;
    PlayerBottomBarView view_bottom_bar;
    PlayerCenterView view_center_loading;
    PlayerGuideView view_player_guide;
    /**
     * Started in onResume and stopped in onPause, so sensor panorama updates only arrive while the
     * activity is in the foreground.
     */
    private OverallSensor mOverallSensor;
    /**
     * Receives touches through onTouch; its listener turns scrolls into panorama rotation.
     */
    private GestureDetectorCompat mDetector;
    
	@SuppressLint({"NewApi", "DefaultLocale"}) @SuppressWarnings("deprecation") 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPlayerReady = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the later landscape request stays in effect. mScreenOrientation is set to landscape
        // below, so the first configurationChanged to landscape returns early without touching the
        // bars.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_vod_player);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // initView creates mRenderer and the bar views, which initPlayer and every later call
        // depend on, so the order of these two calls matters.
        initView();
        initPlayer();
        mScreenOrientation = Configuration.ORIENTATION_LANDSCAPE;
        view_bottom_bar.setOrientation(mScreenOrientation);
        view_top_bar.setOrientation(mScreenOrientation);
        view_right_bar.setOrientation(mScreenOrientation);
        view_player_guide.setOrientation(mScreenOrientation);
        // Runs after initView because it writes the title into view_top_bar.
        initData(getIntent());
        initVolume();
        // loadPlayer runs on the player thread, not the main thread, half a second after creation.
        mPlayerHandler.postDelayed(mRunnable, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with Stop in onPause.
        mOverallSensor.Start();
    }

    /**
     * Posted once from onCreate to mPlayerHandler, so loadPlayer always executes on
     * mHandlerThread.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        	loadPlayer();
        }
    };
    
    /**
     * Runs on the player thread. A player that is not ready is unloaded and then loaded with
     * mPlayUrl. A null or empty URL leaves it untouched. Any other state toggles play/pause
     * through MSG_START_VIDEO on the same thread.
     */
    private void loadPlayer() {
    	if (mVirPlayer.getMediaState() == MEDIA_STATE.NOT_READY) {
            if (mPlayUrl != null && !"".equals(mPlayUrl)) {
            	// Unloading before load clears any previous source, so loading the same URL again
            	// starts over from the beginning.
            	mVirPlayer.unload();
            	mVirPlayer.load(mPlayUrl);
                return;
            }
        } else {
            // 播放/暂停
        	mPlayerHandler.sendEmptyMessage(MediaMsg.MSG_START_VIDEO);
        }
    }

    boolean isPlayNext = false;
    // player bar controller
    OnPlayerControllListener mPlayerControllListener = new OnPlayerControllListener() {

        @Override
        public void onFullScreen(boolean isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            if (view_left_bar.getLockScreen()) {
                view_left_bar.setLockScreen(!view_left_bar.getLockScreen());
            }
            delayCleanScreenOrientation();
        }

        @Override
        public void onBack() {
            // Ignored while a URL is linking (isPlayerReady is false). Otherwise the player is
            // released and stopped before the activity finishes.
            if (isPlayerReady) {
                stopVideo();
                mVirPlayer.stop();
                finish();
            }
        }

        @Override
        public void onPlay() {
            // Toggles when the player is ready and playable. Pausing shows the bars with no
            // auto-hide and stops position polling; resuming re-arms the 5 s hide and polling. Any
            // other state reloads mPlayUrl from scratch.
            if (isPlayerReady && mVirPlayer != null && mVirPlayer.isPlayable()) {
                if (mVirPlayer.isPlaying()) {
                	mVirPlayer.pause();
                    showControlBar(false);
                    mRefreshHandler.removeMessages(MSG_GET_POSITION);
                    view_bottom_bar.setPlayState(false);
                } else {
                	mVirPlayer.play();
                    showControlBar(true);
                    mRefreshHandler.sendEmptyMessage(MSG_GET_POSITION);
                    view_bottom_bar.setPlayState(true);
                }
            } else {
            	mVirPlayer.unload();
            	mVirPlayer.load(mPlayUrl);
            }
        }

        @Override
        public void onPlayNext() {
        }

        @Override
        public void onLock() {
            // The left bar has already flipped its lock state before calling back here, so islock
            // is the new state.
            boolean islock = view_left_bar.getLockScreen();
            if(islock){
                // 锁定横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                delayCleanScreenOrientation();
            }
            showControlBar(true);
        }

        @Override
        public void onFav() {
            // Copies isFaved onto both the top and right bars so the two controls show the same
            // state.
            view_top_bar.setFaved(isFaved);
            view_right_bar.setFaved(isFaved);
        }

        @Override
        public void onDownload(boolean isDiversity) {
        }

        @Override
        public void onClickEvent(String eventId) {
            // Any bar interaction restarts the full hide delay, so the bars stay up while the user
            // keeps touching them.
            mRefreshHandler.removeMessages(MSG_DELAYED_HIDE_BAR);// 重新计时
            mRefreshHandler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, DELAYMILLIS_HIDE_BAR);
        }

        @Override
        public void onSeekTo(float percentage) {
            if (isPlayerReady && mVirPlayer != null && mVirPlayer.isPlayable()) {
            	// percentage is a fraction of the duration, truncated to int. For example, a
            	// duration of 120000 and 0.25 seek to 30000.
            	int seektime = (int) (mVirPlayer.getDuration() * percentage);
            	mVirPlayer.seekTo(seektime);
            }
        }

		// Matches the chosen label against the string resources by position. Display labels are
		// checked at indexes 0 to 5 first, then decode labels at 0 to 2; an unmatched label
		// changes nothing. Reaching a later comparison needs the display array to hold six entries
		// and the decode array three.
		@Override
		public void onPlayerStting(String displayMode) {
			if (mVirPlayer != null && mVirPlayer.isPlayable()) {
			    String[] displayModes = getResources().getStringArray(R.array.player_setting_display_items);
			    String[] decodeModes = getResources().getStringArray(R.array.player_setting_decode_items);
			    if(displayModes[0].equals(displayMode)){
			    	mVirPlayer.switchDisplayMode(DisplayMode.NORMAL.getValue());
			    }else if(displayModes[1].equals(displayMode)){
			    	mVirPlayer.switchDisplayMode(DisplayMode.SINGLE.getValue());
			    }else if(displayModes[2].equals(displayMode)){
			    	mVirPlayer.switchDisplayMode(DisplayMode.LEFT_RIGHT.getValue());
			    }else if(displayModes[3].equals(displayMode)){
			    	mVirPlayer.switchDisplayMode(DisplayMode.HALF_NORMAL.getValue());
	            }else if(displayModes[4].equals(displayMode)){
	            	mVirPlayer.switchDisplayMode(DisplayMode.PANORAMA_SINGLE_GESTURE.getValue());
	            }else if(displayModes[5].equals(displayMode)){
	                mVirPlayer.switchDisplayMode(DisplayMode.PANORAMA_LEFT_RIGHT_SENSOR.getValue());
	            }else if(decodeModes[0].equals(displayMode)){
			    	mVirPlayer.switchDecodeMode(DecodeMode.DECODE_SOFT.getValue());
			    }else if(decodeModes[1].equals(displayMode)){
			    	mVirPlayer.switchDecodeMode(DecodeMode.DECODE_HARD.getValue());
			    }else if(decodeModes[2].equals(displayMode)){
			    	mVirPlayer.switchDecodeMode(DecodeMode.DECODE_HARD_MORE.getValue());
			    }
			}
		}
    };

    // play ext
    OnRelatedClickListener mDataListener = new OnRelatedClickListener() {

        @Override
        public void onVariety(String url, String videoId) {
        }

        @Override
        public void onRelated(AssetItem item) {
        }

        @Override
        public void updateDownloadState() {
            view_top_bar.setDownloaded(isDownloaded);
            view_right_bar.setDownloaded(isDownloaded);
        }

		@Override
		public void onAdClick(boolean isToOtherPage) {
		}

		@Override
		public void onEpisode(String videoId) {
		}
    };

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper, and all view work below runs there.
     */
    @SuppressLint("HandlerLeak") protected Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Second stage of the connection message, reached 5 s after linking started unless
                // MSG_SHOW_BIG_PLAY cancels it first.
                case MSG_SHOW_PLAY_LOADING:
                    view_center_loading.setTitle(R.string.player_loading_msg);
                    break;
                case MSG_GET_POSITION:
                    // Removing before re-posting keeps a single polling chain even if
                    // MSG_GET_POSITION is sent again from onPlay or onPrepared.
                    mRefreshHandler.removeMessages(MSG_GET_POSITION);

                    if (mVirPlayer != null){
                        doUpdateUI();
                        mRefreshHandler.sendEmptyMessageDelayed(MSG_GET_POSITION, 500);
                    }
                    break;
                case MSG_DELAYED_HIDE_BAR:
                    hideControlBar();
                    break;
                // Cancels the pending linking and loading titles, so a delayed "loading" text
                // cannot replace the view after playback has begun.
                case MSG_SHOW_BIG_PLAY:
                    mRefreshHandler.removeMessages(MSG_SHOW_PLAY_LINKING);
                    mRefreshHandler.removeMessages(MSG_SHOW_PLAY_LOADING);
                    break;
                case MSG_SHOW_PLAY_LINKING:
                    view_center_loading.setTitle(R.string.player_url_link_msg);
                    // If the link is still pending after 5 s, the center view switches from the
                    // linking text to the loading text.
                    mRefreshHandler.sendEmptyMessageDelayed(MSG_SHOW_PLAY_LOADING, 5000);
                    break;
                case MSG_DELAYED_OPEN:
                    // Posted by PlayerHandler after MSG_ON_PLAYER_READY. It ends the linking
                    // state, clears any earlier error and hands off to onPrepared.
                    isPlayerReady = true;
                    isError = false;
                    mRefreshHandler.sendEmptyMessage(MSG_SHOW_BIG_PLAY);
                    view_center_loading.setVisibility(View.GONE);
                    view_center_loading.showLogo(false);
                    onPrepared();
                    break;
                // Posted after MSG_VIDEO_END. The player is released and unloaded before
                // the isError check, so the reload always starts from a clean state.
                case MSG_PLAYCOMPLETE:
                    stopVideo();
                    mVirPlayer.unload();
                    if (isError) {
                    	mVirPlayer.load(mPlayUrl);
                    } else {
                        // On a normal end, the bars stay visible with no auto-hide, the logo is
                        // shown and the play button returns to its idle state.
                        mRefreshHandler.removeMessages(MSG_DELAYED_HIDE_BAR);// 重新计时
                        showControlBar(false);
                        view_center_loading.setVisibility(View.VISIBLE);
                        view_center_loading.showLogo(true);
                        view_bottom_bar.setPlayState(false);
                        view_bottom_bar.setControllListener(mPlayerControllListener);
                    }
                    break;
                // Only clears pending buffering messages; no UI changes on this code.
                case MSG_GET_BUFFERINGPERCENT:
                    mRefreshHandler.removeMessages(MSG_GET_BUFFERINGPERCENT);
                    break;
            }
        }
    };
        
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bd = intent.getExtras();
        if (bd != null) {
            if (bd.containsKey("fromLocal")) {
                int fromLocal = bd.getInt("fromLocal");
                if (fromLocal == 1) {
                    mPlayUrl = "";
                    initData(intent);
                }
            }
            if (bd.containsKey("fromPush")) {
                int fromPush = bd.getInt("fromPush");
                if (fromPush == 1) {
                    initData(intent);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
    	// Pauses playback and stops sensor input while hidden. The bars are shown with no
    	// auto-hide, so they stay visible when the user returns.
    	mVirPlayer.pause();
        mOverallSensor.Stop();
        view_bottom_bar.setPlayState(false);
        mRefreshHandler.removeMessages(MSG_SHOW_NET_TIP);
        showControlBar(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending UI messages are dropped first, so no position poll or bar hide runs against a
        // released player.
        if (mRefreshHandler != null)
            mRefreshHandler.removeCallbacksAndMessages(null);
        stopVideo();
        // Ends the player thread's looper; any PlayerHandler message still queued is not delivered
        // after this.
        mHandlerThread.quit();
        // Gives the system back the automatic brightness that initBrightnessTouch switched off.
        if (mRestoreAutoBrightness != -1f)
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        super.onDestroy();
    }

    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void initView() {

        // Default display size in pixels at creation time, handed to the right bar. It is not
        // refreshed on rotation.
        mScreenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        view_top_bar = (PlayerTopBarView) findViewById(R.id.view_top_bar);
        view_top_bar.setControllListener(mPlayerControllListener);
        view_bottom_bar = (PlayerBottomBarView) findViewById(R.id.view_bottom_bar);
        view_bottom_bar.setControllListener(mPlayerControllListener);
        view_right_bar = (PlayerRightBarView)findViewById(R.id.view_right_bar);
        view_right_bar.setControllListener(mPlayerControllListener);
        view_right_bar.setRelatedListener(mDataListener);
        view_right_bar.setScreenWidthHeight(mScreenWidth,mScreenHeight);
        view_left_bar = (PlayerLeftBarView) findViewById(R.id.view_left_bar);
        view_left_bar.setControllListener(mPlayerControllListener);
        view_center_loading = (PlayerCenterView) findViewById(R.id.view_center_loading);
        view_player_guide = (PlayerGuideView)findViewById(R.id.view_player_guide);
        
        mRefreshHandler.sendEmptyMessage(MSG_GET_VIDEO_BACKGROUND_PIC);
        
        // The renderer is sized from the display metrics captured here.
        DisplayMetrics metrics = getDisplayMetrics(this);
        mGLView = (GLView) findViewById(R.id.svVideo);
        // Build a video renderer
        mRenderer = new VideoRenderer.Builder()
                .setContext(this)
                .setDisplaySize(metrics.widthPixels, metrics.heightPixels)
                .build();
        mGLView.setRenderer(mRenderer);
    }
    	
	private void initPlayer() {
		// The thread must be started before getLooper, which waits until the looper exists.
		mHandlerThread = new HandlerThread("loadVideoThread");
		mHandlerThread.start();
		mPlayerHandler = new PlayerHandler(mHandlerThread.getLooper());	
        // Playback starts in DECODE_HARD_MORE; onPlayerStting can switch the decoder later.
        mPlayerConfig = new VirPlayer.Config()
        	.setSurfaceRenderer(mRenderer)
        	.setDecodeMode(DecodeMode.DECODE_HARD_MORE)
        	.setLogEnable(true);
        // The player reports its events as messages to mPlayerHandler, so they are handled on
        // mHandlerThread.
        mVirPlayer = new VirPlayer(this, mPlayerHandler, mPlayerConfig);
        // Both setters have to run before the first event arrives, because handleMessage
        // dereferences player and UIHandler without checks.
        mPlayerHandler.setVirPlayer(mVirPlayer);
        mPlayerHandler.setUIHandler(mRefreshHandler);
	    mVirPlayer.setScreenOnWhilePlaying(true);
        // Both listeners take the display rotation once, at construction, so they keep using the
        // rotation the activity had in onCreate.
        mOverallSensor = new OverallSensor(this);
        mOverallSensor.setOnShakeListener(new MySensorListener(this, mVirPlayer));
        mDetector = new GestureDetectorCompat(this, new MyGestureListener(this, mVirPlayer));
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Feeds raw events to the gesture detector; the result tells whether it consumed them.
        return mDetector.onTouchEvent(event);
    }

    /**
     * Forwards device orientation angles to the player, but only while the display mode is
     * PANORAMA_LEFT_RIGHT_SENSOR; other modes ignore the sensor.
     */
    public static class MySensorListener implements OnShakeListener {
        private VirPlayer player;
        private int displayRotation;

        public MySensorListener(Activity activity, VirPlayer player) {
            this.player = player;
            displayRotation = getDisplayRotation(activity);
        }

        @Override
        public void onShake(double yaw, double pitch, double roll) {
            if (player.getCurrentDisplayMode() == DisplayMode.PANORAMA_LEFT_RIGHT_SENSOR) {
                player.panoramaOnSensor(yaw, pitch, roll, displayRotation);
            }
        }
    }

    /**
     * Turns drags into panorama rotation in PANORAMA_SINGLE_GESTURE mode only.
     */
    public static class MyGestureListener extends SimpleOnGestureListener {
        private VirPlayer player;
        private int displayRotation;
        public MyGestureListener(Activity activity, VirPlayer player) {
            this.player = player;
            displayRotation = getDisplayRotation(activity);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture, which GestureDetector needs before it will report
            // onScroll.
            LogUtil.i("T", "onDown");
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (player.getCurrentDisplayMode() == DisplayMode.PANORAMA_SINGLE_GESTURE) {
                player.panoramaOnGesture(distanceX, distanceY, displayRotation);
            }
            return true;
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity. It reaches the player and the UI
     * handler only through the setters, and the activity's static flags directly.
     */
    private static class PlayerHandler extends Handler {
    	private VirPlayer player = null;
    	private Bundle bundle = new Bundle();
    	private Handler UIHandler = null;
    	public PlayerHandler() {
			super();
		}
    	public PlayerHandler(Looper looper) {
    		super(looper);
    	}
		public void setVirPlayer(VirPlayer player) {
			this.player = player;
		}
    	public void setUIHandler(Handler handler) {
    		this.UIHandler = handler;
    	}
    	@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // The same code toggles: pause when playing, otherwise play.
            case MediaMsg.MSG_START_VIDEO: // play or pause
                if (player.isPlaying()) {
                	player.pause();
                } else {
                	player.play();
                }
                break;
            // Stops on the player thread, then leaves the reload-or-finish decision to
            // MSG_PLAYCOMPLETE on the main thread.
            case MediaMsg.MSG_VIDEO_END: // video end
            	player.stop();
                LogUtil.e(TAG, "MSG_VIDEO_END");
                UIHandler.sendEmptyMessage(MSG_PLAYCOMPLETE);
                break;
            case MediaMsg.MSG_VIDEO_ERROR: // error
                // Records the error, ends the linking state and releases the player. The reload
                // decision is made later by the UI handler on video end.
                isError = true;
                // Setting ready here lets back and the bar buttons work again after a failed link.
                isPlayerReady = true;
                bundle = msg.getData();
                bundle.getInt(MediaMsg.MSG_KEY_WHAT);
                bundle.getInt(MediaMsg.MSG_KEY_EXTRA);
                player.release();
                break;
            case MediaMsg.MSG_ON_PLAYER_READY: // media ready
            	LogUtil.e(TAG, "player is ready," + msg.what);
            	// Playback starts on this thread before the UI is told, so onPrepared reads a
            	// duration from a player that is already running.
            	player.play();
            	UIHandler.sendEmptyMessage(MSG_DELAYED_OPEN);
                break;
            case MediaMsg.MSG_ON_LOADING: // linking
                // Blocks back and most bar actions until MSG_DELAYED_OPEN or an error sets the
                // flag again.
                isPlayerReady = false;
                UIHandler.sendEmptyMessage(MSG_SHOW_PLAY_LINKING);
                break;
            case MediaMsg.MSG_VIDEO_SIZE_CHANGED: // video size changed
                bundle = msg.getData();
                bundle.getInt(MediaMsg.MSG_KEY_WIDTH);
                bundle.getInt(MediaMsg.MSG_KEY_HEIGHT);
                break;
			}
		}
    }

    /**
     * URL and NAME overwrite the current values only when present; a missing key keeps the
     * previous value. The title is set even when mName is still null.
     */
    private void initData(Intent intent) {
        isLocal = false;
        Bundle bundle = intent.getExtras();
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            // 获取路径
            String path = uri.getPath();
        }

        if (intent.hasExtra("URL")) {
            mPlayUrl = intent.getStringExtra("URL");
        }
        if (intent.hasExtra("NAME")) {
            mName = intent.getStringExtra("NAME");
        }
        view_top_bar.setTitle(mName);
    }

    /**
     * Only refreshes m_systemRotationStatus from the system setting.
     */
    private void delayCleanScreenOrientation() {
        getSystemRotationStatus();
    }

    private void getSystemRotationStatus() {
        // The default 0 is returned when the setting does not exist, so no
        // SettingNotFoundException is thrown.
        m_systemRotationStatus = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    /**
     * Releases the player, zeroes the cached sizes and times, and stops position and buffering
     * polling. Callers that exit also call stop afterwards.
     */
    private void stopVideo() {
    	// 停止并释放所有资源
    	mVirPlayer.release();
    	playerReset();
        // 取消handeler
        mRefreshHandler.removeMessages(MSG_GET_POSITION);
        mRefreshHandler.removeMessages(MSG_GET_BUFFERINGPERCENT);
    }

    // 一些变量reset
    private void playerReset() {
        m_nVideoWidth = 0;
        m_nVideoHeight = 0;
        m_nCurrentTime = 0;
        m_lDuration = 0;
        view_bottom_bar.setDuration(0);
        view_bottom_bar.setTime(0);
        view_bottom_bar.setDownloadProgress(0);
    }

    /**
     * Pulls position and duration from the player on each 500 ms tick and pushes both to the
     * bottom bar.
     */
    private void doUpdateUI() {
    	m_nCurrentTime = mVirPlayer.getCurrentPosition();
    	m_lDuration = mVirPlayer.getDuration();
        view_bottom_bar.setTime(m_nCurrentTime);
        view_bottom_bar.setDuration(m_lDuration);
    }

    /**
     * Debounces: each call drops the pending message, so several calls within 200 ms collapse into
     * one.
     */
    private void changeSurfaceSize() {
        mRefreshHandler.removeMessages(MSG_CHANGE_SURFACE_SIZE);
        mRefreshHandler.sendEmptyMessageDelayed(MSG_CHANGE_SURFACE_SIZE, 200);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configurationChanged(newConfig.orientation);
    }

    private void configurationChanged(int orientation) {

        // The guide view gets every orientation report, even a repeat; the other bars are only
        // updated on a real change.
        view_player_guide.setOrientation(orientation);

        if (orientation == mScreenOrientation)
            return;

        this.mScreenOrientation = orientation;
        view_bottom_bar.setOrientation(mScreenOrientation);
        view_top_bar.setOrientation(mScreenOrientation);
        view_right_bar.setOrientation(mScreenOrientation);

        // Shows the bars with a 5 s hide. In portrait the pending hide is removed right after, so
        // the bars stay up; in landscape it is re-armed.
        showControlBar(true);

        // 竖屏
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
            mRefreshHandler.removeMessages(MSG_DELAYED_HIDE_BAR);// 横屏转竖屏的时候，不再隐藏标题栏
            view_left_bar.setVisibility(View.GONE);
            view_right_bar.setVisibility(View.GONE);
            // 横竖屏切换时，重新设置surface尺寸
            changeSurfaceSize();
        }

        // 横屏
        else {
            setFullScreen(true);
            mRefreshHandler.removeMessages(MSG_DELAYED_HIDE_BAR);
            mRefreshHandler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, DELAYMILLIS_HIDE_BAR);
        }
    }

    @SuppressWarnings("deprecation")
	private void setFullScreen(boolean fullscreen) {
        if (fullscreen) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            hideStatusBar();
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @SuppressWarnings("unused")
	private int getScreenRotation() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            try {
                Method m = display.getClass().getDeclaredMethod("getRotation");
                rotation = (Integer) m.invoke(display);
            } catch (Exception e) {
                rotation = 0;
            }
        else
            rotation = display.getOrientation();
        return rotation;
    }

    @Override
    public void onClick(View arg0) {
        mRefreshHandler.removeMessages(MSG_DELAYED_HIDE_BAR);// 重新计时
        mRefreshHandler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, DELAYMILLIS_HIDE_BAR);
    }

    /**
     * Runs on the main thread from MSG_DELAYED_OPEN. It starts position polling and syncs the top
     * bar with the current display and decode modes.
     */
    public void onPrepared() {
    	m_lDuration	= mVirPlayer.getDuration();
        view_center_loading.setVisibility(View.GONE);
        mRefreshHandler.sendEmptyMessage(MSG_GET_POSITION);
        if(mVirPlayer != null){
        	view_top_bar.setDisplay(mVirPlayer.getCurrentDisplayMode());
        	view_top_bar.setDecode(mVirPlayer.getCurrentDecodeMode());
        }
        view_bottom_bar.setPlayState(true);//异步回调，播放中
        showControlBar(true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the D-pad down release so it never reaches the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private long mExitTime = 0;

    /**
     * Exits only on a second call within 2000 ms. A press at t shows the toast; a press at t+1500
     * stops and finishes; a press at t+2500 shows the toast again and restarts the window.
     */
    private void exitPlay() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(getApplicationContext(), R.string.exit_play_msg, Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            stopVideo();
            mVirPlayer.stop();
            finish();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is swallowed while linking. Otherwise exitPlay decides between showing the
            // toast and exiting.
            case KeyEvent.KEYCODE_BACK:
                if (!isPlayerReady) {
                    return true;
                } else {
                    exitPlay();
                }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pushes the live flag to all five overlay views and into m_isLive, which turns off swipe
     * seeking.
     */
    private void setIsLive(boolean bIsLive) {
        m_isLive = bIsLive;
        view_top_bar.setIsLive(m_isLive);
        view_bottom_bar.setIsLive(m_isLive);
        view_right_bar.setIsLive(m_isLive);
        view_left_bar.setIsLive(m_isLive);
        view_center_loading.setIsLive(m_isLive);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hideStatusBar() {
    }

    /**
     * Cancels any pending hide first, so a hide queued for later cannot fire after this one. When
     * locked, the left bar that carries the lock control is hidden too.
     */
    public void hideControlBar() {
        mRefreshHandler.removeMessages(MSG_DELAYED_HIDE_BAR);
        isShowControllBar = false;
        /**
         * 锁屏后删除 侧边栏显示
         */
        if (!view_left_bar.getLockScreen()) {
            // When both main bars are already gone, nothing happens, which avoids replaying the
            // fade-out.
            if (view_top_bar.getVisibility() == View.GONE
                    && view_bottom_bar.getVisibility() == View.GONE) {
                return;
            }
            view_top_bar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            view_top_bar.setVisibility(View.GONE);
            view_top_bar.dismissPopupWindow();
            view_bottom_bar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            view_bottom_bar.setVisibility(View.GONE);
            view_right_bar.setVisibility(View.GONE);
            view_left_bar.setVisibility(View.GONE);
            if (mScreenOrientation != Configuration.ORIENTATION_PORTRAIT) {
                hideStatusBar();
            }
        } else {
            view_top_bar.setVisibility(View.GONE);
            view_top_bar.dismissPopupWindow();
            view_bottom_bar.setVisibility(View.GONE);
            view_right_bar.setVisibility(View.GONE);
            view_left_bar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            view_left_bar.setVisibility(View.GONE);
            if (mScreenOrientation != Configuration.ORIENTATION_PORTRAIT)
                hideStatusBar();
        }
    }

    /**
     * With isAutoHide false, the bars stay up until toggled. With true, they hide after
     * DELAYMILLIS_HIDE_BAR.
     */
    public void showControlBar(boolean isAutoHide) {
        mRefreshHandler.removeMessages(MSG_DELAYED_HIDE_BAR);
        if (isAutoHide)
            mRefreshHandler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, DELAYMILLIS_HIDE_BAR);

        isShowControllBar = true;
        if (!view_left_bar.getLockScreen()) {
            // The top bar fades in only when both main bars were hidden, so an already visible bar
            // does not flicker.
            if (view_top_bar.getVisibility() != View.VISIBLE && view_bottom_bar.getVisibility() != View.VISIBLE) {
                view_top_bar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
            view_top_bar.setVisibility(View.VISIBLE);
            view_bottom_bar.setVisibility(View.VISIBLE);
            // In portrait the side bars are forced hidden and the method returns before the left
            // bar fades in.
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                view_right_bar.setVisibility(View.GONE);
                view_left_bar.setVisibility(View.GONE);
                return;
            }
            view_left_bar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            view_left_bar.setVisibility(View.VISIBLE);
        } else {
            // While locked, only the left bar with the lock control is shown, so the rest of the
            // screen stays clear.
            view_top_bar.setVisibility(View.GONE);
            view_top_bar.dismissPopupWindow();
            view_bottom_bar.setVisibility(View.GONE);
            view_right_bar.setVisibility(View.GONE);
            view_left_bar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            view_left_bar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * When locked, only a finger lift toggles the bars and false is returned. Otherwise the event
     * first rotates the panorama and is then classified as a tap, a vertical volume or brightness
     * drag, or a horizontal seek.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (view_left_bar.getLockScreen()) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                if (isShowControllBar) {
                    hideControlBar();
                } else {
                    showControlBar(true);
                }
            }
            return false;
        } else {
            // The panorama detector sees every unlocked event, including ones that also drive
            // volume or seeking.
            onTouch(mGLView, event);// 全景手势模式下拖动转动画面
            final DisplayMetrics screen = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(screen);
            // Computed once as the shorter screen side; for a 1080x1920 screen it is 1080 px. It
            // scales vertical drags for volume and brightness.
            if (mSurfaceYDisplayRange == 0)
                mSurfaceYDisplayRange = Math.min(screen.widthPixels, screen.heightPixels);

            float y_changed = 0;
            float x_changed = 0;
            // A value of -1 means no gesture is in progress, and the changes stay 0. The coef
            // below is the slope |dy/dx|: dy 300 and dx 50 give 6, a vertical drag. dx 0 gives
            // Infinity, and both 0 give NaN, which fails the > 2 test.
            if (mTouchX != -1f && mTouchY != -1f) {
                y_changed = event.getRawY() - mTouchY;
                x_changed = event.getRawX() - mTouchX;
            }
            // coef is the gradient's move to determine a neutral zone
            float coef = Math.abs(y_changed / x_changed);
            // Horizontal travel in centimetres: pixels over xdpi gives inches, times 2.54. 480 px
            // at 480 dpi is 2.54 cm.
            float xgesturesize = ((x_changed / screen.xdpi) * 2.54f);
            // Vertical distance from the initial touch in inches, plus 0.5 and doubled, with a
            // minimum of 1. It divides the seek jump, so a finger that is also moved up seeks more
            // finely: no vertical move gives 1, one inch up gives 3.
            float delta_y = Math.max(1, ((mInitTouchY - event.getRawY()) / screen.xdpi + 0.5f) * 2);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Audio
                    mTouchY = mInitTouchY = event.getRawY();
                    mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mTouchAction = TOUCH_NONE;
                    // Seek
                    mTouchX = event.getRawX();
                    break;
                // A lift with no claimed action is a tap. It toggles the bars while playing; when
                // paused, it only shows them with no auto-hide.
                case MotionEvent.ACTION_UP:
                    // Audio or Brightness
                    if (mTouchAction == TOUCH_NONE) {
                        if (mVirPlayer != null && mVirPlayer.isPlaying()) {
                            if (isShowControllBar) {
                                hideControlBar();
                            } else {
                                showControlBar(true);
                            }
                        }else{
                            showControlBar(false);
                        }
                    }
                    // A seek gesture commits here with seek=true. Earlier moves only previewed the
                    // time.
                    if (mTouchAction == TOUCH_SEEK && !m_isLive)
                        doSeekTouch(Math.round(delta_y), xgesturesize, true);

                    // Clearing the sentinels makes the next gesture's first move measure from its
                    // own ACTION_DOWN.
                    mTouchX = -1f;
                    mTouchY = -1f;
                    break;
                // The drag counts as vertical (volume or brightness) only when it is not already
                // seeking and its slope exceeds 2; everything else goes to seek.
                case MotionEvent.ACTION_MOVE:

                    // No volume/brightness action if coef < 2
                    if (mTouchAction != TOUCH_SEEK && coef > 2) {
                        // Vertical steps under 5% of the range are ignored. At 1080 px that is 54
                        // px, so small tremors do not change volume.
                        if (Math.abs(y_changed / mSurfaceYDisplayRange) < 0.05)
                            return false;
                        // The reference point moves to the current position, so each handled move
                        // applies only its increment. Volume takes the right two fifths of the
                        // width (or all of it with brightness gestures off) and brightness the
                        // left two fifths. At 1920 px that means x > 1152 for volume and x < 768
                        // for brightness; the middle fifth does nothing.
                        mTouchY = event.getRawY();
                        mTouchX = event.getRawX();
                        // Volume (Up or Down - Right side)
                        if (!mEnableBrightnessGesture ||
                                (int)mTouchX > (3 * screen.widthPixels /5)
                                )
                            doVolumeTouch(y_changed);
                        // Brightness (Up or Down - Left side)
                        if (mEnableBrightnessGesture && (int) mTouchX < (2 * screen.widthPixels) /5)
                            doBrightnessTouch(y_changed);
                    } else { // Seek (Right or Left move)
                        // Horizontal moves preview the seek target without seeking.
                        if (!m_isLive)
                            doSeekTouch(Math.round(delta_y), xgesturesize, false);
                    }
                    break;
            }
            return mTouchAction != TOUCH_NONE;
        }
    }

    /** Touch interface: volume, brightness and seek **/
    private final static int TOUCH_NONE = 0;
    private final static int TOUCH_VOLUME = 1;
    private final static int TOUCH_BRIGHTNESS = 2;
    private final static int TOUCH_SEEK = 3;
    /**
     * One action per gesture. Each do*Touch refuses to run once a different action has claimed the
     * gesture, and ACTION_DOWN resets it.
     */
    private int mTouchAction = TOUCH_NONE;
    /**
     * -1 marks no touch in progress; see onTouchEvent.
     */
    private float mTouchY = -1f, mTouchX = -1f;
    private static final int JOYSTICK_INPUT_DELAY = 300;

    // Volume
    private int mAudioMax;
    private int mSurfaceYDisplayRange;
    /**
     * Y of ACTION_DOWN, kept fixed through the gesture, unlike mTouchY.
     */
    private float mInitTouchY;
    /**
     * Float accumulator, so fractional volume steps from several moves add up instead of each one
     * being truncated.
     */
    private float mVol;
    private boolean mEnableBrightnessGesture = true;
    private boolean mIsFirstBrightnessGesture = true;
    private int mVolSave;
    private AudioManager mAudioManager;

    /**
     * Works only while playing. Each call either previews (seek false) or commits (seek true) a
     * jump from m_nCurrentTime.
     */
    private void doSeekTouch(int coef, float gesturesize, boolean seek) {
        if (!mVirPlayer.isPlaying())
            return;

        // Guards the division below. Math.round of a value of at least 1 already yields at least 1
        // from the shown caller.
        if (coef == 0)
            coef = 1;

        // No seek action if gesturesize < 1cm
        if (Math.abs(gesturesize) < 1)
            return;

        // Gives way when the gesture is already driving volume or brightness.
        if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_SEEK)
            return;

        mTouchAction = TOUCH_SEEK;

        // The jump grows with the fourth power of the swipe length over 8 cm, plus 3000, then is
        // divided by coef. A 4 cm swipe with coef 1 gives 0.0625*600000+3000 = 40500; 8 cm gives
        // 603000; -2 cm gives about -5343.
        long length = m_lDuration;
        long time = m_nCurrentTime;

        // Size conversion k = 8 cm
        int jump = (int) (Math.signum(gesturesize) * ((600000 * Math.pow((gesturesize / 8), 4)) + 3000) / coef);

        // Adjust within limits
        if (jump > 0 && jump + time > length)
            jump = (int) (length - time);
        // The target is kept within 0 and the duration. With time 100000, length 120000 and jump
        // 40500, the jump becomes 20000.
        if (jump < 0 && jump + time < 0)
            jump = (int) -time;

        // Jump !
        showControlBar(false);
        // During the drag the bars stay up without auto-hide. On release with a known length, the
        // player seeks and the 5 s hide is re-armed.
        if (seek && length > 0) {
            seekvalue = jump + time;
            view_bottom_bar.setTime(seekvalue);
            mVirPlayer.seekTo((int) seekvalue);
            showControlBar(true);
        }
        // Show the jump's size
        seekvalue = jump + time;
        // Every call, preview or commit, shows the target time on the bottom bar.
        view_bottom_bar.setTime(seekvalue);
    }

    private void initVolume() {
        // Must run before any volume gesture, since mAudioManager and mAudioMax are read there.
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @SuppressLint("InlinedApi")
	private void doVolumeTouch(float y_changed) {
        // A downward finger (positive y_changed) lowers the volume. With range 1080 and max 15, a
        // 108 px upward move adds 1.5; the value applied is clamped to 0..mAudioMax.
        if (mTouchAction != TOUCH_VOLUME && mTouchAction != TOUCH_NONE)
            return;
        float delta = -((y_changed / mSurfaceYDisplayRange) * mAudioMax);
        mVol += delta;
        int vol = (int) Math.min(Math.max(mVol, 0), mAudioMax);
        if (delta != 0f) {
            setAudioVolume(vol);
        }
    }

    private boolean mMute;

    private void mute(boolean mute) {
        mMute = mute;
        if (mMute) {
        }
    }

    @SuppressLint("InlinedApi")
	private void setAudioVolume(int vol) {
        // Applied silently first. When the read-back differs, the call is repeated with
        // FLAG_SHOW_UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        final int newVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Retry with the system volume UI if the value was not applied
        if (vol != newVol)
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI);
        // Claims the gesture for volume, so the same drag cannot switch to seek or brightness.
        mTouchAction = TOUCH_VOLUME;

        // Integer percent of the maximum, for example 7 of 15 gives 46.
        int volume = (vol * 100) / mAudioMax;

        // Show the volume's progress
		view_center_loading.showInfoWithVerticalBar(
		    PlayerCenterView.MESSAGE_TYPE.VOLUME,
            this.getString(R.string.player_volume), 1000, volume);
    }

    private void initBrightnessTouch() {
        float brightnesstemp;
        // Starts from the window's own override when one is set; otherwise it starts from 0.6.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp.screenBrightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
            brightnesstemp = lp.screenBrightness;
        else
            brightnesstemp = 0.6f;
        try {
            // If auto brightness is on, the system setting is switched to manual and the current
            // system level, scaled 0..255 to 0..1, is stored in mRestoreAutoBrightness; onDestroy
            // switches auto back on. In manual mode the window starts from the system level
            // instead of 0.6.
            if (android.provider.Settings.System.getInt(
                    getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                android.provider.Settings.System.putInt(getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                mRestoreAutoBrightness = android.provider.Settings.System.getInt(
                        getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            } else if (brightnesstemp == 0.6f)
                brightnesstemp = android.provider.Settings.System.getInt(
                        getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
        } catch (SettingNotFoundException | SecurityException e) {
            e.printStackTrace();
        }

        // If the system settings could not be read or written, the window still gets 0.6 or its earlier
        // value.
        lp.screenBrightness = brightnesstemp;
        getWindow().setAttributes(lp);
        // Makes the setup run only on the first brightness gesture of this activity.
        mIsFirstBrightnessGesture = false;
    }

    /**
     * -1 means auto brightness was not switched off by this activity; any other value tells
     * onDestroy to switch auto mode back on.
     */
    private float mRestoreAutoBrightness = -1f;

    private void doBrightnessTouch(float y_changed) {
        // Gives way when the gesture already drives volume or seeking. The first brightness drag
        // sets the window level up before any change is applied.
        if (mTouchAction != TOUCH_BRIGHTNESS && mTouchAction != TOUCH_NONE)
            return;
        if (mIsFirstBrightnessGesture)
            initBrightnessTouch();
        mTouchAction = TOUCH_BRIGHTNESS;

        // Set delta
        float delta = -(y_changed / mSurfaceYDisplayRange);

        // The delta is a fraction of the range: a 108 px upward move over 1080 px raises
        // brightness by 0.1.
        changeBrightness(delta);
    }

    private static final String PREF_SYSTEM_BRIGHTNESS_NAME = "SYSTEM_BRIGHTNESS";
    private static final String PREF_SYSTEM_VOLUME_NAME = "SYSTEM_VOLUME";
    private static final String PREF_PLAYER_BRIGHTNESS_NAME = "PLAYER_BRIGHTNESS";
    private static final String PREF_PLAYER_VOLUME_NAME = "PLAYER_VOLUME";

    private void changeBrightness(float delta) {
        // Estimate and adjust Brightness
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Kept between 0.01 and 1: 0.95 + 0.1 becomes 1, and 0.005 becomes 0.01.
        float brightness = Math.min(
                Math.max(lp.screenBrightness + delta, 0.01f), 1f);
        // Set Brightness
        setWindowBrightness(brightness);
        // Converted to a whole percent for the vertical bar; 0.01 shows as 1.
        brightness = Math.round(brightness * 100);

        // Show the brightness's progress
		view_center_loading.showInfoWithVerticalBar(
		    PlayerCenterView.MESSAGE_TYPE.BRIGHTNESS,
            this.getString(R.string.player_brightness), 1000,
            (int) brightness);
    }

    private void setWindowBrightness(float brightness) {
        // Changes only this window's brightness override, not the system brightness setting.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * get the current rotation of the display, in degrees
     *
     * @param activity the related activity
     * @return the current rotation of the display, in degrees
     */
    public static int getDisplayRotation(Activity activity) {
        // ROTATION_0 and any unlisted value fall through to 0 degrees.
        int rotation = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_90:
            rotation = 90;
            break;
        case Surface.ROTATION_180:
            rotation = 180;
            break;
        case Surface.ROTATION_270:
            rotation = 270;
        }
        return rotation;
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        // Reads the default display's metrics for the activity's window; initView sizes the
        // renderer with it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

}
