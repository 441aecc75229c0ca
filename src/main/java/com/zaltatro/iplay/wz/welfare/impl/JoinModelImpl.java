/*
 * Serves the join screen with two WzApi requests: a page of DuoBao items after a given last ID,
 * and one period's status by period and goods ID. Each request's ResponseHandler casts the base
 * response to its typed form and forwards it to the matching callback. List errors reach
 * JoinListCallback, but status errors are dropped, so JoinInfoCallback fires only on success.
 */
package com.zaltatro.iplay.wz.welfare.impl;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.DuoBaoDetailResponse;
import com.zaltatro.iplay.wz.network.response.DuoBaoPageResponse;
import com.zaltatro.iplay.wz.welfare.contract.DuoBaoJoinContract;

public class JoinModelImpl implements DuoBaoJoinContract.JoinLoader {
    @Override
    public void loadJoinList(int page, int pageSize, int lastID, final DuoBaoJoinContract.JoinListCallback callback) {
        WzApi.fetchGoodsListAfterId(page, pageSize, lastID, new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse baseResponse) {
                // The cast expects fetchGoodsListAfterId to produce a DuoBaoPageResponse, and any
                // other type throws ClassCastException.
                onSuccess((DuoBaoPageResponse) baseResponse);
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            protected void onSuccess(DuoBaoPageResponse response) {
                if (callback != null) {
                    callback.onListLoaded(response.getDuoBaoItems(), response.isHasNext());
                }
            }
        });
    }

    @Override
    public void loadJoinInfo(int periodID, int goodsID, final DuoBaoJoinContract.JoinInfoCallback callback) {
        WzApi.fetchDuoBaoStatus(periodID, goodsID, new ResponseHandler() {

            @Override
            protected void onSuccessData(BaseResponse baseResponse) {
                onSuccess((DuoBaoDetailResponse) baseResponse);
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
            }

            protected void onSuccess(DuoBaoDetailResponse response) {
                if (callback != null) {
                    // The info comes from fetchDuoBaoStatus but has the same DuoBaoDetailResponse
                    // shape as the detail fetch.
                    callback.onInfoLoaded(response.getDuoBaoInfo());
                }
            }
        });
    }
}
