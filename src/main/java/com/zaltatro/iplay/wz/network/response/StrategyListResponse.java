/*
 * Builds a StrategyNewsPage from the data object, copying the paging numbers and converting the
 * "list" array into StrategyNewsInfo entries. A new page object is created on each parse and
 * replaces any earlier one.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;
import com.zaltatro.iplay.wz.search.model.StrategyNewsPage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略列表响应
 */

public class StrategyListResponse extends BaseResponse {

    private StrategyNewsPage strategyList;

    public StrategyNewsPage getStrategyList() {
        return strategyList;
    }

    public void setStrategyList(StrategyNewsPage strategyListResult) {
        this.strategyList = strategyListResult;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject dataObject = new JSONObject(data);

        StrategyNewsPage result = new StrategyNewsPage();
        // Each paging field falls back to 0 when missing, and hasnext is stored as the raw int.
        result.setTotal(dataObject.optInt("total"));
        result.setPage(dataObject.optInt("page"));
        result.setPageSize(dataObject.optInt("pagesize"));
        result.setHasNext(dataObject.optInt("hasnext"));

        JSONArray jsonArray = dataObject.optJSONArray("list");
        // Entries are added exactly as StrategyNewsInfo.fromJson returns them, with no null check,
        // so the list size always equals the array length. A missing or non-array "list" leaves
        // the list empty rather than null.
        ArrayList<StrategyNewsInfo> infos = new ArrayList<>();
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject infoJson = jsonArray.optJSONObject(i);
                StrategyNewsInfo info = StrategyNewsInfo.fromJson(infoJson);
                infos.add(info);
            }
        }
        result.setList(infos);
        setStrategyList(result);
    }
}
