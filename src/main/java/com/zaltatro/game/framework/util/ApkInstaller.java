/*
 * Opens the system package installer for an APK path and returns true once startActivity has been
 * called. Newer platforms get a FileProvider content URI with read and write grants; older ones
 * get a plain file URI.
 */
package com.zaltatro.game.framework.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

public class ApkInstaller {

    public static boolean installApk(Context context, String newAppFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        boolean result = false;
        File file = new File(newAppFile);
        // A missing, directory or zero-length path returns false without starting anything.
        if (file != null && file.exists() && file.isFile() && file.length() > 0) {
            // Greater than M means API 24 and above, which takes the content URI path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri apkUri =
                        FileProvider.getUriForFile(context, "com.zaltatro.iplay.wz.provider", file);
                // The query runs before data and type are set, so it lists the handlers of a bare
                // ACTION_VIEW intent, and each of those packages receives the URI grant.
                List<ResolveInfo> resInfoList =
                        context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
                            .FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.parse("file://" + newAppFile), "application/vnd.android" +
                        ".package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // True only means the activity launch was requested, not that installation finished.
            result = true;
        }
        return result;
    }
}
