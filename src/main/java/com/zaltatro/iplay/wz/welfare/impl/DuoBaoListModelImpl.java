/*
 * Fetches one page of a user's DuoBao goods for a token through WzApi.fetchUserGoodsList and
 * passes it to ListCallback. The handler casts the response to DuoBaoPageResponse, then passes on
 * the items and the has-next flag, while errors pass through with their code and message. When the
 * callback is null, both outcomes are silently dropped.
 */
package com.zaltatro.iplay.wz.welfare.impl;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.DuoBaoPageResponse;
import com.zaltatro.iplay.wz.welfare.contract.DuoBaoListContract;

public class DuoBaoListModelImpl implements DuoBaoListContract.ListLoader {
    @Override
    public void loadList(String token, int page, int pageSize, int lastID, final DuoBaoListContract.ListCallback callback) {
        // The arguments go into the request unchanged, with no checks on page, size or lastID.
        WzApi.fetchUserGoodsList(token, page, pageSize, lastID, new ResponseHandler() {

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
