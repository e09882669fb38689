/*
 * Callbacks from a detail screen's content to its host: a related item, an episode, an ad tap or a
 * download change.
 */
package com.nornezo.common.components;

import com.nornezo.models.datas.AssetItem;

public interface OnRelatedClickListener {
	void onVariety(String url, String videoId);

	void onRelated(AssetItem item);

	void updateDownloadState();

	void onAdClick(boolean isToOtherPage);

	void onEpisode(String videoId);
}
