/*
 * Dispatches a home-config reply to three sub-parsers registered under their codes, and caches the
 * raw reply on disk when its first result succeeds. handleResponse lets the parent dispatch first,
 * then checks the first array element's res.code and stores content under "home_configs" when it
 * equals 1. handleSecureResponse does the same dispatch without caching. The getters return the
 * parsers created in registerHandlers, which are null until that method runs.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.ApiException;
import com.zaltatro.game.framework.network.response.ResponseDispatcher;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.cache.DiskCache;
import com.zaltatro.iplay.wz.account.ErrorCodes;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeConfigResponse extends ResponseDispatcher {


    private StrategyClassResponse homeConfigParser;
    private EntranceListResponse bannerParser;
    private GameResponse matchParser;

    @Override
    public void handleResponse(String content, String jsonStr) throws JSONException, ApiException {
        // Errors from the parent's dispatch propagate before any caching, so a reply that fails to
        // dispatch is never cached.
        super.handleResponse(content, jsonStr);
        // Any failure in the cache step, such as a non-array body or a missing "res" object, is
        // caught and printed, so caching never fails a reply that has already been handled.
        try {
            JSONArray resArray = new JSONArray(content);
            JSONObject obj0 = resArray.optJSONObject(0);
            JSONObject objRes = obj0.optJSONObject("res");
            int code = objRes.optInt("code");
            // Only the first element's code decides. Later elements are not checked before the
            // whole content is cached.
            if (code == 1) {
                DiskCache.put("home_configs", content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same dispatch as handleResponse but skips the disk cache.
     */
    public void handleSecureResponse(String content, String jsonStr) throws JSONException, ApiException {
        super.handleResponse(content, jsonStr);
    }

    @Override
    protected void registerHandlers(HashMap<Integer, BaseResponse> handlers) {

        homeConfigParser = new StrategyClassResponse();
        handlers.put(ErrorCodes.CODE_2002, homeConfigParser);

        bannerParser = new EntranceListResponse();
        handlers.put(ErrorCodes.CODE_903, bannerParser);

        matchParser = new GameResponse();
        handlers.put(ErrorCodes.CODE_906, matchParser);

    }


    public StrategyClassResponse getHomeConfigParser() {
        return homeConfigParser;
    }

    public EntranceListResponse getBannerParser() {
        return bannerParser;
    }

    public GameResponse getMatchParser() {
        return matchParser;
    }

}
