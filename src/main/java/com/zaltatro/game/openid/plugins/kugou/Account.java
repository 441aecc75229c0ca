/*
 * Holds a user's profile and login identity read from a JSON reply, and carries it between Android
 * components as a Parcelable. fromJson fills every field from flat keys of one object, including
 * the nested ID, which is read from that same object. It also keeps the full JSON text, so
 * toString returns it unchanged. The Parcel constructor and writeToParcel must read and write
 * fields in the same order, so a new field means changing both together. Username, token and uid
 * are delegated to the ID.
 */
package com.zaltatro.game.openid.plugins.kugou;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 账户实体
 */
public class Account implements Parcelable {
    private String loginEmail;          //登录邮箱
    private String securityEmail;       //安全邮箱
    private String city;                //城市
    private String signature;           //签名
    private int fansNum;                //粉丝数
    private String headUrl;             //头像
    private String province;            //省
    private String memo;                //备注
    private int followNum;              //关注
    private int sex;                    //性别
    private String nickname;            //昵称
    /**
     * Set by fromJson or setId. getUsername, getToken, clearToken and getUid all dereference it,
     * so it must be set before any of them is called.
     */
    private ID userInfoId;               //账号Id信息
    private String birthday;            //出生日期
    private String cookie;           //cookie字符串
    /**
     * The exact JSON text this Account was built from. toString returns it and it is carried
     * through parcels. It stays null for an Account made with the no-arg constructor.
     */
    private String rawJson;
    private int typeCode;               //登录类型code

    /**
     * Reads fields in exactly the order writeToParcel writes them: the ID first, then the strings
     * and ints as listed there, ending with typeCode. A mismatch shifts every later value.
     */
    protected Account(Parcel in) {
        userInfoId = in.readParcelable(ID.class.getClassLoader());
        nickname = in.readString();
        headUrl = in.readString();
        sex = in.readInt();
        province = in.readString();
        city = in.readString();
        memo = in.readString();
        signature = in.readString();
        birthday = in.readString();
        securityEmail = in.readString();
        loginEmail = in.readString();
        followNum = in.readInt();
        fansNum = in.readInt();
        cookie = in.readString();
        rawJson = in.readString();
        typeCode = in.readInt();
    }

    public Account() {

    }

    public String getCookie() {
        return cookie;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFansNum(int fans_num) {
        this.fansNum = fans_num;
    }

    public void setFollowNum(int follow_num) {
        this.followNum = follow_num;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headurl) {
        this.headUrl = headurl;
    }

    public String getLoginEmail() {
        return loginEmail;
    }

    public void setLoginEmail(String login_email) {
        this.loginEmail = login_email;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSecurityEmail(String security_email) {
        this.securityEmail = security_email;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setId(ID userid) {
        this.userInfoId = userid;
    }

    public String getUsername() {
        return userInfoId.getUsername();
    }

    public String getToken() {
        return userInfoId.getToken();
    }

    public void clearToken() {
        // Blanks the token inside the ID rather than nulling it, so getToken afterwards returns an
        // empty string.
        userInfoId.setToken("");
    }

    public long getUid() {
        return userInfoId.getUserId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ID goes first as a nested parcelable. Parcel records its class name, and the reading
        // constructor resolves that name with ID's class loader.
        dest.writeParcelable(userInfoId, flags);
        dest.writeString(this.nickname);
        dest.writeString(this.headUrl);
        dest.writeInt(this.sex);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.memo);
        dest.writeString(this.signature);
        dest.writeString(this.birthday);
        dest.writeString(this.securityEmail);
        dest.writeString(this.loginEmail);
        dest.writeInt(this.followNum);
        dest.writeInt(this.fansNum);
        dest.writeString(this.cookie);
        dest.writeString(this.rawJson);
        dest.writeInt(this.typeCode);
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    /**
     * Returns null only for null input. Missing string keys become empty strings through
     * optString, and missing ints become 0. For example, {"userid":5,"nickname":"a"} yields uid 5,
     * nickname a, sex 0 and an empty city.
     */
    public static Account fromJson(JSONObject jsonObject) {
        Account loginInfo = null;

        if (jsonObject != null) {
            loginInfo = new Account();
            loginInfo.rawJson = jsonObject.toString();
            // The id, username and token come from the same flat object, not from a nested one.
            loginInfo.setId(ID.fromJson(jsonObject));

            loginInfo.setNickname(jsonObject.optString("nickname"));
            loginInfo.setHeadUrl(jsonObject.optString("headurl"));
            loginInfo.setSex(jsonObject.optInt("sex"));
            loginInfo.setProvince(jsonObject.optString("province"));
            loginInfo.setCity(jsonObject.optString("city"));
            loginInfo.setMemo(jsonObject.optString("memo"));
            loginInfo.setSignature(jsonObject.optString("signature"));
            loginInfo.setBirthday(jsonObject.optString("birthday"));
            loginInfo.setSecurityEmail(jsonObject.optString("security_email"));
            loginInfo.setLoginEmail(jsonObject.optString("login_email"));

            loginInfo.setFollowNum(jsonObject.optInt("follow_num"));
            loginInfo.setFansNum(jsonObject.optInt("fans_num"));
            loginInfo.setCookie(jsonObject.optString("cookie"));
            // The login type is read from the fromtype key.
            loginInfo.setTypeCode(jsonObject.optInt("fromtype"));
        }
        return loginInfo;
    }

    @Override
    public String toString() {
        return rawJson;
    }
}
