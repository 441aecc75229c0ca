/*
 * Fetches a page of records through WzApi.fetchGoodsList using only the page and page size. It
 * then passes the DuoBaoPageResponse items and has-next flag to RecordCallback, or passes on the
 * error code and message. When the callback is null, the result is dropped.
 */
package com.zaltatro.iplay.wz.welfare.impl;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.DuoBaoPageResponse;
import com.zaltatro.iplay.wz.welfare.contract.RecordListContract;

public class RecordModelImpl implements RecordListContract.RecordLoader {
    @Override
    public void loadRecords(int page, int pageSize, final RecordListContract.RecordCallback callback) {
        // No token or last ID is sent, so paging depends on page and pageSize alone.
        WzApi.fetchGoodsList(page, pageSize, new ResponseHandler() {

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
