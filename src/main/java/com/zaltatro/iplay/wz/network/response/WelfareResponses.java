/*
 * Registers two handlers in the dispatcher map: a CachedBannerResponse using the "welfare_banner"
 * cache key under ErrorCodes.CODE_904, and a WelfareListResponse under CODE_905. The getters
 * return these same instances, or null until registerHandlers has run.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.ResponseDispatcher;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.account.ErrorCodes;

import java.util.HashMap;

/**
 * 福利界面的返回list
 */

public class WelfareResponses extends ResponseDispatcher {

    private CachedBannerResponse bannerResponse;
    private WelfareListResponse welfareResponse;

    public CachedBannerResponse getBannerResponse() {
        return bannerResponse;
    }

    public WelfareListResponse getWelfareResponse() {
        return welfareResponse;
    }

    @Override
    protected void registerHandlers(HashMap<Integer, BaseResponse> responseMap) {
        bannerResponse = new CachedBannerResponse();
        // The key must be set before any reply is parsed, because CachedBannerResponse only stores
        // or removes cached data when a key is present.
        bannerResponse.setCacheKey("welfare_banner");
        welfareResponse = new WelfareListResponse();
        responseMap.put(ErrorCodes.CODE_904, bannerResponse);
        responseMap.put(ErrorCodes.CODE_905, welfareResponse);
    }
}
