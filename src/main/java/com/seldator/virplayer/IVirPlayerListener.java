/*
 * Callbacks a player sends about its own events. Each one receives the IVirMediaPlayer wrapper,
 * and onError and onInfo return whether the listener handled the event.
 */
package com.seldator.virplayer;

public interface IVirPlayerListener {

    void onBufferingUpdate(IVirMediaPlayer player, int percent);

    void onCompletion(IVirMediaPlayer player);

    boolean onError(IVirMediaPlayer player, int what, int extra);

    boolean onInfo(IVirMediaPlayer player, int what, int extra);

    void onPrepared(IVirMediaPlayer player);

    void onSeekComplete(IVirMediaPlayer player);

    void onVideoSizeChanged(IVirMediaPlayer player, int width, int height, int sarNum, int sarDen);

}
