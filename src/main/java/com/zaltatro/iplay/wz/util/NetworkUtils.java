/*
 * Classifies the active connection as wifi, 2G, 3G, 4G or unknown, and treats unknown as having no
 * network.
 */
package com.zaltatro.iplay.wz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
  public static boolean isNetworkAvailable(Context context) {
    // Among the values getNetworkType returns, only unknown itself is a suffix of unknown. So this
    // is false exactly when the type is unknown.
    return !("unknown".endsWith(getNetworkType(context)));
  }

  public static String getNetworkType(Context context) {
    if (context == null) {
      return "unknown";
    }

    ConnectivityManager connManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connManager == null) {
      return "unknown";
    }

    NetworkInfo activeNetInfo = null;
    // A SecurityException, such as when the network state permission is missing, is logged and
    // treated as no connection.
    try {
      activeNetInfo = connManager.getActiveNetworkInfo();
    } catch (SecurityException e) {
      e.printStackTrace();
    }
    // No active network, or one that is not available, gives unknown.
    if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
      return "unknown";
    }

    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
      return "wifi";
    }

    // Any active network other than wifi falls through to the telephony network type.
    TelephonyManager tm = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);

    switch (tm.getNetworkType()) {
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_IDEN:
        return "2G";
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
        return "3G";
      case TelephonyManager.NETWORK_TYPE_LTE:
        return "4G";
      default:
        // For other radio types, a mobile connection that is connected or connecting, with subtype
        // TD-SCDMA, WCDMA or CDMA2000 in any letter case, counts as 3G. Everything else ends as
        // unknown.
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
          NetworkInfo.State state = networkInfo.getState();
          String strSubTypeName = networkInfo.getSubtypeName();
          if (state != null
              && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
            if ("TD-SCDMA".equalsIgnoreCase(strSubTypeName) || "WCDMA".equalsIgnoreCase(strSubTypeName)
                || "CDMA2000".equalsIgnoreCase(strSubTypeName)) {
              return "3G";
            }
          }
        }
    }

    return "unknown";
  }
}
