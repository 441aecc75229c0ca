/*
 * Groups stateless helpers for the keyboard, device and carrier information, time and count
 * formatting, and the query string the app adds to its request URLs. getMncCode builds on
 * getSimOperator, getNetworkTypeCode builds on NetworkUtils.getNetworkType, and appendCommonParams
 * builds on getCommonQueryParams.
 */
package com.zaltatro.iplay.wz.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.game.framework.util.AppInfo;
import com.zaltatro.game.framework.util.info.RuntimeInfo;
import com.zaltatro.game.framework.util.info.DeviceInfo;
import com.zaltatro.game.framework.util2.UrlEncoder;
import com.zaltatro.iplay.wz.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommonUtils {

  public static void hideKeyboard(Activity activity) {
    InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // With no focused view there is no window token to hide the keyboard from, so nothing is done.
    if (activity.getCurrentFocus() != null) {
      manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * 获取本应用版本号
   *
   * @param context 上下文
   */
  public static String getVersionName(Context context) {
    String pkName = context.getPackageName();
    String versionName = "";
    try {
      versionName = context.getPackageManager()
          .getPackageInfo(pkName, 0).versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionName;
  }

  /**
   * 获取本机运营商代码
   *
   * @param context 上下文
   * @return 1：中国移动 2：中国联通 3：中国电信
   */
  public static String getMncCode(Context context) {
    // Any operator code other than those listed gives 4. This includes the empty string returned
    // when the SIM is not ready.
    String mnc = "4";
    String state = getSimOperator(context);
    if (state.equals("46000") || state.equals("46002") || state.equals("46007")) {
      mnc = "1";
    } else if (state.equals("46001")) {
      mnc = "2";
    } else if (state.equals("46003")) {
      mnc = "3";
    } else {
      mnc = "4";
    }
    return mnc;
  }

  /**
   * 获取Sim卡运营商名称 <br/>
   * 中国联通 GSM 46001 <br/>
   * 中国电信 CDMA 46003 <br/>
   * 中国移动 GSM 46000 46002 46007
   */
  public static String getSimOperator(Context context) {
    String providersName = "";
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
    int simState = telephonyManager.getSimState();
    // Only SIM_STATE_READY reads the operator; every other state returns the empty string.
    switch (simState) {
      case TelephonyManager.SIM_STATE_READY:
        providersName = telephonyManager.getSimOperator();
        if (providersName == null) {
          providersName = "";
        }
        break;
    }
    return providersName;
  }

  public static String getOsVersion() {
    String version = Build.VERSION.RELEASE;
    if (!TextUtils.isEmpty(version)) {
      // Drops every character that is not a letter, digit, underscore, space or dot, so 8.1.0-beta
      // becomes 8.1.0beta. An empty or null release gives the empty string.
      version = version.replaceAll("[^A-Za-z_0-9 .]", "");
    }
    return TextUtils.isEmpty(version) ? "" : version;
  }

  public static int[] getScreenSize(Context context) {
    DisplayMetrics dm = new DisplayMetrics();
    int screenWidth;
    int screenHeight;
    // Metrics come from the application context's resources. The array holds the width first, then
    // the height, in pixels.
    dm = context.getApplicationContext().getResources().getDisplayMetrics();
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
    return new int[]{screenWidth, screenHeight};
  }

  public static String formatTime(String formatStr, long timestamp) {
    // The pattern is applied in the default locale and time zone.
    SimpleDateFormat format = new SimpleDateFormat(formatStr);
    return format.format(timestamp);
  }

  public static int getNetworkTypeCode(Context context) {
    String netType = NetworkUtils.getNetworkType(context);
    // Maps the type string to a number: wifi 1, 2G 2, 3G 3, 4G 4, 5G 5, and anything else, such as
    // unknown, 9.
    return "wifi".equals(netType) ? 1
        : "2G".equals(netType) ? 2
            : "3G".equals(netType) ? 3 : "4G".equals(netType) ? 4 : "5G".equals(netType) ? 5 : 9;
  }

  /**
   * Same day gives "HH:mm", same year gives time_format1, otherwise time_format2. Both
   * comparisons use the default-locale calendar.
   */
  public static String getDisplayTimePattern(Context context, long time) {
    // Returns a pattern to pass to formatTime, not formatted text.
    return formatTime("yyyy-MM-dd", time).equalsIgnoreCase(formatTime("yyyy-MM-dd", System.currentTimeMillis()))
        ? "HH:mm" : formatTime("yyyy", time).equalsIgnoreCase(formatTime("yyyy", System.currentTimeMillis()))
        ? context.getResources().getString(R.string.time_format1)
        : context.getResources().getString(R.string.time_format2);
  }

  public static String formatCount(int num) {
    StringBuffer sb = new StringBuffer();
    String s;
    // Counts of 10000 and up are shown in units of ten thousand with at most one decimal, cut
    // rather than rounded. 12345 gives first 1, left 2345 and second 2, so 1.2W; 10999 leaves 999,
    // so only 1W. Smaller counts, negatives included, are printed as they are.
    if (num >= 10000) {
      int first = num / 10000;
      sb.append(first);
      int left = num - (first * 10000);
      if (left >= 1000) {
        int second = left / 1000;
        if (second > 0) {
          sb.append(".").append(second);
        }
      }
      sb.append("W");
      s = sb.toString();
    } else {
      s = String.valueOf(num);
    }
    return s;
  }

  public static boolean isTopActivity(Context context, String packageName) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Index 0 of getRunningTasks is the task currently in front. Since API 21 the list holds only
    // this app's own tasks, so it is empty when the app has none.
    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
    if (tasks == null || tasks.isEmpty()) {
      return false;
    }
    ComponentName cn = tasks.get(0).topActivity;
    String currentPackageName = cn.getPackageName();
    // True only when the front task's top activity belongs to packageName. An empty package name
    // on that activity never matches.
    if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(packageName)) {
      return true;
    }
    return false;
  }

  public static String getCommonQueryParams() {
    StringBuffer headBuffer = new StringBuffer();
    // Every pair ends with &, and trim removes only whitespace, so the result keeps its trailing
    // &. The time is in seconds, and only sysversion, model, imei, uuid and mac are URL-encoded.
    headBuffer.append("appid=" + AppInfo.getAppId() + "&");
    headBuffer.append("platform=" + AppInfo.getPlatform() + "&");
    headBuffer.append("channel=" + AppInfo.getChannel() + "&");
    headBuffer.append("gameid=" + AppInfo.getGameId() + "&");
    headBuffer.append("version=" + AppInfo.getVersion() + "&");
    headBuffer.append("versioncode=" + AppInfo.getVersionCode() + "&");
    headBuffer.append("time=" + (System.currentTimeMillis() / 1000) + "&");
    headBuffer.append("spid=" + RuntimeInfo.getSpid() + "&");
    headBuffer.append("sysversion=" + UrlEncoder.encode(DeviceInfo.getSysVersion()) + "&");
    headBuffer.append("resolution=" + DeviceInfo.getResolution() + "&");
    headBuffer.append("nettype=" + RuntimeInfo.getNetType() + "&");
    headBuffer.append("model=" + UrlEncoder.encode(DeviceInfo.getModel()) + "&");
    headBuffer.append("imei=" + UrlEncoder.encode(DeviceInfo.getImei()) + "&");
    headBuffer.append("uuid=" + UrlEncoder.encode(DeviceInfo.getUuid()) + "&");
    headBuffer.append("mac=" + UrlEncoder.encode(DeviceInfo.getMac()) + "&");
    headBuffer.append("userid=" + AppInfo.getUserId() + "&");
    return headBuffer.toString().trim();
  }

  public static String appendCommonParams(String baseUrl, int positionid) {
    String commonParams = CommonUtils.getCommonQueryParams() + "&"
        + "positionid=" + positionid;
    StringBuffer sb = new StringBuffer();
    if (!TextUtils.isEmpty(baseUrl)) {
      sb.append(baseUrl);
      if (baseUrl.contains("?")) {
        if (!baseUrl.endsWith("?") && !baseUrl.endsWith("&")) {
          sb.append("&");
        }
        sb.append(commonParams);
      } else {
        sb.append("?").append(commonParams);
      }
    }
    return sb.toString().trim();
  }
}
