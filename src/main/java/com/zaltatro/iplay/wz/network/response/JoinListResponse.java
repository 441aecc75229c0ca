/*
 * Parses a participation list reply into a hasNext flag and a list built by
 * JoinInfo.fromJsonArray.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.welfare.entity.JoinInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参与列表返回
 */
public class JoinListResponse extends BaseResponse {
    private ArrayList<JoinInfo> joinList;
    private boolean hasNext;

    public ArrayList<JoinInfo> getJoinList() {
        return joinList;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    @Override
    protected void parseData(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        // Only exactly 1 counts as true. A missing key or any other value gives false.
        hasNext = jsonObject.optInt("hasnext") == 1;
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        // The array may be null when "list" is absent, and it is passed to fromJsonArray as is.
        joinList = JoinInfo.fromJsonArray(jsonArray);
    }
}
