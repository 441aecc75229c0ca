/*
 * Holds one join record of a period: record and period ids, join count, purchase time and the
 * province, city and ip of the join. fromJson builds it from a server JSON object. It is neither
 * Parcelable nor backed by a list parser here, and it exposes province, city and ip only through
 * setters.
 */
package com.zaltatro.iplay.wz.welfare.entity;

import org.json.JSONObject;

public class JoinRecordInfo {
    private int recordId;
    private int periodId;

    private String province;
    private String city;
    private String ip;

    private int joinNum;
    /**
     * Filled from the JSON key addtime and read as a long.
     */
    private long buyTime;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getPeriodId() {
        return periodId;
    }

    public void setPeriodId(int periodId) {
        this.periodId = periodId;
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

    public long getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(long buyTime) {
        this.buyTime = buyTime;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    /**
     * Returns null for a null input; otherwise every field is set, with missing numeric keys
     * becoming 0 through optInt and optLong.
     */
    public static JoinRecordInfo fromJson(JSONObject json) {
        if (json != null) {
            JoinRecordInfo joinRecordInfo = new JoinRecordInfo();
            joinRecordInfo.setRecordId(json.optInt("recordid"));
            joinRecordInfo.setPeriodId(json.optInt("periodid"));

            joinRecordInfo.setBuyTime(json.optLong("addtime"));
            // The count comes from join_num, the same key that JoinInfo and DuoBaoInfo use for
            // their join counts.
            joinRecordInfo.setJoinNum(json.optInt("join_num"));

            joinRecordInfo.setProvince(json.optString("province"));
            joinRecordInfo.setCity(json.optString("city"));
            joinRecordInfo.setIp(json.optString("ip"));

            return joinRecordInfo;
        } else {
            return null;
        }
    }
}
