/*
 * Parses a page of strategy news into StrategyNewsInfo entries and a next-page flag, and caches
 * the raw first-page array in DiskCache. The cache key comes from the first parsed entry: its
 * parent id when that is non-zero, otherwise its category id, turned into a decimal string in
 * either case.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.ApiException;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.cache.DiskCache;
import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略新闻列表的response
 */

public class StrategyNewsListResponse extends BaseResponse {

    private boolean hasNext;// 是否还有数据
    private ArrayList<StrategyNewsInfo> newsList;//列表

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public ArrayList<StrategyNewsInfo> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<StrategyNewsInfo> newsList) {
        this.newsList = newsList;
    }

    @Override
    public void handleResponse(String data, String rsaKey) throws JSONException, ApiException {
        super.handleResponse(data, rsaKey);
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject dataObj = new JSONObject(data);
        // Only 1 means another page exists.
        setHasNext(dataObj.optInt("hasnext") == 1);
        int pageIndex = dataObj.optInt("page");
        JSONArray dataArray = dataObj.optJSONArray("list");
        // When "list" is missing, not an array or empty, newsList keeps whatever it held before
        // and nothing is cached.
        if (dataArray != null && dataArray.length() > 0) {
            int len = dataArray.length();
            ArrayList<StrategyNewsInfo> list = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                StrategyNewsInfo info = StrategyNewsInfo.fromJson(dataArray.optJSONObject(i));
                if (info != null) {
                    list.add(info);
                }
            }
            setNewsList(list);
            // Only page 1 is cached, and only when at least one entry survived the null filter.
            // For example, a first entry with parent id 0 and category id 12 is stored under "12".
            if (pageIndex == 1 && list != null && list.size() > 0) {
                int parentid = list.get(0).getParentId();
                if (parentid != 0) {
                    // The stored value is the whole raw array, including entries that were
                    // filtered out of newsList.
                    DiskCache.put(String.valueOf(parentid), dataArray.toString().trim());
                } else {
                    int catid = list.get(0).getCateId();
                    DiskCache.put(String.valueOf(catid), dataArray.toString().trim());
                }
            }
        }
    }
}
