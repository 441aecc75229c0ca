/*
 * Parses a JSON array into a list of its non-empty string values.
 */
package com.zaltatro.iplay.wz.network.response;

import android.text.TextUtils;

import com.zaltatro.game.framework.network.response.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 返回的字符串列表
 */

public class StringListResponse extends BaseResponse {
    private ArrayList<String> names;

    public ArrayList<String> getNames() {
        return names;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        // An empty array leaves names untouched (null on a new object) instead of setting an empty
        // list. Elements whose optString value is empty are skipped, so a non-empty array can
        // still produce an empty list.
        if (array.length() > 0) {
            names = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String temp = array.optString(i);
                if (TextUtils.isEmpty(temp)) {
                    continue;
                }
                names.add(temp);
            }
        }
    }
}
