/*
 * Holds one transaction row for a period: period and user ids, a nickname, a time string and a
 * value string. fromJson fills it from a server JSON object. These rows reach the lottery result
 * view through WinnerContract, and only the nickname, time and value have getters.
 */
package com.zaltatro.iplay.wz.welfare.entity;

import org.json.JSONObject;

public class TransRecordInfo {
    private int periodId;
    private int kugouId;
    private String userNickname;
    /**
     * Kept as the raw string from addtime, while JoinRecordInfo parses the same key as a long, so
     * this time is shown in whatever form the server sends.
     */
    private String buyTime;
    /**
     * Filled from the JSON key totime, not from a key named after the field.
     */
    private String transValue;

    public void setPeriodId(int periodId) {
        this.periodId = periodId;
    }

    public void setKugouId(int kugouId) {
        this.kugouId = kugouId;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getTransValue() {
        return transValue;
    }

    public void setTransValue(String transValue) {
        this.transValue = transValue;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    /**
     * Returns null for a null input; otherwise each field is read with an opt getter, so a missing
     * key never throws.
     */
    public static TransRecordInfo fromJson(JSONObject json) {
        if (json != null) {
            TransRecordInfo jsonInfo = new TransRecordInfo();

            jsonInfo.setPeriodId(json.optInt("periodid"));
            jsonInfo.setKugouId(json.optInt("kugouid"));
            jsonInfo.setBuyTime(json.optString("addtime"));
            jsonInfo.setTransValue(json.optString("totime"));
            jsonInfo.setUserNickname(json.optString("username"));

            return jsonInfo;
        } else {
            return null;
        }
    }
}
