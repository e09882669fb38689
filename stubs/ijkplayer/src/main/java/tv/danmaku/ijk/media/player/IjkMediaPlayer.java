/*
 * A plain stand-in for ijkplayer's IjkMediaPlayer, which is not served from any registry, so that
 * the project's code runs. Written from its callers here (PlayerSoftDecIjk): only the members it
 * calls. There is no software decoder: android.media.MediaPlayer does the work, and its callbacks
 * are handed on with this player as the IMediaPlayer. Options are accepted and not used.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 3;

    private final MediaPlayer mPlayer = new MediaPlayer();
    private String mDataSource;

    public void setLogEnabled(boolean enable) {
    }

    /**
     * Ignored in this stub, whereas ijkplayer passes each option to its native player.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Always reports a 1:1 sample aspect ratio, whereas ijkplayer passes the ratio of
                // the stream.
                listener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        mPlayer.setDataSource(path);
        mDataSource = path;
    }

    public String getDataSource() {
        return mDataSource;
    }

    public void prepareAsync() throws IllegalStateException {
        mPlayer.prepareAsync();
    }

    public void start() throws IllegalStateException {
        mPlayer.start();
    }

    public void stop() throws IllegalStateException {
        mPlayer.stop();
    }

    public void pause() throws IllegalStateException {
        mPlayer.pause();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void seekTo(long msec) throws IllegalStateException {
        // Casts to int, so positions beyond Integer.MAX_VALUE ms wrap; ijkplayer takes the long
        // unchanged.
        mPlayer.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public void release() {
        mPlayer.release();
    }

    public void reset() {
        mPlayer.reset();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mPlayer.setVolume(leftVolume, rightVolume);
    }

    /** The VirPlayer side checks the media state before asking; the stand-in can always play. */
    public boolean isPlayable() {
        return true;
    }
}
