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

    private WeakReference<Application> appContext;
    private ApplicationInfo appInfo;
    private String account = "";
    private long userId = 0L;

    /**
     * Package-private, so instances are made inside this package.
     */
    AppInfo(final Application appContext) {
        this.appContext = new WeakReference<>(appContext);
        try {
            // If the lookup fails, appInfo stays null, and every meta-data getter below needs it.
            appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(final String account) {
        this.account = account;
    }

    public String getAppKey() {
        // Bundle.getString returns null when the manifest value was parsed as a number, so these
        // keys need non-numeric values.
        return appInfo.metaData.getString("appkey");
    }

    public String getWxAppKey() {
        return appInfo.metaData.getString("wxAppKey");
    }

    public String getWxAppId() {
        return appInfo.metaData.getString("wxAppID");
    }

    public String getQqAppId() {
        // Reads an int, so the manifest value must be numeric; a missing key gives "0".
        return String.valueOf(appInfo.metaData.getInt("qqAppID"));
    }

    public void setUserId(final long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public int getPlatformId() {
        // Missing keys fall back to the given defaults; getInt also returns the default for
        // non-int values.
        return appInfo.metaData.getInt("platformid", 1);
    }

    public String getChannelId() {
        return String.valueOf(appInfo.metaData.getInt("channelid", 1));
    }

    public int getGameId() {
        return appInfo.metaData.getInt("gameid", 11897);
    }

    public String getVersionName() {
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        // Returns an empty string if the package lookup fails.
        String versionName = "";
        try {
            packageManager = appContext.get().getPackageManager();
            packageInfo = packageManager.getPackageInfo(appContext.get().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public int getVersionCode() {
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        // Returns 0 if the package lookup fails.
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

    public String getPackageName() {
        return appContext.get().getPackageName();
    }

    /**
     * meta-data 中的 kgappid
     */
    public int getKgAppId() {
        // Missing key gives 0.
        return appInfo.metaData.getInt("kgappid");
    }

    /**
     * meta-data 中的 kgappkey
     */
    public String getKgAppKey() {
        return appInfo.metaData.getString("kgappkey");
    }
}
