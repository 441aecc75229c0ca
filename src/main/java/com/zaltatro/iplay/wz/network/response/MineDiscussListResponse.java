/*
 * Parses one page of FavoriteInfo entries and a next-page flag from the data object.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.mine.entity.FavoriteInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MineDiscussListResponse extends BaseResponse {

    private boolean hasNext;
    private ArrayList<FavoriteInfo> mineList;

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public ArrayList<FavoriteInfo> getMineList() {
        return mineList;
    }

    public void setMineList(ArrayList<FavoriteInfo> mineList) {
        this.mineList = mineList;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject dataObj = new JSONObject(data);
        // hasNext is true only for a value of 1; a missing key or any other number gives false.
        setHasNext(dataObj.optInt("hasnext") == 1);
        // getJSONArray, unlike optJSONArray, throws JSONException when "list" is missing or not an
        // array. By then hasNext has already been set from this reply.
        setMineList(FavoriteInfo.parseList(dataObj.getJSONArray("list")));
    }
}
