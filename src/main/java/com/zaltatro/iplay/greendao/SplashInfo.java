package com.zaltatro.iplay.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 开机广告 / 福利页 banner. startTime and endTime are epoch seconds; seconds is how long the
 * splash shows.
 */
@Entity
public class SplashInfo {

    @Id
    private Long bannerId;
    private String imgUrl;
    private String jumpInfo;
    private int seconds;
    private long startTime;
    private long endTime;

    @Generated
    public SplashInfo(Long bannerId, String imgUrl, String jumpInfo, int seconds, long startTime,
            long endTime) {
        this.bannerId = bannerId;
        this.imgUrl = imgUrl;
        this.jumpInfo = jumpInfo;
        this.seconds = seconds;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Generated
    public SplashInfo() {
    }

    /**
     * Reads the board items of CODE_904: bannerid, imgurl, jumpinfo (object or text), seconds,
     * starttime, endtime.
     */
    public static ArrayList<SplashInfo> fromJsonArray(JSONArray array) throws JSONException {
        ArrayList<SplashInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            list.add(new SplashInfo(obj.getLong("bannerid"), obj.optString("imgurl"),
                    obj.optString("jumpinfo"), obj.optInt("seconds"), obj.optLong("starttime"),
                    obj.optLong("endtime")));
        }
        return list;
    }

    public Long getBannerId() {
        return this.bannerId;
    }

    public void setBannerId(Long bannerId) {
        this.bannerId = bannerId;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpInfo() {
        return this.jumpInfo;
    }

    public void setJumpInfo(String jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public int getSeconds() {
        return this.seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
