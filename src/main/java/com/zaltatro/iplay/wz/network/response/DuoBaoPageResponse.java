/*
 * Parses one page of DuoBaoInfo entries from the "list" array, together with a flag saying whether
 * another page follows.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夺宝列表返回
 */

public class DuoBaoPageResponse extends BaseResponse {

    private boolean hasNext;
    private ArrayList<DuoBaoInfo> duoBaoItems;

    public boolean isHasNext() {
        return hasNext;
    }

    public ArrayList<DuoBaoInfo> getDuoBaoItems() {
        return duoBaoItems;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject dataObj = new JSONObject(data);
        // Only the value 1 counts as true; 0, any other number or a missing key gives false.
        hasNext = dataObj.optInt("hasnext") == 1;
        // optJSONArray returns null when "list" is absent or not an array, and that null is passed
        // straight to DuoBaoInfo.fromJsonArray.
        JSONArray array = dataObj.optJSONArray("list");
        duoBaoItems = DuoBaoInfo.fromJsonArray(array);
    }
}
