package com.seldator.virplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.lanvevio.jnilib.PlayerJni;
import com.seldator.virplayer.PlayerConstants.DecodeMode;
import com.seldator.virplayer.PlayerConstants.DisplayMode;
import com.seldator.virplayer.PlayerConstants.MEDIA_STATE;
import com.seldator.virplayer.PlayerConstants.PlaybackMode;
import com.seldator.virplayer.PlayerConstants.SourceType;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public final class VirPlayer extends BaseVirPlayer implements IVirPlayerListener {
    /**
     * There is one retry per DecodeMode constant, and hasNextDecMode uses the count as a mode
     * value.
     */
    private static final int MAX_RETRY_COUNTS = DecodeMode.values().length;
    private int retryCounts = 0;
	private volatile MEDIA_STATE mCurrentState = MEDIA_STATE.NOT_READY;
    private final Context mContext;
    private final Handler mHandler;
    private final Config  mConfig;
    private IVirMediaPlayer mVirMediaPlayer;
    private String mDataSourcePath;
    private boolean isSurfaceLoaded = false;
	private double[] AngleValues = new double[3];
    
    /**
     * Thread safe for ReEntrance
     */
    private final ReentrantLock mMediaPlayerLock = new ReentrantLock();

	/**
	 *
	 * @param context
	 * @param handler receives the player events as messages
	 * @param config see{@link Config}
	 */
	public VirPlayer(Context context, Handler handler, Config config) {
        super(context);
		this.mContext = context;
        this.mHandler = handler;
        this.mConfig  = config;
        // The logging switch applies globally, so the last VirPlayer constructed decides it for
        // all instances.
        LogUtil.setLogEnabled(mConfig.logEnable);
	}

	private IVirMediaPlayer createMediaPlayer(Config config) {
        // decodeMode has no default in Config, so it must be set before load. A switch on a null
        // enum throws NullPointerException.
        switch (config.decodeMode) {
        case DECODE_HARD:
            return new PlayerHardDec.Builder()
                    .setVirPlayerListener(this)
                    .build();
        case DECODE_SOFT:
        // Both modes use the same player, and media decoding is enabled only for DECODE_HARD_MORE.
        case DECODE_HARD_MORE:
            return new PlayerSoftDecIjk.Builder()
                    .setVirPlayerListener(this)
                    .setLogEnable(config.logEnable)
                    .setMediaDecEnable(config.decodeMode == DecodeMode.DECODE_HARD_MORE)
                    .build();
        default:
            return new PlayerHardDec.Builder()
                    .setVirPlayerListener(this)
                    .build();
        }
    }

	/**
	 * passes the video size to native code, marks the media ready
	 * and requests playback or surface loading
	 * @param mp the play which calls this method.
	 */
    @Override
    public void onPrepared(IVirMediaPlayer mp) {
		LogUtil.i("TAG", "player is onPrepared, now ready to play...");
        // Native code receives the dimensions only when both are positive.
        if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
            PlayerJni.setVideoDimensions(mp.getVideoWidth(), mp.getVideoHeight());
        }
		// The state must be READY before readyPlay runs, because readyPlay checks it.
		setCurrentVideoState(MEDIA_STATE.READY);
		PlayerJni.updateVideoType(mConfig.displayMode.getValue());
        readyPlay();
	}

    private void readyPlay() {
        final Message msg = mHandler.obtainMessage();
        // MSG_ON_PLAYER_READY goes out only when both the surface and the prepared state are in
        // place, whichever of loadSurface or onPrepared runs last. Otherwise MSG_ON_LOADING is sent,
        // unless the load has failed in every decode mode and so is not linking any more.
        if (isSurfaceLoaded && mCurrentState == MEDIA_STATE.READY) {
            msg.what = MediaMsg.MSG_ON_PLAYER_READY;
            mHandler.sendMessage(msg);
        } else if (mCurrentState != MEDIA_STATE.ERROR) {
            msg.what = MediaMsg.MSG_ON_LOADING;
            mHandler.sendMessage(msg);
        }
    }
    /**
	 * the status will be MEDIA_STATE.REACHED_END when finish play
	 * @param mp the play which calls this method.
	 */
    @Override
    public void onCompletion(IVirMediaPlayer mp) {
		setCurrentVideoState(MEDIA_STATE.REACHED_END);
        mHandler.sendEmptyMessage(MediaMsg.MSG_VIDEO_END);
	}
    
    /**
     * buffer progress, ignored
     * @param mp the play which calls this method.
     * @param percent buffered percentage
     */
    @Override
    public void onBufferingUpdate(IVirMediaPlayer mp, int percent) {

	}
    /**
     * receive seek complete
     * @param mp the play which calls this method.
     */
    @Override
    public void onSeekComplete(IVirMediaPlayer mp) {
		LogUtil.i("I", "onSeekComplete");
	}
    
    /**
     * define methods while videosize changed
     * @param mp the play which calls this method.
     * @param width the video width
     * @param height the video height
     */
    @Override
    public void onVideoSizeChanged(IVirMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
		PlayerJni.setVideoDimensions(width, height);
        Message msg = mHandler.obtainMessage();
        msg.what = MediaMsg.MSG_VIDEO_SIZE_CHANGED;
        Bundle bundle = new Bundle();
        // The bundle carries the player's own getters, not the width and height parameters.
        // sar_num and sar_den are not used.
        bundle.putInt(MediaMsg.MSG_KEY_WIDTH, mp.getVideoWidth());
        bundle.putInt(MediaMsg.MSG_KEY_HEIGHT, mp.getVideoHeight());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
	}
    
    /**
     * define methods for error that may occur
     * @param mp play which calls this method
     * @param what The type of error that has occurred
     * @param extra Extra code specific to the error
     */
    @Override
    public boolean onError(IVirMediaPlayer mp, int what, int extra) {
        LogUtil.e("TAG", "Player OnError" + "what=" + what + " extra=" + extra);
        Message msg = mHandler.obtainMessage();
        msg.what = MediaMsg.MSG_VIDEO_ERROR;
        Bundle bundle = new Bundle();
        bundle.putInt(MediaMsg.MSG_KEY_WHAT, what);
        bundle.putInt(MediaMsg.MSG_KEY_EXTRA, extra);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        return false;
	}
    /**
     * forwards player info events to the handler
     * @param mp the play which calls this method.
     * @param what the info type
     * @param extra extra code specific to the info
     */
	@Override
	public boolean onInfo(IVirMediaPlayer mp, int what, int extra) {
		
		LogUtil.i("i","what="+what+"extra="+extra);
        Message msg = mHandler.obtainMessage();
        msg.what = MediaMsg.MSG_VIDEO_INFO;
        Bundle bundle = new Bundle();
        bundle.putInt(MediaMsg.MSG_KEY_WHAT, what);
        bundle.putInt(MediaMsg.MSG_KEY_EXTRA, extra);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
		return false;
	}

    private boolean loadSurface() {
        if (mVirMediaPlayer != null && mConfig.surfaceRenderer.getSurfaceTexture() != null) {
            SurfaceTexture surfaceTexture = mConfig.surfaceRenderer.getSurfaceTexture();
            Surface surface = new Surface(surfaceTexture);
            mVirMediaPlayer.setDisplay(surface);
            surface.release();
            // Set before readyPlay, so that MSG_ON_PLAYER_READY goes out here when onPrepared came
            // first.
            isSurfaceLoaded = true;
            readyPlay();
            return true;
        }
        return false;
    }

    private Runnable mLoadSurfaceRunnable = new Runnable() {
        @Override
        public void run() {
            // loadSurface sets isSurfaceLoaded. Until the renderer has a SurfaceTexture, each
            // failed attempt sends one MSG_ON_LOADING and tries again 100 ms later on the handler's
            // thread, while the player stays loaded.
            if (!loadSurface() && mVirMediaPlayer != null) {
                mHandler.sendEmptyMessage(MediaMsg.MSG_ON_LOADING);
                mHandler.postDelayed(this, 100);
            }
        }
    };

	/**
	 * load media data source, can be used for preload
	 */
	@Override
	public boolean load(String dataSource) {
        if (null == dataSource) throw new NullPointerException("media source path not be null!!!");
        if (mVirMediaPlayer != null) {
            throw new IllegalStateException("you must first call unload() before calling load again");
        }
        this.mDataSourcePath = dataSource;
        // The path is stored before this early return, so reload still uses the latest source.
        if (mCurrentState == MEDIA_STATE.READY) {
            LogUtil.i("TAG", "media has ready, no need load again!");
            return true;
        }
        // On this branch the error MSG_VIDEO_ERROR is sent and the load fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            LogUtil.e("TAG", "Sorry,we cant support sdk version less than 14(ICE_CREAM_SANDWICH)");
            mHandler.sendEmptyMessage(MediaMsg.MSG_VIDEO_ERROR);
            return false;
        }
        boolean isLoadStatus;
        mMediaPlayerLock.lock();
        try {
            mVirMediaPlayer = createMediaPlayer(mConfig);
            // Gives the renderer back the SurfaceTexture that a release took.
            mConfig.surfaceRenderer.init();
            mHandler.post(mLoadSurfaceRunnable);
            mVirMediaPlayer.setDataSource(dataSource);
            mVirMediaPlayer.prepareAsync();
			setCurrentVideoState(MEDIA_STATE.NOT_READY);
            isLoadStatus = true;
        } catch (IOException e) {
            isLoadStatus = false;
            setCurrentVideoState(MEDIA_STATE.NOT_READY);
            // The retry is posted to the handler rather than run here. Here the lock is held and
            // mVirMediaPlayer is still set, so calling load directly would throw
            // IllegalStateException. The posted unload clears the player first.
            reload(true, true);//if current set decode-mode exception, then try other decode-mode immediately.
            e.printStackTrace();
        } finally {
            mMediaPlayerLock.unlock();
        }
        return isLoadStatus;
    }

	/**
	 * unload media data source
	 */
	@Override
	public boolean unload() {
        if (mVirMediaPlayer == null) return true;
        boolean unload;
        mMediaPlayerLock.lock();
        try {
            mVirMediaPlayer.stop();
            mVirMediaPlayer.release();
            mVirMediaPlayer = null;
            mHandler.removeCallbacks(mLoadSurfaceRunnable);
            // This is cleared so that the next load waits for the surface again before sending
            // MSG_ON_PLAYER_READY.
            isSurfaceLoaded = false;
			setCurrentVideoState(MEDIA_STATE.NOT_READY);
            unload = true;
        } catch (Exception e) {
            unload = false;
            e.printStackTrace();
        } finally {
            mMediaPlayerLock.unlock();
        }
        return unload;
	}

    private void reload(boolean tryNextDecodeMode, boolean auto) {
        LogUtil.i("TAG", "reload in:");
        /**
         * if try next decode mode, switch to the next one or report an error when all were tried
         */
        if (tryNextDecodeMode) {
            // When every decode mode has been tried, the handler gets MSG_VIDEO_ERROR and the state
            // becomes ERROR, and nothing reloads.
            if (!hasNextDecMode()) {
                mHandler.sendEmptyMessage(MediaMsg.MSG_VIDEO_ERROR);
                setCurrentVideoState(MEDIA_STATE.ERROR);
                LogUtil.e("TAG", "has tried all decode mode!!!");
                return;
            }
        } else {
            // Without a decode-mode switch, each reload costs one retry. Once the limit is hit,
            // only automatic reloads give up with MSG_VIDEO_ERROR and ERROR. A manual reload still goes
            // ahead, and the count stays where it is.
            if (retryCounts < MAX_RETRY_COUNTS) {
                ++retryCounts;
            } else {
                if (auto) {
                    mHandler.sendEmptyMessage(MediaMsg.MSG_VIDEO_ERROR);
                    setCurrentVideoState(MEDIA_STATE.ERROR);
                    return;
                }
            }
        }
        LogUtil.e("TAG", "path== " + getDataSource());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (unload()) {
                    LogUtil.i("TAG", "player ready to reload!  curr decode_mode=" + mConfig.decodeMode.name());
                    load(getDataSource());
                }
            }
        });
    }

    /**
     * This reloads with the current decode mode, without touching retryCounts.
     */
    private void reload() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (unload()) {
                    LogUtil.i("TAG", "player ready to reload!  curr decode_mode=" + mConfig.decodeMode.name());
                    load(getDataSource());
                }
            }
        });
    }

	/**
	 * get media current state
	 * @return MEDIA_STATE {@link MEDIA_STATE}
	 */
	@Override
	public MEDIA_STATE getMediaState() {
		return mCurrentState;
	}

	private void setCurrentVideoState(MEDIA_STATE state) {
		mCurrentState = state;
		// Native code receives the enum ordinal, so reordering MEDIA_STATE changes the values it
		// sees.
		PlayerJni.setVideoStatus(mCurrentState.ordinal());
	}

    /**
     * retryCounts serves as both the attempt count and the int value handed to DecodeMode.valueOf.
     * If DecodeMode had three constants, successive calls would set values 0, 1 and 2 and the
     * fourth would return false. Running out resets the count to 0, so a later failure cycle
     * starts again from value 0.
     */
    private boolean hasNextDecMode() {
        boolean hasNext = false;
        if (retryCounts < MAX_RETRY_COUNTS) {
            mConfig.setDecodeMode(DecodeMode.valueOf(retryCounts));
            LogUtil.i("TAG", "retry DecodeMode= " + DecodeMode.valueOf(retryCounts).name()
                    + " value=" + retryCounts);
            ++retryCounts;
            hasNext = true;
        } else {
            retryCounts = 0;
        }
        return hasNext;
    }

    @Override
    public void switchDecodeMode(int value) {
        // The mode is changed first, so the reload builds a player for the new mode.
        mConfig.decodeMode = DecodeMode.valueOf(value);
        reload();
    }

    private void switchDecodeMode() {
        reload(true, false);
    }

    @Override
    public void switchDisplayMode(int value) {
        mConfig.displayMode = DisplayMode.valueOf(value);
        mConfig.surfaceRenderer.setDisplayMode(value);
        LogUtil.i("TAG", "switchDisplayMode: Name:" + mConfig.displayMode.name()+",value== "+value);
        // The renderer is updated first, so adjustDisplayScreen sees the new mode.
        adjustDisplayScreen();
    }

    private void switchDisplayMode() {
    }

    private int getNextDisplayMode() {
        return 0;
    }

    public void setDisplay(Surface surface) {
        if (mVirMediaPlayer != null) mVirMediaPlayer.setDisplay(surface);
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (path == null) throw new NullPointerException("Media Source Path not be null!!!");
        if (mVirMediaPlayer != null) mVirMediaPlayer.setDataSource(path);
    }

    public DecodeMode getCurrentDecodeMode() {
        return mConfig.decodeMode;
    }

    public DisplayMode getCurrentDisplayMode() {
        return mConfig.displayMode;
    }

    public String getDataSource() {
        return mDataSourcePath;
    }

    public void prepare() throws IllegalStateException, IOException {
        if (mVirMediaPlayer != null) mVirMediaPlayer.prepare();
    }

    public void prepareAsync() throws IllegalStateException {
        if (mVirMediaPlayer != null) mVirMediaPlayer.prepareAsync();
    }

    public boolean play() {
		if (!isPlayable()) return false;
		boolean isPlayable = true;
		mMediaPlayerLock.lock();
		try {
            mVirMediaPlayer.start();
			setCurrentVideoState(MEDIA_STATE.PLAYING);
        } catch (IllegalStateException e) {
            isPlayable = false;
            e.printStackTrace();
		} finally {
			mMediaPlayerLock.unlock();
		}
		// This runs after the lock is released, even when start failed.
		adjustDisplayScreen();
        return isPlayable;
    }

    public boolean stop() {
		if (!isEnable()) return false;
		boolean isEnable = true;
		mMediaPlayerLock.lock();
		try {
            mVirMediaPlayer.stop();
			setCurrentVideoState(MEDIA_STATE.STOPPED);
        } catch (IllegalStateException e) {
            isEnable = false;
            e.printStackTrace();
		} finally {
			mMediaPlayerLock.unlock();
		}
        return isEnable;
    }

    public boolean pause() throws IllegalStateException {
		if (!isEnable()) return false;
		boolean isEnable = true;
		mMediaPlayerLock.lock();
		try {
            mVirMediaPlayer.pause();
			setCurrentVideoState(MEDIA_STATE.PAUSED);
		} catch (IllegalStateException e) {
            isEnable = false;
			e.printStackTrace();
		} finally {
			mMediaPlayerLock.unlock();
		}
        return isEnable;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mVirMediaPlayer != null) mVirMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public int getVideoWidth() {
        return (mVirMediaPlayer == null) ? 0 : mVirMediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return (mVirMediaPlayer == null) ? 0 : mVirMediaPlayer.getVideoHeight();
    }

    public boolean isPlaying() {
        return mVirMediaPlayer != null && mVirMediaPlayer.isPlaying();
    }

    public boolean seekTo(int msec) throws IllegalStateException {
        if (!isEnable()) return false;
        boolean isEnable = true;
        mMediaPlayerLock.lock();
        try {
            // Seeking leaves mCurrentState unchanged.
            mVirMediaPlayer.seekTo(msec);
        } catch (IllegalStateException e) {
            isEnable = false;
            e.printStackTrace();
        } finally {
            mMediaPlayerLock.unlock();
        }
        return isEnable;
    }

    public long getCurrentPosition() {
        // This is -1 when there is no player, so callers can tell it apart from position 0.
        return (mVirMediaPlayer == null) ? -1 : mVirMediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return (mVirMediaPlayer == null) ? -1 : mVirMediaPlayer.getDuration();
    }

    public void release() {
        if (mVirMediaPlayer != null) {
            unload();
            mConfig.surfaceRenderer.deinit();
        }
    }

    public void reset() {
        if (mVirMediaPlayer != null) mVirMediaPlayer.reset();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mVirMediaPlayer != null) mVirMediaPlayer.setVolume(leftVolume, rightVolume);
    }
    
    public boolean isPlayable() {
	    boolean isPlayable = false;
		if (isEnable()) {
            if (!mVirMediaPlayer.isPlayable()) {
                LogUtil.e("TAG", "VirPlayer unPlayable" + mCurrentState.name());
            } else {
                isPlayable = true;
			}
        }
		return isPlayable;
	}

	/**
	 * Control calls need a player whose state is neither NOT_READY nor ERROR. Every other state,
	 * including REACHED_END and STOPPED, passes.
	 */
	private boolean isEnable() {
        boolean isEnable = false;
		if (mVirMediaPlayer == null) {
            LogUtil.e("TAG", "the VirPlayer is null!!");
		} else if (mCurrentState == MEDIA_STATE.NOT_READY) {
            LogUtil.e("TAG", "Maybe the media not ready! state==" + mCurrentState.name());
		} else if (mCurrentState == MEDIA_STATE.ERROR){
            LogUtil.e("TAG", "current state is Error, Some error happened!^^state==" + mCurrentState.name());
		} else {
            isEnable = true;
		}
        return isEnable;
	}

	private void adjustDisplayScreen() {
		// Only cinema modes use this. It takes the last sensor front angle, which is 0 before any
		// sensor reading.
		if (mConfig.displayMode == DisplayMode.CINEMA_LEFT_RIGHT || mConfig.displayMode == DisplayMode.CINEMA_NORMAL) {
			mConfig.surfaceRenderer.initScreenMode((float) AngleValues[0]);
		}
	}

	public void panoramaOnGesture( float distanceX, float distanceY, int displayRotation){
		if (mConfig != null) {
			// Gestures are applied only in the two gesture display modes and ignored otherwise.
			if (mConfig.displayMode == DisplayMode.PANORAMA_SINGLE_GESTURE || mConfig.displayMode == DisplayMode.PANORAMA_NORMAL_GESTURE) {
				mConfig.surfaceRenderer.setAngleManual(distanceX, distanceY, displayRotation);
			}
		}

	}

	public void panoramaOnSensor(double front, double right, double up, int rotation) {
        onSensor(front, right, up,  rotation);
    }
    public void onSensor(double front, double right, double up, int orientation_num) {
        if (mConfig != null) {
			if (mConfig.displayMode == DisplayMode.PANORAMA_LEFT_RIGHT_SENSOR || mConfig.displayMode == DisplayMode.PANORAMA_NORMAL_SENSOR
					|| mConfig.displayMode == DisplayMode.CINEMA_NORMAL || mConfig.displayMode == DisplayMode.CINEMA_LEFT_RIGHT) {
				mConfig.surfaceRenderer.setAngle(front, right, up, orientation_num);
			}
			// Angles are stored in every display mode, so a later switch to a cinema mode starts
			// from the last reading.
			AngleValues[0] = front;
			AngleValues[1] = right;
			AngleValues[2] = up;
        }
	}

    public static class Config {
		private SurfaceRenderer surfaceRenderer;
        /**
         * The two mode fields are volatile because handler runnables and caller threads both read
         * and write them.
         */
        private volatile DecodeMode decodeMode;
        private volatile DisplayMode displayMode = DisplayMode.NORMAL;
        private volatile SourceType sourceType;
        private PlaybackMode playbackMode = PlaybackMode.ONCE;
        private String avCodecOptionName;
        private String avCodecOptionValue;
        private boolean logEnable = false;

		public Config setSurfaceRenderer(SurfaceRenderer surfaceRenderer) {
			this.surfaceRenderer = surfaceRenderer;
			return this;
		}

        public Config setDecodeMode(DecodeMode decodeMode) {
            this.decodeMode = decodeMode;
            return this;
        }

        public Config setDisplayMode(DisplayMode displayMode) {
            this.displayMode = displayMode;
            return this;
        }
        
        public Config setSourceType(SourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Config setAvCodecOption(String name, String value) {
            this.avCodecOptionName = name;
            this.avCodecOptionValue = value;
            return this;
        }

        public Config setPlaybackMode(PlaybackMode playbackMode) {
            this.playbackMode = playbackMode;
            return this;
        }
        
        public Config setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }
    }
}
