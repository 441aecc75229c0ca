/*
 * Groups two response handlers under one dispatcher. registerHandlers creates a
 * DuoBaoDetailResponse and a JoinListResponse and files them in the map under ErrorCodes.CODE_5007
 * and CODE_5008. The getters return null until registerHandlers has run, and afterwards return the
 * same instances held in the map.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.ResponseDispatcher;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.account.ErrorCodes;

import java.util.HashMap;

public class DuoBaoResponses extends ResponseDispatcher {

    private DuoBaoDetailResponse duoBaoDetail;
    private JoinListResponse duoBaoList;

    public DuoBaoDetailResponse getDuoBaoDetail() {
        return duoBaoDetail;
    }

    public JoinListResponse getDuoBaoList() {
        return duoBaoList;
    }

    @Override
    protected void registerHandlers(HashMap<Integer, BaseResponse> responseMap) {
        duoBaoDetail = new DuoBaoDetailResponse();
        duoBaoList = new JoinListResponse();
        responseMap.put(ErrorCodes.CODE_5007, duoBaoDetail);
        responseMap.put(ErrorCodes.CODE_5008, duoBaoList);
    }
}
