/*
 * Loads the welfare screen's banners and message list, first from the disk cache and then from the
 * network, and also fetches the unread message state. loadBanner calls loadCachedBanner
 * synchronously, so the callback can get cached lists at once, and then requests fresh data whose
 * result is posted to the UI thread. The callback can therefore fire twice for one call.
 * loadMsgState passes the parsed state straight to its callback. Here the cache keys
 * welfare_banner and welfare_msg_list are only read, and they are removed when they fail to parse.
 */
package com.zaltatro.iplay.wz.welfare.impl;

import android.text.TextUtils;

import com.zaltatro.game.framework.network.ResponseCallback;
import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.UiTask;
import com.zaltatro.iplay.greendao.SplashInfo;
import com.zaltatro.iplay.wz.cache.DiskCache;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.MsgStateResponse;
import com.zaltatro.iplay.wz.network.response.WelfareResponses;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.welfare.contract.BannerContract;
import com.zaltatro.iplay.wz.welfare.entity.MessageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BannerModelImpl implements BannerContract.BannerLoader {

    @Override
    public void loadBanner(final BannerContract.BannerDataCallback bannerCallBack) {

        // 加入缓存机制
        loadCachedBanner(bannerCallBack);
        // Blocks the calling thread for 50 ms after the cached delivery and before the network
        // request. An interrupt is only printed.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        WzApi.fetchBoardMessages(new ResponseCallback<WelfareResponses>() {
            @Override
            public void onSuccess(final WelfareResponses response) {
                if (bannerCallBack != null) {
                    UiHandler.runOnUiThread(new UiTask.UiTaskCallback() {
                        @Override
                        public void run() {
                            bannerCallBack.onBannerData(response.getBannerResponse().getItems(), response.getWelfareResponse().getWelfareList());
                        }
                    });
                }
            }

            @Override
            public void onFailure(int networkCode) {
            }
        });
    }

    @Override
    public void loadMsgState(final BannerContract.BannerMsgCallback callBack) {
        WzApi.fetchUnreadCounts(new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse baseResponse) {
                onSuccess((MsgStateResponse) baseResponse);
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
            }

            protected void onSuccess(MsgStateResponse response) {
                if (callBack != null) {
                    callBack.onMsgState(response.getMsgState());
                }
            }
        });

    }

    private void loadCachedBanner(final BannerContract.BannerDataCallback bannerCallBack) {
        // The two cache entries are parsed separately, so a corrupt banner entry does not stop the
        // message list from loading.
        String advs = DiskCache.get("welfare_banner");
        String msgs = DiskCache.get("welfare_msg_list");
        ArrayList<SplashInfo> advList = null;
        ArrayList<MessageInfo> msgList = null;

        try {
            if (!TextUtils.isEmpty(advs)) {
                advList = SplashInfo.fromJsonArray(new JSONArray(advs));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            // A cache entry that fails to parse is deleted, so later loads do not try it again.
            DiskCache.remove("welfare_banner");
        }
        try {
            if (!TextUtils.isEmpty(msgs)) {
                msgList = MessageInfo.parseList(new JSONArray(msgs));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            DiskCache.remove("welfare_msg_list");
        }

        // The callback fires when at least one list parsed, and the other list may then be null.
        // When both entries are absent or broken, nothing is delivered.
        if (!(advList == null && msgList == null)) {
            if (bannerCallBack != null) {
                bannerCallBack.onBannerData(advList, msgList);
            }
        }
    }
}
