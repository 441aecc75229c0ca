/*
 * Initializes the app's shared services in a fixed order in onCreate. It then installs
 * CrashHandler as the default handler for uncaught exceptions.
 */
package com.zaltatro.iplay.wz.common;

import android.app.Application;

import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.util.SharedPrefs;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.util.callback.ResultCallback;
import com.zaltatro.iplay.wz.a.DatabaseManager;
import com.zaltatro.iplay.wz.util.CrashHandler;
import com.zaltatro.iplay.wz.util.UserManager;

public class GameApplication extends Application {
	static ResultCallback logger;

	@Override
	public void onCreate() {
		super.onCreate();

		// Logging is turned off before any service starts, so the services set up below run with
		// logging disabled.
		LogUtils.setEnabled(false);
		ToastUtils.init(this);
		DatabaseManager.getInstance().init(this);
		AppManager.getInstance().init(this);
		FrescoHelper.init(this);
		GlobalServices.ServiceInitializer.init(this);
		SharedPrefs.getInstance().init(this);
		UserManager.init(this);

		// The crash handler is set only after every service is initialized, so failures during
		// those init calls do not reach it.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		if (LogUtils.isEnabled()) {
		}

	}

	/**
	 * Forwards msg to logger only when one is assigned. With no logger set, calls do nothing.
	 */
	public static void log(Object msg) {
		if (logger != null) {
			logger.onResult(msg);
		}
	}

}
