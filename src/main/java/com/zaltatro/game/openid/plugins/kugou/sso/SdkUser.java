/*
 * Plain holder for a user's account fields, a login token with the app id it belongs to, and
 * status flags. Every String field starts as an empty string. Only openId, userName, token and
 * tokenAppId can be read from outside, and only the token pair can be changed after construction.
 */
package com.zaltatro.game.openid.plugins.kugou.sso;

public class SdkUser {
    private String openId = "";
    private String userName = "";
    private int userType;
    private String nickName = "";
    private String password = "";
    private String avatarUrl = "";
    private String city = "";
    private String province = "";
    private String country = "";
    private String gender = "";
    private String birthday = "";
    private String email = "";
    private String mobile = "";
    private String address = "";
    private String realName = "";
    private String idCard = "";
    private int status = 0;
    private String extra = "";

    private String token = "";
    private long tokenAppId; // appid the token belongs to

    private boolean autoLogin = false;
    private boolean rememberMe = false;

    private int errorCode = -1;
    private boolean verified = false;
    private boolean bound = false;
    private boolean expired = false;
    private boolean valid = true;

    public SdkUser() {
    }

    /**
     * Sets only the four given fields; every other field keeps its initial value, such as
     * errorCode -1 and valid true.
     */
    public SdkUser(String openId, String userName, String password, int userType) {
        this.openId = openId;
        this.userName = userName;
        this.password = password;
        this.userType = userType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTokenAppId() {
        return tokenAppId;
    }

    /**
     * tokenAppId is a long and stays 0 until this is called.
     */
    public void setTokenAppId(long tokenAppId) {
        this.tokenAppId = tokenAppId;
    }

    @Override
    public String toString() {
        return super.toString();
    }


}
