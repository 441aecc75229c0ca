/*
 * Holds an account's numeric id, username and token, read from the flat keys userid, username and
 * token of a JSON object, and passed between components as a Parcelable. The Parcel constructor
 * reads username, then token, then userId, the same order writeToParcel writes them, so the two
 * must change together.
 */
package com.zaltatro.game.openid.plugins.kugou;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/*
 * 账号Id信息：用户id、用户名和token
 */
public class ID implements Parcelable {
    private long userId;
    private String username;
    private String token;

    protected ID(Parcel in) {
        username = in.readString();
        token = in.readString();
        userId = in.readLong();
    }

    public ID() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.token);
        dest.writeLong(this.userId);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String userToken) {
        this.token = userToken;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userid) {
        this.userId = userid;
    }

    public static final Creator<ID> CREATOR = new Creator<ID>() {
        @Override
        public ID createFromParcel(Parcel in) {
            return new ID(in);
        }

        @Override
        public ID[] newArray(int size) {
            return new ID[size];
        }
    };

    /**
     * Returns null only for null input. Absent keys give 0 for userid and empty strings for
     * username and token. For example, {"userid":12,"token":"t"} gives id 12, an empty username
     * and token t.
     */
    public static ID fromJson(JSONObject jsonObject) {
        ID ID = null;

        if (jsonObject != null) {
            ID = new ID();
            ID.setUserId(jsonObject.optLong("userid"));
            ID.setUsername(jsonObject.optString("username"));
            ID.setToken(jsonObject.optString("token"));
        }
        return ID;
    }
}
