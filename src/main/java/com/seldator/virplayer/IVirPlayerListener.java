package com.seldator.virplayer;

/**
 * Every callback receives the wrapping IVirMediaPlayer, not the underlying engine instance.
 */
public interface IVirPlayerListener {

    void onBufferingUpdate(IVirMediaPlayer playerSortDec, int percent);

    void onCompletion(IVirMediaPlayer playerSortDec);

    /**
     * The result goes back to the engine as whether the error was handled.
     */
    boolean onError(IVirMediaPlayer playerSortDec, int what, int extra);

    boolean onInfo(IVirMediaPlayer playerSortDec, int what, int extra);

    void onPrepared(IVirMediaPlayer playerSortDec);

    void onSeekComplete(IVirMediaPlayer playerSortDec);

    void onVideoSizeChanged(IVirMediaPlayer playerSortDec, int width, int height, int sarNum, int sarDen);

}
