/*
 * Fetches a page of a goods item's history through WzApi.fetchGoodsHistory and passes it to
 * HistoryCallback. The handler casts the base response to DuoBaoPageResponse and passes on its
 * items and has-next flag, or forwards the error code and message. When the callback is null, the
 * result is dropped.
 */
package com.zaltatro.iplay.wz.welfare.impl;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.DuoBaoPageResponse;
import com.zaltatro.iplay.wz.welfare.contract.HistoryListContract;

public class HistoryModelImpl implements HistoryListContract.HistoryLoader {
    @Override
    public void loadHistory(int goodsID, int page, int pageSize, int laseid, final HistoryListContract.HistoryCallback callback) {
        // goodsID, page, pageSize and laseid are all forwarded unchanged.
        WzApi.fetchGoodsHistory(goodsID, page, pageSize, laseid, new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse baseResponse) {
                onSuccess((DuoBaoPageResponse)baseResponse);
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
}
