/*
 * Builds every app path as a constant string under the external storage root, each directory
 * ending in a slash so that file names can be appended.
 */
package com.zaltatro.game.framework.util2;

import android.os.Environment;

/**
 * 
 * 该类用于应用数据的存储定义
 * 
 */
public class StoragePaths {

	/**
	 * Read once when the class loads; every other constant is built from it, so a later change of
	 * root is not reflected.
	 */
	public static final String externalStorageRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public static final String appDir = externalStorageRoot + "/KugouPay/";
	public static final String userDataDir = appDir + "UserData/";
	public static final String apksDir = appDir + "Apks/";

	public static final String configDir = appDir + "Config/";
	public static final String logDir = appDir + "Log/";

	// log 文件
	public static final String logFile = logDir + "log.txt";
	// image 文件
	public static final String imageDir = appDir + ".image/";
	public static final String userIconFile = imageDir + "user_icon.png";
	// config 文件
	public static final String configFile = configDir + "config.cfg";
	public static final String configSingleFile = configDir + "config_single.cfg";
	public static final String rechargeModeFile = configDir + "recharge_mode.cfg";
	public static final String securitySettingFile = configDir + "security_setting.cfg";
	public static final String pushSettingConfigFile = configDir + "pushsettingconfig.cfg";

	// jar包临时存放路径
	public static final String tempJarFile = apksDir + "temp.jar";;
}
