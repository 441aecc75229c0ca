/*
 * Static helpers for checking external storage, testing whether a file exists, reading a whole
 * file and listing a directory newest first.
 */
package com.zaltatro.game.framework.util2;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static boolean fileExists(String file) {
		boolean rlt = false;
		if(!TextUtils.isEmpty(file)){
			try {
				File f = new File(file);
				rlt = f.exists();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		return rlt;
	}

	/**
	 * Returns null when the file does not exist or any exception occurs; the buffer is sized from
	 * file.length() cast to int.
	 */
	public static byte[] readFileBytes(String filePath) {
		byte[] bytes = null;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				bytes = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				try {
					in.read(bytes);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
	/**
	 * Returns null when the path is missing or is not a directory.
	 */
	public static File[] listFiles(String dir){
		File file = new File(dir);
		return file.exists() && file.isDirectory() ? file.listFiles() : null;
	}
	/**
	 * Returns null in the same cases as listFiles, and an empty list for an empty directory.
	 */
	public static List<File> listFilesSortedByTime(String dir) {
		File[] files = listFiles(dir);
		if (null == files) {
			return null;
		}
		List<File> lst = new ArrayList<File>();
		for (File f : files) {
			lst.add(f);
		}
		if (lst != null && lst.size() > 0) {
			Collections.sort(lst, new Comparator<File>() {

				@Override
				public int compare(File file, File newFile) {
					// Orders by descending modification time: files modified at 100 and 200 come
					// out as 200 then 100.
					if (file.lastModified() < newFile.lastModified()) {
						return 1;
					} else if (file.lastModified() == newFile.lastModified()) {
						return 0;
					} else {
						return -1;
					}
				}

			});
		}
		return lst;
	}

}
