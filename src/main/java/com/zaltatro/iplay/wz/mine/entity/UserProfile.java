/*
 * Holds a user's profile as parsed from one server JSON object, with getters and setters for
 * reading and updating it. parse maps each JSON key onto a field and turns counts and flags that
 * arrive as strings into numbers and booleans. A field keeps its default when its key is absent.
 * isFollowing derives the follow relation from followState.
 */
package com.zaltatro.iplay.wz.mine.entity;

import android.text.TextUtils;

import java.math.BigDecimal;

import org.json.JSONObject;

public class UserProfile {
    private long userId;
    private String nickName;
    private String headUrl;
    private String receiveUrl;
    private int sex;
    private int followNum;
    private int fansNum;
    private int followState; // great 0即关注
    private String province;
    private String city;
    private String memo;
    private String signature;
    private String birthday;
    /**
     * parse does not fill this field or fromType; only their setters assign them.
     */
    private String token;
    private String securityEmail;
    private String loginEmail;
    private String phone;
    private int fromType;
    private String userName;
    /**
     * Set by parse from the "pwdupdate" flag.
     */
    private boolean canSetPsw;
    /**
     * Starts at 0 and stays 0 when the server sends no "wandou" value, because parse sets it only
     * for non-empty text.
     */
    private int wandouNum = 0;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    /**
     * Any positive state counts as following. For example, isfollow 2 gives true, while 0 or a
     * negative value gives false.
     */
    public boolean isFollowing() {
        return followState > 0;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSecurityEmail(String securityEmail) {
        this.securityEmail = securityEmail;
    }

    public void setLoginEmail(String loginEmail) {
        this.loginEmail = loginEmail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public boolean isCanSetPsw() {
        return canSetPsw;
    }

    public void setCanSetPsw(boolean canSetPsw) {
        this.canSetPsw = canSetPsw;
    }

    public int getWandouNum() {
        return wandouNum;
    }

    public void setWandouNum(int wandouNum) {
        this.wandouNum = wandouNum;
    }

    public String getReceiveUrl() {
        return receiveUrl;
    }

    public void setReceiveUrl(String receiveUrl) {
        this.receiveUrl = receiveUrl;
    }

    /**
     * Returns null for a null root. Plain string and int fields use optString and optInt, so
     * missing keys give empty strings and 0. isfollow goes straight into followState.
     */
    public static UserProfile parse(JSONObject root) {
        UserProfile userProfile = null;
        if (root != null) {
            userProfile = new UserProfile();
            userProfile.setSex(root.optInt("sex"));
            userProfile.setFollowState(root.optInt("isfollow"));
            userProfile.setNickName(root.optString("nickname"));
            userProfile.setHeadUrl(root.optString("headurl"));
            userProfile.setProvince(root.optString("province"));
            userProfile.setCity(root.optString("city"));
            userProfile.setMemo(root.optString("memo"));
            userProfile.setSignature(root.optString("signature"));
            userProfile.setBirthday(root.optString("birthday"));
            userProfile.setSecurityEmail(root.optString("security_email"));
            userProfile.setLoginEmail(root.optString("login_email"));
            // Counts arrive as text. An empty or missing value becomes 0; otherwise the text must
            // be a plain integer, so "15" gives 15.
            String temp = root.optString("follow_num");
            userProfile.setFollowNum(TextUtils.isEmpty(temp) ? 0 : Integer.parseInt(temp));
            temp = root.optString("fans_num");
            userProfile.setFansNum(TextUtils.isEmpty(temp) ? 0 : Integer.parseInt(temp));
            userProfile.setPhone(root.optString("login_mobile"));

            // userid is read with optLong into the long field.
            userProfile.setUserId(root.optLong("userid"));
            userProfile.setUserName(root.optString("username"));
            // canSetPsw is true only when pwdupdate parses to exactly 1. A missing value gives
            // false without any parsing, and "0" or "2" also give false.
            temp = root.optString("pwdupdate");
            userProfile.setCanSetPsw(!TextUtils.isEmpty(temp) && (Integer.parseInt(temp) == 1));
            // wandou can carry a fraction, so it is parsed as a BigDecimal and cut to an int by
            // intValue, which drops the fractional part toward zero. "12.9" gives 12 and "-3.5"
            // gives -3. A missing value leaves the default of 0.
            temp = root.optString("wandou");
            if (!TextUtils.isEmpty(temp)) {
                BigDecimal bigDecimal = new BigDecimal(temp);
                userProfile.setWandouNum(bigDecimal.intValue());
            }
            userProfile.setReceiveUrl(root.optString("receive_url"));
        }
        return userProfile;
    }
}
