/*
 * Callback interface that the player overlay panels use to pass user actions such as seek, play,
 * lock, favourite and clicks to their host.
 */
package com.nornezo.vodvr.interfaces;

public interface OnPlayerControllListener {
    void onBack();

    void onSeekTo(float seekPoint);

    void onPlay();

    void onLock();

    void onPlayNext();

    void onFullScreen(boolean IsLand);

    void onFav();

    void onDownload(boolean isDownloaded);

    void onClickEvent(String event);

    void onPlayerStting(String event);

}
