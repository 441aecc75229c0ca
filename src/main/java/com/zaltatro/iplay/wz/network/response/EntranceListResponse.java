/*
 * Parses a JSON array into a list of EntranceInfo entries.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.game.entity.EntranceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 入口列表
 */

public class EntranceListResponse extends BaseResponse {

    private ArrayList<EntranceInfo> entrances;

    public ArrayList<EntranceInfo> getEntrances() {
        return entrances;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // The payload must be a JSON array, or JSONException is thrown before entrances changes.
        // Entries for which EntranceInfo.fromJson returns null are dropped, and an empty array
        // yields an empty list rather than null.
        JSONArray arr = new JSONArray(data);
        ArrayList<EntranceInfo> list = new ArrayList<>();
        int len = arr.length();
        for (int i = 0; i < len; i++) {
            EntranceInfo info = EntranceInfo.fromJson(arr.optJSONObject(i));
            if (info != null) {
                list.add(info);
            }
        }
        entrances = list;
    }
}
