/*
 * Parses a paged discussion reply into a total count, the raw "hasnext" value and a list of
 * DiscussInfo entries built by parseDiscussList.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.discuss.DiscussInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */

public class DiscussListResponse extends BaseResponse {

    private int total;
    private int hasNext;
    private ArrayList<DiscussInfo> discussList;

    public int getHasNext() {
        return hasNext;
    }

    public ArrayList<DiscussInfo> getDiscussList() {
        return discussList;
    }

    /**
     * Returns null when the array is absent; otherwise returns a list pre-sized to the array
     * length. Entries for which DiscussInfo.fromJson returns null are skipped, so the list can be
     * shorter than the array.
     */
    private ArrayList<DiscussInfo> parseDiscussList(JSONArray jsonArray) {
        ArrayList<DiscussInfo> list = null;
        if (jsonArray != null) {
            list = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                DiscussInfo info = DiscussInfo.fromJson(jsonArray.optJSONObject(i));
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject root = new JSONObject(data);
        total = root.optInt("total");
        // Kept as the raw int rather than a boolean; optInt yields 0 when the key is missing.
        hasNext = root.optInt("hasnext");
        discussList = parseDiscussList(root.optJSONArray("list"));
    }
}
