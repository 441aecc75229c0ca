/*
 * Static front for the device getters. Each call forwards to the Storage object that
 * GlobalServices.storage holds at the time of the call, so the results follow whatever that field
 * refers to.
 */
package com.zaltatro.game.framework.util.info;

import com.zaltatro.game.framework.util.GlobalServices;

/**
 * Static access to the device values that GlobalServices.storage reads.
 */
public class DeviceInfo {

    public static String getSysVersion() {
        return GlobalServices.storage.getSysVersion();
    }

    public static String getResolution() {
        return GlobalServices.storage.getResolution();
    }

    public static String getModel() {
        return GlobalServices.storage.getModel();
    }

    public static String getImei() {
        return GlobalServices.storage.getImei();
    }

    public static String getUuid() {
        return GlobalServices.storage.getUuid();
    }

    public static String getMac() {
        return GlobalServices.storage.getMac();
    }
}
