/*
 * Stores strings as UTF-8 files in the app's cache dir. Each file is named with the lowercase hex
 * MD5 of its key. saveDataToCache overwrites any earlier file, and getDataFromCache reads the
 * whole file back. I/O errors are printed and swallowed: a save then does nothing, and a read
 * returns null, just as for a missing key.
 */
package com.nornezo.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps response bodies in the cache dir, one file per key (the MD5 of the key).
 */
public class DiskCacheHelper {
	private static DiskCacheHelper sInstance;

	private File mDir;

	private DiskCacheHelper(Context context) {
		mDir = context.getCacheDir();
	}

	/**
	 * The first caller's context fixes the cache directory for the life of the process.
	 */
	public static synchronized DiskCacheHelper getInstatnce(Context context) {
		if (sInstance == null) {
			sInstance = new DiskCacheHelper(context);
		}
		return sInstance;
	}

	public void saveDataToCache(String key, String body) {
		try {
			FileOutputStream out = new FileOutputStream(getFile(key));
			out.write(body.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Returns the saved body, or null when there is none. */
	public String getDataFromCache(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// The buffer is sized from the file length. The loop repeats because a read may return
			// fewer bytes, and the string is built from the off bytes actually read.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			in.close();
			return new String(data, 0, off, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private File getFile(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps each byte positive, so -1 prints as "ff". The 16 digest
				// bytes become a 32-character name.
				sb.append(String.format("%02x", b & 0xff));
			}
			return new File(mDir, sb.toString());
		} catch (NoSuchAlgorithmException | IOException e) {
			// MD5 and UTF-8 are present on every Java platform, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
