/*
 * Playback contract the app drives: set a Surface and a data source, prepare, then start, pause,
 * seek or stop, and release when done. PlayerSoftDecIjk implements it by forwarding to an
 * IjkMediaPlayer. Its prepare is asynchronous as well, so readiness is reported through
 * IVirPlayerListener.onPrepared.
 */
package com.seldator.virplayer;

import android.view.Surface;

import java.io.IOException;

public interface IVirMediaPlayer {

    void setDisplay(Surface surface);

    void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    String getDataSource();

    void prepare() throws IllegalStateException, IOException;

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void setScreenOnWhilePlaying(boolean screenOn);

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    void seekTo(int msec) throws IllegalStateException;

    long getCurrentPosition();

    long getDuration();

    void release();

    void reset();

    void setVolume(float leftVolume, float rightVolume);

    boolean isPlayable();

}
