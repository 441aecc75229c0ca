/*
 * Parses a JSON array of banner entries into SplashInfo items and mirrors the raw array in
 * DiskCache under a configurable key. parseData stores the array only when it is non-empty. After
 * the base handling returns, handleResponse removes the cached entry if items is still null or
 * empty, so the cache follows the latest reply. Both cache steps need setCacheKey first; with no
 * key, nothing is stored or removed.
 */
package com.zaltatro.iplay.wz.network.response;

import android.text.TextUtils;

import com.zaltatro.game.framework.network.ApiException;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.greendao.SplashInfo;
import com.zaltatro.iplay.wz.cache.DiskCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 带缓存的banner的response
 */

public class CachedBannerResponse extends BaseResponse {

    private String cacheKey = null;
    ArrayList<SplashInfo> items;

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public ArrayList<SplashInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<SplashInfo> items) {
        this.items = items;
    }

    @Override
    public void handleResponse(String data, String rsaKey) throws JSONException, ApiException {
        super.handleResponse(data, rsaKey);
        if (!TextUtils.isEmpty(cacheKey) && (items == null || items.isEmpty())) {
            DiskCache.remove(cacheKey);
        }
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray dataArray = new JSONArray(data);
        setItems(SplashInfo.fromJsonArray(dataArray));
        // An empty array "[]" is not stored here, which leaves the removal of stale data to
        // handleResponse.
        if (!TextUtils.isEmpty(cacheKey) && dataArray.length() > 0) {
            DiskCache.put(cacheKey, data);
        }
    }
}
