/*
 * Static store of app-wide identity values: account and user id set at runtime, plus keys and ids
 * read from the application meta-data and version data from the package manager. The constructor,
 * run through GlobalServices.ServiceInitializer.init, must execute before any getter that uses
 * appInfo or appContext. Many later getters are aliases that forward to the primary accessors, so
 * each meta-data key name lives in one place.
 */
package com.zaltatro.game.framework.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

/**
 * app信息 ，比如appkey等
 */
public class AppInfo {

    /**
     * Weak reference to the Application, dereferenced by getVersionName, getVersionCode and
     * getPackageName.
     */
    private static WeakReference<Application> appContext;
    private static ApplicationInfo appInfo;
    /**
     * Account and user id start as empty string and 0 until set; since they are static, every
     * reader sees the last value written.
     */
    private static String account = "";
    private static long userId = 0L;

    /**
     * Package-private, so instances are made inside this package. Every member is static, so the
     * values are read through the class or through GlobalServices.appInfo alike.
     */
    AppInfo(final Application appContext) {
        AppInfo.appContext = new WeakReference<>(appContext);
        try {
            // GET_META_DATA is needed for appInfo.metaData to be populated; on lookup failure
            // appInfo keeps its previous value.
            appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(final String account) {
        AppInfo.account = account;
    }

    public static String getAppKey() {
        return appInfo.metaData.getString("appkey");
    }

    public static String getWxAppKey() {
        return appInfo.metaData.getString("wxAppKey");
    }

    public static String getWxAppId() {
        return appInfo.metaData.getString("wxAppID");
    }

    /**
     * Stored as an integer in meta-data and returned as text, so an absent key yields "0".
     */
    public static String getQqAppId() {
        return String.valueOf(appInfo.metaData.getInt("qqAppID"));
    }

    public static void setUserId(final long userId) {
        AppInfo.userId = userId;
    }

    public static long getUserId() {
        return userId;
    }

    public static int getPlatformId() {
        // A missing platformid falls back to 1; channelid likewise becomes "1" in getChannelId.
        return appInfo.metaData.getInt("platformid", 1);
    }

    public static String getChannelId() {
        return String.valueOf(appInfo.metaData.getInt("channelid", 1));
    }

    public static int getGameId() {
        // A missing gameid falls back to the fixed default given here.
        return appInfo.metaData.getInt("gameid", 11897);
    }

    public static String getVersionName() {
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        String versionName = "";
        try {
            packageManager = appContext.get().getPackageManager();
            packageInfo = packageManager.getPackageInfo(appContext.get().getPackageName(), 0);
            // On NameNotFoundException the empty-string default is returned; getVersionCode
            // likewise returns 0.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode() {
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        int versionCode = 0;
        try {
            packageManager = appContext.get().getPackageManager();
            packageInfo = packageManager.getPackageInfo(appContext.get().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getPackageName() {
        return appContext.get().getPackageName();
    }

    /**
     * meta-data 中的 kgappid
     */
    public static int getKgAppId() {
        return appInfo.metaData.getInt("kgappid");
    }

    /**
     * meta-data 中的 kgappkey
     */
    public static String getKgAppKey() {
        return appInfo.metaData.getString("kgappkey");
    }

    /**
     * getAppId, getAppIdString and getSecret read the kgappid and kgappkey meta-data; for example
     * an absent kgappid gives 0 and "0".
     */
    public static int getAppId() {
        return getKgAppId();
    }

    public static String getAppIdString() {
        return String.valueOf(getKgAppId());
    }

    public static String getSecret() {
        return getKgAppKey();
    }

    /**
     * Every alias from here down only forwards, so renaming a meta-data key means changing the
     * primary getter alone.
     */
    public static String getKey() {
        return getAppKey();
    }

    public static int getPlatform() {
        return getPlatformId();
    }

    public static String getChannel() {
        return getChannelId();
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static int getClientVersion() {
        return getVersionCode();
    }

    public static long getKgId() {
        return getUserId();
    }

    public static void setUid(long uid) {
        setUserId(uid);
    }

    public static void setUsername(String username) {
        setAccount(username);
    }

    public static String getWechatAppId() {
        return getWxAppId();
    }

    public static String getWechatAppSecret() {
        return getWxAppKey();
    }
}
