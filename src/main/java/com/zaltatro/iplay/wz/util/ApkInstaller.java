/*
 * Installs APK files one at a time on a dedicated background thread. After init has created the
 * worker thread, handler and shared sets, installApk checks a path on the caller's thread, reads
 * the package name and version from the archive, marks the package as installing and posts a
 * message. InstallHandler then runs doInstall on the worker thread, which hands the file to the
 * framework installer and clears the mark. The installing set is shared between threads and is
 * only touched inside synchronized blocks on itself, so isInstalling can refuse a second request
 * for a package whose install is still queued or running.
 */
package com.zaltatro.iplay.wz.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.game.framework.util.ToastUtils;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * 安装apk
 */
@SuppressLint("HandlerLeak")
public class ApkInstaller {
  /**
   * Created lazily on the first getInstance call. The static fields below are filled only by init,
   * which must run before installApk or isInstalling; otherwise those methods reach null fields.
   */
  private static ApkInstaller instance = null;

  public static ApkInstaller getInstance() {
    if (instance == null)
      instance = new ApkInstaller();
    return instance;
  }

  private static InstallHandler handler = null;
  private static HandlerThread workerThread = null;
  private static Context context = null;
  private static PackageManager packageManager = null;

  private static HashSet<String> installingPackages = null;
  private static Hashtable<String, String> installedPaths = null;

  private final int MSG_INSTALL = 32;
  private final int MSG_INSTALL_RESULT = 33;

  /**
   * Bound to the worker thread's looper, so messages are handled in the order they were sent and
   * never on the UI thread. A null package name in an MSG_INSTALL message is passed on as the
   * empty string.
   */
  final class InstallHandler extends Handler {
    InstallHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      switch (msg.what) {
        case MSG_INSTALL:
          Bundle data = msg.getData();
          String filePath = data.getString("filePath");
          String packageName = data.getString("packageName");
          int versionCode = data.getInt("versionCode");

          if (TextUtils.isEmpty(packageName)) {
            doInstall(filePath, "", versionCode);
          } else {
            doInstall(filePath, packageName, versionCode);
          }
          break;

        case MSG_INSTALL_RESULT:
          Bundle result = msg.getData();
          String path = result.getString("filePath");
          String appFileName = result.getString("apkFileName");
          break;

        default:
          break;
      }
    }
  }

  private ApkInstaller() {}

  public void init(Context context) {
    ApkInstaller.context = context;
    packageManager = context.getPackageManager();
    installingPackages = new HashSet<String>();
    installedPaths = new Hashtable<String, String>();
    // The worker thread must be started before getLooper is read, because the handler needs its
    // looper.
    workerThread = new HandlerThread("InstallHelper " + getClass().getSimpleName());
    workerThread.start();
    handler = new InstallHandler(workerThread.getLooper());
  }

  public void installApk(String apkFilePath) {
    // Accepts only a non-empty path that ends in .apk in any letter case, such as Game.APK, and
    // names an existing regular file. Any other path returns without a message.
    if (!TextUtils.isEmpty(apkFilePath) &&
        apkFilePath.toLowerCase().endsWith(".apk") &&
        FileUtils.fileExists(apkFilePath)) {
      PackageInfo pi = packageManager.getPackageArchiveInfo(apkFilePath, 0);
      if (pi == null) {
        ToastUtils.show("安装包已损坏");
      } else {
        String packageName = pi.packageName;
        int versionCode = pi.versionCode;

        if (isInstalling(packageName)) {
          ToastUtils.show("正在安装，请稍候..");
        } else {
          // The package is marked before the message is sent, so a second call made while the
          // install is still queued already sees it as installing.
          synchronized (installingPackages) {
            installingPackages.add(packageName);
          }

          Message msg = handler.obtainMessage();
          msg.what = MSG_INSTALL;

          Bundle data = new Bundle();
          data.putString("filePath", apkFilePath);
          data.putString("packageName", packageName);
          data.putInt("versionCode", versionCode);

          msg.setData(data);
          handler.sendMessage(msg);
        }
      }
    }
  }

  public boolean isInstalling(String packageName) {
    synchronized (installingPackages) {
      return installingPackages.contains(packageName);
    }
  }

  /**
   * The package leaves the installing set once the install call returns or throws.
   * installedPaths keeps the last path per package.
   */
  private void doInstall(String filePath, String packageName, int versionCode) {
    try {
      com.zaltatro.game.framework.util.ApkInstaller.installApk(context, filePath);

      synchronized (installingPackages) {
        installingPackages.remove(packageName);
      }
      installedPaths.put(packageName, filePath);
    } catch (Exception e) {
      e.printStackTrace();
      synchronized (installingPackages) {
        installingPackages.remove(packageName);
      }
    }
  }
}
