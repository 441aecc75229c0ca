/*
 * Keeps string values by key in a ".cache" directory under the app cache dir, with FileCache doing
 * the reads and writes. Every call resolves the directory again; an empty key or a directory that
 * still does not exist turns put and remove into no-ops and makes get return null.
 */
package com.zaltatro.iplay.wz.cache;

import android.text.TextUtils;

import com.zaltatro.iplay.wz.common.AppManager;
import com.zaltatro.iplay.wz.util.FileCache;

import java.io.File;

public class DiskCache {

	public static void put(String key, String value) {
		if(!TextUtils.isEmpty(key)) {
			File file = getCacheFile();
			if(file != null && file.exists()) {
				FileCache.getInstance(file).put(key, value);
			}
		}
	}

	public static void remove(String key) {
		if(!TextUtils.isEmpty(key)) {
			File file = getCacheFile();
			if(file != null && file.exists()) {
				FileCache.getInstance(file).remove(key);
			}
		}
	}

	public static String get(String key) {
		String value = null;
		if(!TextUtils.isEmpty(key)) {
			File file = getCacheFile();
			if(file != null && file.exists()) {
				value = FileCache.getInstance(file).getValue(key);
			}
		}
		return value;
	}

	private static File getCacheFile() {
		File file = new File(AppManager.getInstance().getContext().getCacheDir(), ".cache");
		// A failed mkdirs is not reported here; callers find out through exists() and skip the
		// cache.
		if(!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
}
