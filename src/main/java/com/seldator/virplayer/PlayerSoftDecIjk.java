/*
 * Adapts an IjkMediaPlayer to IVirMediaPlayer. Most calls pass straight through, and every engine
 * callback is relayed to one IVirPlayerListener, with this wrapper as the player argument. The
 * constructor applies Builder settings along with fixed engine options before any data source is
 * set. Calls are expected in this order: setDisplay and setDataSource, then prepare, then start
 * after onPrepared arrives, because start-on-prepared is off. Only one seek may be pending at a
 * time, and each target is moved back by a fixed margin.
 */
package com.seldator.virplayer;

import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerSoftDecIjk implements IVirMediaPlayer, IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
		IMediaPlayer.OnErrorListener, IMediaPlayer.OnVideoSizeChangedListener,
		IMediaPlayer.OnInfoListener, IMediaPlayer.OnSeekCompleteListener {

	/**
	 * Margin in milliseconds that seekTo subtracts from each target. It also sets the lowest
	 * position a seek can reach.
	 */
	private static final int SEEK_PROTECTION_RANGE = 1000;
	private IjkMediaPlayer mMediaPlayer;
	/**
	 * Starts as true so the first seek is accepted. seekTo clears it, and only onSeekComplete sets
	 * it again.
	 */
	private boolean isSeekComplete = true;
	/**
	 * Must be supplied through Builder.setVirPlayerListener, because every callback below calls it
	 * directly.
	 */
	private IVirPlayerListener mPlayerListener;
	

	/**
	 * Collects construction options; each setter returns the builder so calls can be chained
	 * before build().
	 */
	public static class Builder {

		private IVirPlayerListener virListener;
		private boolean logEnable = false;
		private String avCodecOptionName = "skip_loop_filter";
		private String avCodecOptionValue = "48";
		private int overlayFormat;
		private int frameDrop  = 12;
		private boolean mediaCodecEnable;

		public Builder() {

		}

		public PlayerSoftDecIjk build() {
			return new PlayerSoftDecIjk(this);
		}

		public Builder setVirPlayerListener(IVirPlayerListener listener) {
			this.virListener = listener;
			return this;
		}

		public Builder setLogEnable(boolean enable) {
			this.logEnable = enable;
			return this;
		}

		public Builder setOverlayFormat(int chromaFourCC) {
			this.overlayFormat = chromaFourCC;
			return this;
		}

		public Builder setAvCodecOption(String name, String value) {
			avCodecOptionName = name;
			avCodecOptionValue = value;
			return this;
		}
		public Builder setFrameDrop(int frameDrop) {
			this.frameDrop = frameDrop;
			return this;
		}
		public Builder setMediaDecEnable(boolean hw) {
			this.mediaCodecEnable = hw;
			return this;
		}
	}

	/**
	 * Creates the engine and sets its options before any data source, then registers this object
	 * for each of its seven callbacks.
	 */
	public PlayerSoftDecIjk(Builder builder) {

		mPlayerListener = builder.virListener;
		
		 mMediaPlayer = new IjkMediaPlayer();
		
		
		mMediaPlayer.setLogEnabled(builder.logEnable);
		// Hardware decoding through mediacodec is switched on only when the builder asked for it;
		// otherwise the engine's default is kept.
		if (builder.mediaCodecEnable) {
			mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
		}
		// RV32 overlay format
		mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
		mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
		// With start-on-prepared set to 0, the engine stays idle after preparing, so start() has
		// to be called explicitly.
		mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
		mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 0);//设置最大缓存数据
		mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 10);
		mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
		mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
		// Because this object is registered rather than the listener itself, it can pass the
		// wrapper instead of the engine to IVirPlayerListener.
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
	}
	
	
	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		
		mPlayerListener.onBufferingUpdate(this,percent);
		
	}
	@Override
	public void onCompletion(IMediaPlayer mp) {
		
		mPlayerListener.onCompletion(this);
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		// The position is read from the engine before anything else and logged as an int.
		int current_pos = (int)mMediaPlayer.getCurrentPosition();
		LogUtil.e("TAG", "onError, current position: "+ current_pos);
	
		// The extra log line is written only when the error comes from this wrapper's own engine;
		// the listener's return value is passed back in either case.
		if (mp == mMediaPlayer) {
			String msg = "Unknown error "+what;
			LogUtil.e("TAG", "Error while opening the file. Unloading the media player (" + msg + ", " + extra + ")");
			
		}

		return mPlayerListener.onError(this,what,extra);
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		LogUtil.i("TAG", "soft onInfo w " + what + " e " + extra);
		return mPlayerListener.onInfo(this,what,extra);
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		
		mPlayerListener.onPrepared(this);
	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
		mPlayerListener.onVideoSizeChanged(this, width, height, sar_num, sar_den);
	}
	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		// The flag is reset before the listener runs, so a seek issued from inside onSeekComplete
		// is accepted.
		isSeekComplete = true;
		
		mPlayerListener.onSeekComplete(this);
	}
	@Override
	public void setDisplay(Surface surface) {
		mMediaPlayer.setSurface(surface);
	}

	@Override
	public void setDataSource(String url) throws IOException, IllegalArgumentException,
			SecurityException, IllegalStateException {
		mMediaPlayer.setDataSource(url);
	}
	@Override
	public String getDataSource() {
		return mMediaPlayer.getDataSource();
	}
	/**
	 * Delegates to prepareAsync, so it returns before the player is ready; readiness is signalled
	 * only through onPrepared.
	 */
	@Override
	public void prepare() throws IllegalStateException, IOException {
		prepareAsync();
		
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		mMediaPlayer.prepareAsync();
		
	}

	@Override
	public void start() throws IllegalStateException {
		mMediaPlayer.start();
	}

	@Override
	public void stop() throws IllegalStateException {
		mMediaPlayer.stop();
	}

	@Override
	public void pause() throws IllegalStateException {
		mMediaPlayer.pause();
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		mMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public int getVideoWidth() {
		return mMediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	/**
	 * Requests made while a seek is pending are dropped without an error. Targets above 2000 ms
	 * are moved back 1000 ms, for example 5000 becomes 4000. Anything at or below 2000, including
	 * 1500 or 0, seeks to 1000.
	 */
	@Override
	public void seekTo(int msec) throws IllegalStateException {
		// Ignore new seeks until the previous one has completed
		if (isSeekComplete) {
			int pos = msec;
			if (msec > (SEEK_PROTECTION_RANGE + 1000)) {
				pos = msec - SEEK_PROTECTION_RANGE;
			} else {
				pos = SEEK_PROTECTION_RANGE;
			}
			mMediaPlayer.seekTo(pos);
			isSeekComplete = false;
		}
		
	}

	@Override
	public long getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	public void release() {
			mMediaPlayer.release();
	}

	@Override
	public void reset() {
		mMediaPlayer.reset();
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		mMediaPlayer.setVolume(leftVolume, rightVolume);
	}
	@Override
	public boolean isPlayable() {
		return mMediaPlayer.isPlayable();
	}


}
