/*
 * Wraps one android.media.MediaPlayer behind the IVirMediaPlayer calls, built through Builder,
 * which takes the listener. The constructor creates the MediaPlayer and registers this object for
 * its seven callbacks, so each engine event reaches the listener with this wrapper as the source
 * instead of the MediaPlayer. Control calls pass straight through, so MediaPlayer's state order
 * holds: setDataSource, then prepare or prepareAsync, then start, with release ending use.
 */
package com.seldator.virplayer;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * Adapts android.media.MediaPlayer (the device's hardware decoder) to IVirMediaPlayer and forwards
 * every engine callback to one IVirPlayerListener, passing itself as the source.
 */
public class PlayerHardDec implements IVirMediaPlayer, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener {

	private MediaPlayer mMediaPlayer;
	/**
	 * MediaPlayer has no getter for its source, so the path is kept here.
	 */
	private String mDataSource;
	private IVirPlayerListener mPlayerListener;


	public static class Builder {

		private IVirPlayerListener virListener;

		public Builder() {

		}

		public PlayerHardDec build() {
			return new PlayerHardDec(this);
		}

		public Builder setVirPlayerListener(IVirPlayerListener listener) {
			this.virListener = listener;
			return this;
		}
	}

	public PlayerHardDec(Builder builder) {

		// Each callback below calls this listener without a null check, so build expects
		// setVirPlayerListener to have been called first.
		mPlayerListener = builder.virListener;

		mMediaPlayer = new MediaPlayer();

		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);

		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
	}


	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		// percent is how much of the stream MediaPlayer has buffered, from 0 to 100.
		mPlayerListener.onBufferingUpdate(this,percent);

	}
	@Override
	public void onCompletion(MediaPlayer mp) {

		mPlayerListener.onCompletion(this);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.e("TAG", "hard onError w " + what + " e " + extra);
		// The listener's answer goes back to MediaPlayer: false makes MediaPlayer also call
		// onCompletion, while true ends the error there.
		return mPlayerListener.onError(this,what,extra);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		LogUtil.i("TAG", "hard onInfo w " + what + " e " + extra);
		return mPlayerListener.onInfo(this,what,extra);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		mPlayerListener.onPrepared(this);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// MediaPlayer reports the display size, so the sample aspect ratio is 1:1.
		mPlayerListener.onVideoSizeChanged(this, width, height, 1, 1);
	}
	@Override
	public void onSeekComplete(MediaPlayer mp) {

		mPlayerListener.onSeekComplete(this);
	}
	@Override
	public void setDisplay(Surface surface) {
		// Passing null detaches the video output from any surface.
		mMediaPlayer.setSurface(surface);
	}

	@Override
	public void setDataSource(String url) throws IOException, IllegalArgumentException,
			SecurityException, IllegalStateException {
		mMediaPlayer.setDataSource(url);
		// Stored only after MediaPlayer accepts the path, so a call that throws leaves the
		// previous value in place.
		mDataSource = url;
	}
	@Override
	public String getDataSource() {
		return mDataSource;
	}
	@Override
	public void prepare() throws IllegalStateException, IOException {
		// Blocks the calling thread until the source is ready, unlike prepareAsync below.
		mMediaPlayer.prepare();
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		// Returns at once; readiness arrives later through onPrepared, which forwards it to the
		// listener.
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

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		mMediaPlayer.seekTo(msec);
	}

	@Override
	public long getCurrentPosition() {
		// MediaPlayer reports milliseconds as an int, widened to long here without change, as in
		// getDuration.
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
	/**
	 * MediaPlayer has no such query. VirPlayer checks the media state before asking, so a player
	 * that got this far can play.
	 */
	@Override
	public boolean isPlayable() {
		return true;
	}


}
