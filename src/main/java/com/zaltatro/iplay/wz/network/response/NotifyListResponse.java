/*
 * Parses a notification list reply into the raw "hasnext" integer and a list of NotifyItem built
 * by NotifyItem.parse.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.message.model.NotifyItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyListResponse extends BaseResponse {

    private ArrayList<NotifyItem> notifyList;
    private int hasNext;

    public ArrayList<NotifyItem> getNotifyList() {
        return notifyList;
    }

    public int getHasNext() {
        return hasNext;
    }

    @Override
    protected void parseData(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        hasNext = jsonObject.optInt("hasnext");
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        // When "list" is absent, notifyList is not assigned and keeps its previous value, which is
        // null on a new object.
        if(jsonArray != null ){
            ArrayList<NotifyItem> list = new ArrayList<>();
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                NotifyItem notify = NotifyItem.parse(jsonArray.optJSONObject(i));
                // Entries that NotifyItem.parse returns as null are dropped, so the list can be
                // shorter than the array.
                if(notify != null){
                    list.add(notify);
                }
            }
            notifyList = list;
        }
    }


}
