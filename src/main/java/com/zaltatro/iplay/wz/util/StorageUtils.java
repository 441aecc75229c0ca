/*
 * Reports whether external storage is mounted and how many bytes are free on it.
 */
package com.zaltatro.iplay.wz.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * 用于获得存储设备是否已经就绪、大小等等。
 */
public class StorageUtils {

  public static final String externalStoragePath = Environment.getExternalStorageDirectory()
      .toString();

  /**
   * 判断sd卡是否也已经挂载
   *
   * @return 是否也已经挂载
   */
  public static boolean isSdCardMounted() {
    String status = Environment.getExternalStorageState();
    return !TextUtils.isEmpty(status) && status.equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * 获得SD卡剩余容量即可用大小
   *
   * @return sd卡剩余容量即可用大小
   */
  public static long getAvailableSize() {
    // Free bytes are available blocks times block size; for example, 1000 blocks of 4096 bytes
    // give 4096000. The result is 0 when storage is not mounted or StatFs throws.
    long availableSize = 0;
    if (isSdCardMounted()) {
      try {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        availableSize = availableBlocks * blockSize;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return availableSize;
  }

  /**
   * 判断SD卡上是否有足够的空间
   *
   * @param size 所需要空间的大小
   * @return 是否有足够的空间
   */
  public static boolean hasEnoughSpace(long size) {
    // The comparison is strict, so free space equal to size gives false.
    return getAvailableSize() > size;
  }

}
