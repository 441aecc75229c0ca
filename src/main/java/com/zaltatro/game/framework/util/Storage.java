/*
 * Reads device details: OS release, model, screen size, IMEI, Wi-Fi MAC and an id derived from
 * them. Each getter reads from the system on every call, and nothing is cached. The IMEI and MAC
 * getters turn both a missing value and a SecurityException into an empty string, so callers
 * always get a string from them.
 */
package com.zaltatro.game.framework.util;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备信息：分辨率、机型、IMEI、UUID、MAC
 */
public class Storage {

    private final Application app;

    public Storage(Application app) {
        this.app = app;
    }

    public String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Width and height in pixels, as "720x1280".
     */
    public String getResolution() {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Empty when the phone permission is missing or the device has no IMEI.
     */
    public String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission; without it the call throws the
            // SecurityException caught below.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getMac() {
        try {
            WifiManager wm = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Stable per device: built from the Android id and the IMEI.
     */
    public String getUuid() {
        // Prefixing with "" turns a null Android id into the text "null", so hashCode can still be
        // called on it.
        String androidId = "" + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The Android id's hash, sign-extended from int, fills the high 64 bits, and the IMEI's
        // hash, masked to an unsigned value, fills the low bits. Two devices give the same id only
        // when both hashes match.
        return new UUID(androidId.hashCode(), getImei().hashCode() & 0xffffffffL).toString();
    }

    /**
     * Machine id: the UUID without dashes.
     */
    public String getMid() {
        return getUuid().replace("-", "");
    }
}
