/*
 * Parses a JSON array into MessageInfo entries. When the array is non-empty, it also writes the
 * raw payload to DiskCache under the fixed key "welfare_msg_list".
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.cache.DiskCache;
import com.zaltatro.iplay.wz.welfare.entity.MessageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 福利消息列表信息响应
 */

public class WelfareListResponse extends BaseResponse {

    private ArrayList<MessageInfo> welfareList;

    public ArrayList<MessageInfo> getWelfareList() {
        return welfareList;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray jsonArray = new JSONArray(data);
        welfareList = MessageInfo.parseList(new JSONArray(data));
        // An empty array still replaces welfareList but does not touch the copy already in the
        // cache.
        if (jsonArray.length() > 0) {
            DiskCache.put("welfare_msg_list", data);
        }
    }
}
