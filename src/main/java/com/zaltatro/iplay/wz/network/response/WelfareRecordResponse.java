/*
 * Parses the data object into total and result strings and a list of TransRecordInfo entries taken
 * from "list".
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.welfare.entity.TransRecordInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换记录
 */

public class WelfareRecordResponse extends BaseResponse {

    private String total;
    private String result;
    private ArrayList<TransRecordInfo> list;

    public String getTotal() {
        return total;
    }

    public String getResult() {
        return result;
    }

    public ArrayList<TransRecordInfo> getList() {
        return list;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject dataObj = new JSONObject(data);
        // Both are read with optString, so a numeric total arrives as its string form and a
        // missing key gives "".
        total = dataObj.optString("total");
        result = dataObj.optString("result");

        JSONArray array = dataObj.optJSONArray("list");
        // A missing or non-array "list" leaves list unchanged (null on a new object) rather than
        // setting it empty. Entries for which TransRecordInfo.fromJson returns null are skipped.
        if (array != null) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                TransRecordInfo info = TransRecordInfo.fromJson(array.optJSONObject(i));
                if (info == null) {
                    continue;
                }
                list.add(info);
            }
        }
    }
}
