/*
 * Builds a Fresco ImagePipelineConfig whose main disk cache is a named folder under the app cache
 * directory capped at MAX_DISK_CACHE_SIZE, with downsampling enabled.
 */
package com.nornezo.vodvr.configs;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco 图片管道配置：磁盘缓存放在应用缓存目录，位图用 RGB_565 以省内存。
 */
public class ImageConfigConstants {

	private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes; the product fits in int before it widens to long.
	 */
	private static final long MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

	public static ImagePipelineConfig getImagePipelineConfig(Context context) {
		DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
				.setBaseDirectoryPath(context.getCacheDir())
				.setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
				.setMaxCacheSize(MAX_DISK_CACHE_SIZE)
				.build();
		return ImagePipelineConfig.newBuilder(context)
				.setBitmapsConfig(Bitmap.Config.RGB_565)
				.setMainDiskCacheConfig(diskCacheConfig)
				.setDownsampleEnabled(true)
				.build();
	}
}
