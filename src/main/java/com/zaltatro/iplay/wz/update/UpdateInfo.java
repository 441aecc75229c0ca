/*
 * Describes one available app update and builds it from a JSON object. It holds the download url,
 * the expected file digest, the size, the version name and code, the description text and whether
 * the update is forced. needUpdate only records whether an update object was present: parse sets
 * it true for any non-null object and false for null, without comparing versions. Fields are
 * package-private, so classes in this package such as UpdateDownloadPresenter read forceUpdate
 * directly.
 */
package com.zaltatro.iplay.wz.update;

import org.json.JSONObject;

public class UpdateInfo {

    String url;
    int versionCode;
    String versionName;
    String updateDesc;
    /**
     * True only when the JSON "isforce" value is exactly 1.
     */
    boolean forceUpdate;
    long fileSize;
    /**
     * Compared case-insensitively with the downloaded file's digest in UpdateDownloadPresenter.
     */
    String fileMd5;
    boolean needUpdate;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode){this.versionCode=versionCode;}

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMD5) {
        this.fileMd5 = fileMD5;
    }

    public static UpdateInfo parse(JSONObject jObject) {
        UpdateInfo appUpdateInfo = new UpdateInfo();
        if (jObject != null) {
            appUpdateInfo.setUrl(jObject.optString("url"));
            appUpdateInfo.setFileMd5(jObject.optString("filehash"));
            // Any other value, such as 2 or a missing key (optInt's 0), makes the update optional.
            appUpdateInfo.setForceUpdate(jObject.optInt("isforce") == 1);
            appUpdateInfo.setFileSize(jObject.optLong("filesize"));
            appUpdateInfo.setUpdateDesc(jObject.optString("content"));
            appUpdateInfo.setVersionName(jObject.optString("versionname"));
            appUpdateInfo.setVersionCode(jObject.optInt("versioncode"));
            // The object's presence alone marks an update as needed, even if its fields are
            // missing or empty.
            appUpdateInfo.setNeedUpdate(true);
        } else {
            // A null object still yields an instance, with every other field at its default and
            // needUpdate false.
            appUpdateInfo.setNeedUpdate(false);
        }
        return appUpdateInfo;
    }

}
