/*
 * Models one entry of a follow list, parsed from server JSON. parseList maps each array element
 * through parse. parse takes the follow record's own ids and time from the top level, and the
 * followed user's profile fields from the nested "userinfo" object.
 */
package com.zaltatro.iplay.wz.mine.entity;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowUserInfo {

    private int followId;
    private int kugouId;
    private int addTime;
    private String nickName;
    private String headUrl;
    private int fansNum;
    private long userId;
    /**
     * The follow flag as an int; it is 0 when the server leaves it out or sends it empty.
     */
    private int isFollow;
    private int gender;

    public int getFollowId() {
        return followId;
    }

    public void setFollowId(int followId) {
        this.followId = followId;
    }

    public int getKugouId() {
        return kugouId;
    }

    public void setKugouId(int kugouId) {
        this.kugouId = kugouId;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsFollow() {
        return isFollow;
    }

    /**
     * 1 is male, as elsewhere in the app.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * A null array gives null. Otherwise the result holds one entry for each element that is a
     * JSON object; other elements are dropped, and an empty array gives an empty list.
     */
    public static ArrayList<FollowUserInfo> parseList(JSONArray array) {

        ArrayList<FollowUserInfo> followUserInfoList = null;
        FollowUserInfo tempFollowUserInfo = null;
        if (array != null) {
            followUserInfoList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                tempFollowUserInfo = parse(array.optJSONObject(i));
                if (tempFollowUserInfo != null) {
                    followUserInfoList.add(tempFollowUserInfo);
                }
            }
        }

        return followUserInfoList;
    }

    /**
     * Returns null for a null root. Absent numeric keys read as 0 and absent strings as empty.
     * addtime is kept as the raw int the server sends, with no unit conversion.
     */
    public static FollowUserInfo parse(JSONObject root) {
        FollowUserInfo tempFollowUserInfo = null;
        if (root != null) {
            tempFollowUserInfo = new FollowUserInfo();
            tempFollowUserInfo.setFollowId(root.optInt("followid"));
            tempFollowUserInfo.setKugouId(root.optInt("kugouid"));
            tempFollowUserInfo.setAddTime(root.optInt("addtime"));
            // Name, avatar, gender, user id and follow flag are read from the nested "userinfo"
            // object.
            JSONObject jsonStrategy = root.optJSONObject("userinfo");
            tempFollowUserInfo.setNickName(jsonStrategy.optString("nickname"));
            tempFollowUserInfo.setHeadUrl(jsonStrategy.optString("headurl"));
            tempFollowUserInfo.setGender(jsonStrategy.optInt("sex"));
            tempFollowUserInfo.setUserId(jsonStrategy.optLong("userid"));
            // isfollow is read as text so that a missing key, which optString turns into an empty
            // string, maps to 0. Any other value must be a plain integer for parseInt, so "1"
            // gives 1.
            String f = jsonStrategy.optString("isfollow");
            tempFollowUserInfo.setIsFollow(TextUtils.isEmpty(f) ? 0 : Integer.parseInt(f));
        }
        return tempFollowUserInfo;
    }
}
