/*
 * Keeps app-wide state in a lazily created singleton: the application context, a download service
 * session, and a stack of weak references to open activities. init must run first; GameApplication
 * calls it in onCreate. init creates directories, sets up the APK installer and binds the download
 * service. Once the service connects, a shared observer drives a progress notification for
 * downloads tagged update_flag and installs finished APKs. Activities are pushed and removed by
 * identity, and finishAll closes each one still referenced.
 */
package com.zaltatro.iplay.wz.common;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.downloader.DownloadFile;
import com.zaltatro.downloader.DownloadObserver;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.iplay.wz.download.DownloadConnector;
import com.zaltatro.iplay.wz.download.DownloadHelper;
import com.zaltatro.iplay.wz.download.DownloadNotifier;
import com.zaltatro.iplay.wz.util.AppDirs;
import com.zaltatro.iplay.wz.util.ApkInstaller;
import com.zaltatro.iplay.wz.util.UserManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Application全局管理类
 */
public class AppManager {

	private Context appContext;
	private DownloadConnector.DownloadSession downloadHandle;

	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully
	 * constructed instance.
	 */
	private static volatile AppManager instance;

	private ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			synchronized (AppManager.class) {
				if (instance == null)
					instance = new AppManager();
			}
		}
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context rather than the argument, so an Activity passed in is not
		// retained.
		appContext = context.getApplicationContext();

		AppDirs.createDirs();

		ApkInstaller.getInstance().init(context);

		// The observer is registered only in readyListener, once the service reports it is
		// connected, not at bind time.
		downloadHandle = DownloadConnector.bindService(appContext, readyListener);
	}

	public Context getContext() {
		return appContext;
	}
	
	public void clearActivities() {
		activities.clear();
	}
	
	/**
	 * Returns the most recently added activity. The result can be null even when the list is
	 * non-empty, if that activity has already been garbage collected.
	 */
	public Activity getTopActivity() {
		if (activities != null && activities.size() > 0) {
			return activities.get(activities.size() - 1).get();
		} else {
			return null;
		}
	}

	public void addActivity(Activity activity) {
		if (activity != null) {
			activities.add(new WeakReference<>(activity));
		}
	}
	
	public void removeActivity(Activity activity) {
		if (activity != null) {
			// WeakReference has identity equality, so match by referent
			for (int i = activities.size() - 1; i >= 0; i--) {
				WeakReference<Activity> reference = activities.get(i);
				if (reference != null && reference.get() == activity) {
					activities.remove(i);
				}
			}
		}
	}

	public void finishAll() {
		if (activities.size() > 0) {
			for (WeakReference<Activity> weakReference : activities) {
				if (weakReference != null && weakReference.get() != null) {
					weakReference.get().finish();
				}
			}
			// The list is cleared after the loop rather than inside it, because removing entries
			// during a for-each loop throws ConcurrentModificationException.
			activities.clear();
		}
	}

	public void exit() {
		finishAll();
		// Logout uses the stored application context, so exit depends on init having run.
		UserManager.getInstance().logout(appContext);
	}

	private static DownloadConnector.ConnectCallback readyListener = new DownloadConnector.ConnectCallback() {
		@Override
		public void onConnected() {
			DownloadConnector.addListener(downloadObserver);
		}
	};

	private static DownloadObserver downloadObserver = new DownloadObserver() {

		@Override
		public void onStateChanged(DownloadFile file, int state) {
			// Only downloads tagged update_flag get notifications and installation; this observer
			// ignores other tags.
			if (file.getTag().equals("update_flag")) {
				// An extra of "true" skips the file entirely. Any other value, including null,
				// parses as false and handling continues.
				if (Boolean.parseBoolean(file.getExtra())) {

					return;
				}

				switch (state) {
				case DownloadObserver.STATE_PREPARE: {
					DownloadNotifier.getInstance().showNotification(file);
					LogUtils.logError("onProgressChanged PREPARE");
					break;
				}

				case DownloadObserver.STATE_DOWNLOADING: {
					DownloadNotifier.getInstance().updateProgress(file);
					LogUtils.logError("onProgressChanged DOWNLOADING " + DownloadHelper.getProgressPercent(file));
					break;
				}

				case DownloadObserver.STATE_FINISHED: {
					LogUtils.logError("onProgressChanged FINISH");
					DownloadNotifier.getInstance().cancelNotification(file);
					String fileName = file.getFileName();
					// Only file names ending in apk are installed. Other finished files only have
					// their notification cancelled.
					if (fileName.endsWith("apk")) {
						String file1 = file.getFilePath();
						LogUtils.logError("file = " + file1);
						ApkInstaller.getInstance().installApk(file1);

					}

					break;
				}

				}
			}
		}

		@Override
		public void onError(DownloadFile file, int errorType) {
			// Errors are shown for every download, not just update_flag ones, as a toast with the
			// display name and the numeric error type.
			ToastUtils.show(file.getDisplayName() + " 下载失败：" + errorType);
		}
	};
}
