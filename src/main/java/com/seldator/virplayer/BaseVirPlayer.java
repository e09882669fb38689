/*
 * Abstract base for players. Its constructor calls PlayerJni.init with the given Context before
 * any subclass constructor body runs, so native setup comes before load, unload and mode switches.
 */
package com.seldator.virplayer;

import android.content.Context;

import com.lanvevio.jnilib.PlayerJni;

public abstract class BaseVirPlayer {
	public BaseVirPlayer(Context context){
		PlayerJni.init(context);
	}
	/**
	 * 加载媒体文件
	 */
	protected abstract boolean load(String url);
	/**
	 * 卸载媒体文件
	 */
	protected abstract boolean unload();
	protected abstract PlayerConstants.MEDIA_STATE getMediaState();
	/**
	 * 切换解码模式，
	 * @param decodeMode 解码模式
	 */
	protected abstract void switchDecodeMode(int decodeMode);
	protected abstract void switchDisplayMode(int displayMode);
}
