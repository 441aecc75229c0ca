/*
 * Reports the first uncaught exception as a stack-trace log, then passes the crash on to the
 * handler that was the default when this one was built. A flag in the crash_reported_setting
 * preferences is reset to false by the constructor, so reporting happens at most once per
 * construction even if several threads fail.
 */
package com.zaltatro.iplay.wz.util;

import android.content.Context;
import android.os.Process;

import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.stat.StatReporter;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

  private Context context;
  private Thread.UncaughtExceptionHandler defaultHandler;

  public CrashHandler(Context context) {
    this.context = context;
    setCrashReported(false);
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    // Reporting is skipped while LogUtils logging is on. Any failure while reporting is caught, so
    // the previous handler still runs.
    if (!LogUtils.isEnabled()) {
      if (ex != null) {
        try {
          if (!isCrashReported()) {
            // The flag is set before sending and written with commit, so it is on disk before the
            // process dies.
            setCrashReported(true);
            reportCrash(ex);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    defaultHandler.uncaughtException(thread, ex);
    Thread.setDefaultUncaughtExceptionHandler(null);
  }

  private void reportCrash(Throwable ex) {
    StatReporter.StatPackage pack = new StatReporter.StatPackage();
    pack.setActionId(9999);
    String crashReport = "";
    if (ex != null) {
      crashReport = getStackTraceString(ex);
    }
    pack.setLog(crashReport);
    StatReporter.sendError(pack);
  }

  public static String getStackTraceString(Throwable ex) {
    StringBuffer sb = new StringBuffer("");
    if (ex != null) {
      try {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The PID line is appended even when ex is null; the result is then only the newline and the
    // PID line.
    return sb.toString() + "\nPID=" + Process.myPid();
  }


  private void setCrashReported(boolean reported) {
    context.getSharedPreferences("crash_reported_setting", Context.MODE_PRIVATE).edit()
        .putBoolean("reported", reported).commit();
  }

  private boolean isCrashReported() {
    return context.getSharedPreferences("crash_reported_setting", Context.MODE_PRIVATE)
        .getBoolean("reported", false);
  }
}
