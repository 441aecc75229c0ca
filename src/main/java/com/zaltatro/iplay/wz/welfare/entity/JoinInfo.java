/*
 * Holds one participant of a period: user id, code, join count and time, province, city, ip and a
 * nested UserProfile. fromJson fills it from a server JSON object with org.json opt getters.
 * fromJsonArray builds a list by calling fromJson for each element. As a Parcelable it is nested
 * inside DuoBaoInfo; writeToParcel and CREATOR.createFromParcel must keep the same field order.
 */
package com.zaltatro.iplay.wz.welfare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.iplay.wz.mine.entity.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinInfo implements Parcelable {
    private int kugouId;
    private String prizeCode;
    private UserProfile userInfo;

    private String province;
    private String city;
    private String ip;

    private int joinNum;
    private long joinTime;

    public UserProfile getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserProfile user) {
        this.userInfo = user;
    }

    public String getLocation() {
        return province + city + " IP:" + ip;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setKugouId(int kugouId) {
        this.kugouId = kugouId;
    }

    public String getPrizeCode() {
        return prizeCode;
    }

    public void setPrizeCode(String prizeCode) {
        this.prizeCode = prizeCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * A null input returns null, which lets DuoBaoInfo pass the result of
     * optJSONObject("win_info") directly.
     */
    public static JoinInfo fromJson(JSONObject json) {
        if (json != null) {
            JoinInfo jsonInfo = new JoinInfo();
            jsonInfo.setKugouId(json.optInt("kugouid"));
            jsonInfo.setPrizeCode(json.optString("code"));

            jsonInfo.setJoinNum(json.optInt("join_num"));
            // The join time is read from the key addtime as a long.
            jsonInfo.setJoinTime(json.optLong("addtime"));

            jsonInfo.setProvince(json.optString("province"));
            jsonInfo.setCity(json.optString("city"));
            jsonInfo.setIp(json.optString("ip"));

            jsonInfo.setUserInfo(UserProfile.parse(json.optJSONObject("userinfo")));

            return jsonInfo;
        } else {
            return null;
        }
    }

    /**
     * A null array returns null, but an empty array returns an empty list, unlike
     * DuoBaoInfo.fromJsonArray, which returns null for both cases.
     */
    public static ArrayList<JoinInfo> fromJsonArray(JSONArray array) {
        if (array != null) {
            ArrayList<JoinInfo> joinInfoArrayList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Non-object elements give null here and are left out, so the list can be shorter
                // than the array.
                JoinInfo jsonInfo = JoinInfo.fromJson(array.optJSONObject(i));
                if (jsonInfo != null) {
                    joinInfoArrayList.add(jsonInfo);
                }
            }
            return joinInfoArrayList;
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is int, string, string, string, string, int, long; createFromParcel reads the same
        // sequence.
        dest.writeInt(kugouId);
        dest.writeString(prizeCode);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(ip);
        dest.writeInt(joinNum);
        dest.writeLong(joinTime);
    }

    public static final Creator<JoinInfo> CREATOR = new Creator<JoinInfo>() {
        @Override
        public JoinInfo createFromParcel(Parcel in) {
            // Assigns the fields directly in the same order as writeToParcel; any new field needs
            // a matching write at the same position.
            JoinInfo jsonInfo = new JoinInfo();
            jsonInfo.kugouId = (in.readInt());
            jsonInfo.prizeCode = (in.readString());

            jsonInfo.province = (in.readString());
            jsonInfo.city = (in.readString());
            jsonInfo.ip = (in.readString());

            jsonInfo.joinNum = (in.readInt());
            jsonInfo.joinTime = (in.readLong());
            return jsonInfo;
        }

        @Override
        public JoinInfo[] newArray(int size) {
            return new JoinInfo[size];
        }
    };
}
