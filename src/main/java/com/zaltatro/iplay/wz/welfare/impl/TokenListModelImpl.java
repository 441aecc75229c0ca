/*
 * Fetches a page of a period's participant records through WzApi.fetchPeriodParticipants and
 * passes them to TokenListCallback. The handler casts the response to WelfareListResponse2, whose
 * welfare list supplies the JoinRecordInfo items along with the has-next flag. Errors pass through
 * with their code and message, and a null callback drops both outcomes.
 */
package com.zaltatro.iplay.wz.welfare.impl;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.WelfareListResponse2;
import com.zaltatro.iplay.wz.welfare.contract.TokenListContract;

public class TokenListModelImpl implements TokenListContract.TokenListLoader {
    @Override
    public void loadTokenList(int periodID, String token, int page, int pageSize, int lastID, final TokenListContract.TokenListCallback callback) {
        WzApi.fetchPeriodParticipants(periodID, token, page, pageSize, lastID, new ResponseHandler() {

            @Override
            protected void onSuccessData(BaseResponse baseResponse) {
                onSuccess((WelfareListResponse2) baseResponse);
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            protected void onSuccess(WelfareListResponse2 response) {
                if (callback != null) {
                    // Here getWelfareList returns the JoinRecordInfo list that the callback
                    // expects.
                    callback.onListLoaded(response.getWelfareList(), response.isHasNext());
                }
            }
        });
    }
}
