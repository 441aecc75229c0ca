/*
 * Parses a JSON array into a list of StrategyClassInfo entries kept in classList.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.game.entity.StrategyClassInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 攻略频道的列表数据
 */

public class StrategyClassResponse extends BaseResponse {
    private ArrayList<StrategyClassInfo> classList;

    public ArrayList<StrategyClassInfo> getClassList() {
        return classList;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // A payload that is not an array throws JSONException before classList is replaced.
        // Entries for which StrategyClassInfo.fromJson returns null are skipped, and an empty
        // array gives an empty list, never null.
        JSONArray arr = new JSONArray(data);
        ArrayList<StrategyClassInfo> list = new ArrayList<>();
        int len = arr.length();
        for (int i = 0; i < len; i++) {
            StrategyClassInfo info = StrategyClassInfo.fromJson(arr.optJSONObject(i));
            if (info != null) {
                list.add(info);
            }
        }
        classList = list;
    }
}
