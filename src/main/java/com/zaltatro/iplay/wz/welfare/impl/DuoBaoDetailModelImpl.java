/*
 * Fetches a DuoBao period's joiner list and detail from WzApi and hands them to the detail
 * callbacks. loadJoinList branches on the page number. Page 1 makes one combined request and
 * reports the detail plus the list on the UI thread, while later pages request only the joiners
 * and report a null info. loadInfo fetches the detail alone, and every path checks the callback
 * for null before using it.
 */
package com.zaltatro.iplay.wz.welfare.impl;

import com.zaltatro.game.framework.network.ResponseCallback;
import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.UiTask;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.DuoBaoDetailResponse;
import com.zaltatro.iplay.wz.network.response.DuoBaoResponses;
import com.zaltatro.iplay.wz.network.response.JoinListResponse;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.welfare.contract.DuoBaoDetailContract;

public class DuoBaoDetailModelImpl implements DuoBaoDetailContract.DetailLoader {
    @Override
    public void loadJoinList(int periodID, int goodsID, int page, int pageSize, final DuoBaoDetailContract.DetailCallback callback) {
        // The first page is fetched together with the item detail
        if (page == 1) {
            WzApi.fetchDuoBaoRecords(periodID, goodsID, page, pageSize, new ResponseCallback<DuoBaoResponses>() {
                @Override
                public void onSuccess(final DuoBaoResponses response) {
                    if (callback != null) {
                        UiHandler.runOnUiThread(new UiTask.UiTaskCallback() {
                            @Override
                            public void run() {
                                DuoBaoDetailResponse duoBaoInfoResp = response.getDuoBaoDetail();
                                // A response without detail info counts as a failure and reports
                                // the detail part's code and message instead of the list. For
                                // example, a detail part with no info yields onError(code,
                                // message), and the joiner list is thrown away.
                                if (duoBaoInfoResp.getDuoBaoInfo() != null) {
                                    callback.onDetailLoaded(duoBaoInfoResp.getDuoBaoInfo(),
                                            response.getDuoBaoList().getJoinList(), response.getDuoBaoList().isHasNext());
                                } else {
                                    callback.onError(response.getDuoBaoDetail().getCode(), response.getDuoBaoDetail().getMessage());
                                }
                            }
                        });

                    }
                }

                @Override
                public void onFailure(final int networkCode) {
                    if (callback != null) {
                        UiHandler.runOnUiThread(new UiTask.UiTaskCallback() {
                            @Override
                            public void run() {
                                callback.onError(networkCode, "net work connect fail");
                            }
                        });
                    }
                }
            });
        } else {
            // Pages after the first skip the detail fetch, so onDetailLoaded receives a null info.
            // Unlike page 1, these results are not posted through UiHandler.
            WzApi.fetchDuoBaoJoiners(periodID, goodsID, page, pageSize, new ResponseHandler() {
                @Override
                protected void onSuccessData(BaseResponse baseResponse) {
                    onSuccess((JoinListResponse) baseResponse);
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg);
                    }
                }

                // This typed handler is reached through the cast in onSuccessData. It passes the
                // list and the has-next flag through unchanged.
                protected void onSuccess(JoinListResponse response) {
                    if (callback != null) {
                        callback.onDetailLoaded(null, response.getJoinList(), response.isHasNext());
                    }
                }
            });
        }
    }

    @Override
    public void loadInfo(int periodID, int goodsID, final DuoBaoDetailContract.InfoCallback callback) {
        WzApi.fetchDuoBaoDetail(periodID, goodsID, new ResponseHandler() {

            @Override
            protected void onSuccessData(BaseResponse baseResponse) {
                onSuccess((DuoBaoDetailResponse) baseResponse);
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {

            }

            protected void onSuccess(DuoBaoDetailResponse response) {
                if (callback != null) {
                    // The info is passed on exactly as returned and may be null, since it is not
                    // checked here.
                    callback.onInfoLoaded(response.getDuoBaoInfo());
                }
            }
        });
    }
}
