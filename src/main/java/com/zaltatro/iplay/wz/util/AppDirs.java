/*
 * Builds the app's storage paths once, when the class loads, under the external storage root, and
 * creates the main folders when external storage is mounted.
 */
package com.zaltatro.iplay.wz.util;

import android.os.Environment;

public class AppDirs {
  /** 外部存储卡可读写目录 */
  public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

  public static final String appRootDir = externalStorageDir + "/gbox/";

  public static final String apksDir = appRootDir + "Apks/";

  public static final String configDir = appRootDir + "Config/";

  public static final String logDir = appRootDir + "Log/";

  public static final String avatarDir = appRootDir + "Image/avatar/";

  public static final String picturesDir = externalStorageDir + "/" + Environment.DIRECTORY_PICTURES + "/aiwan/tupian/";

  public static final String cacheDir = appRootDir + ".cache/";

  public static final String avatarFile = avatarDir + "user_icon.png";

  public static final String downloadDir = appRootDir + "Download/";

  /**
   * Only the root, download, log, avatar and cache folders are made here. Nothing happens when
   * storage is not mounted.
   */
  public static void createDirs() {
    boolean isSDCardAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    if (isSDCardAvailable) {
      // 创建app目录
      createDirIfMissing(appRootDir);

      createDirIfMissing(downloadDir);

      // 创建log目录
      createDirIfMissing(logDir);

      // 创建头像目录
      createDirIfMissing(avatarDir);

      createDirIfMissing(cacheDir);
    }
  }

  private static void createDirIfMissing(String folder) {
    // fileExists is true only for regular files, so an existing folder still reaches
    // createParentDir, which leaves it as it is because recreate is false. Each path ends in a
    // separator, so the parent of /x/gbox/Log/ is /x/gbox/Log, which is the folder itself.
    if (!FileUtils.fileExists(folder)) {
      FileUtils.createParentDir(folder, false);
    }
  }


}
