/*
 * Parses a participation-record reply into a hasNext flag and a list of JoinRecordInfo.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.welfare.entity.JoinRecordInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareListResponse2 extends BaseResponse {

    private ArrayList<JoinRecordInfo> welfareList;
    private boolean hasNext;

    public boolean isHasNext() {
        return hasNext;
    }

    public ArrayList<JoinRecordInfo> getWelfareList() {
        return welfareList;
    }

    @Override
    protected void parseData(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        // Only exactly 1 counts as true. A missing key gives false.
        hasNext = jsonObject.optInt("hasnext") == 1;
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        // Without "list", welfareList is not assigned, and it stays null on a new object.
        if (jsonArray != null) {
            welfareList = new ArrayList<>();
            int lenght = jsonArray.length();
            for (int i = 0; i < lenght; i++) {
                JoinRecordInfo msgInfo = JoinRecordInfo.fromJson(jsonArray.optJSONObject(i));
                // Entries that JoinRecordInfo.fromJson returns as null, including those it gets
                // for non-object entries, are skipped.
                if (msgInfo != null) {
                    welfareList.add(msgInfo);
                }
            }
        }
    }
}
