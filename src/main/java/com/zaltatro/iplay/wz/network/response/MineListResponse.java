/*
 * Parses one page of FollowUserInfo entries and a next-page flag from the data object.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.mine.entity.FollowUserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MineListResponse extends BaseResponse {

    private boolean hasNext;
    private ArrayList<FollowUserInfo> mineList;

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public ArrayList<FollowUserInfo> getMineList() {
        return mineList;
    }

    public void setMineList(ArrayList<FollowUserInfo> mineList) {
        this.mineList = mineList;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject dataObj = new JSONObject(data);
        // Only 1 marks a further page; a missing key or any other number means none.
        setHasNext(dataObj.optInt("hasnext") == 1);
        // getJSONArray throws JSONException if "list" is missing or not an array, so a reply
        // without a list fails even though hasNext was already assigned.
        setMineList(FollowUserInfo.parseList(dataObj.getJSONArray("list")));
    }
}
