/*
 * Fetches a period's result through WzApi.fetchPeriodInfo and passes it to WinnerCallback. The
 * handler casts the response to WelfareRecordResponse and passes on three of its parts, or
 * forwards the error code and message. A null callback drops either outcome.
 */
package com.zaltatro.iplay.wz.welfare.impl;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.WelfareRecordResponse;
import com.zaltatro.iplay.wz.welfare.contract.WinnerContract;

public class WinnerModelImpl implements WinnerContract.WinnerLoader {
    @Override
    public void loadWinner(int periodID, final WinnerContract.WinnerCallback callback) {
        WzApi.fetchPeriodInfo(periodID, new ResponseHandler() {

            @Override
            protected void onSuccessData(BaseResponse baseResponse) {
                onSuccess((WelfareRecordResponse) baseResponse);
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            protected void onSuccess(WelfareRecordResponse response) {
                if (callback != null) {
                    // The third argument, the response's list, becomes numAList, and the callback
                    // receives it unchanged.
                    callback.onLoaded(response.getTotal(), response.getResult(), response.getList());
                }
            }
        });
    }
}
