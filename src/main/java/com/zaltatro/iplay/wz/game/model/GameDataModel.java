/*
 * Loads the strategy home screen data (entrances, category list and game info) for a
 * StrategyLoadCallback, and fetches unread message state for a MsgStateCallback. loadStrategy runs
 * on a TaskExecutor task. A non-empty cached config under "home_configs" is parsed by parseCache
 * and delivered with fromCache true. WzApi.fetchGameConfigs then delivers the fresh config with
 * fromCache false, so one call can reach onLoadSuccess twice. Both paths read the same three
 * parsers of a HomeConfigResponse, so callers get data of the same shape either way.
 */
package com.zaltatro.iplay.wz.game.model;

import android.text.TextUtils;

import com.zaltatro.game.framework.network.ResponseCallback;
import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.iplay.wz.cache.DiskCache;
import com.zaltatro.iplay.wz.game.entity.EntranceInfo;
import com.zaltatro.iplay.wz.game.entity.GameInfo;
import com.zaltatro.iplay.wz.game.entity.StrategyClassInfo;
import com.zaltatro.iplay.wz.game.strategy.StrategyContract.MsgStateCallback;
import com.zaltatro.iplay.wz.game.strategy.StrategyContract.StrategyLoadCallback;
import com.zaltatro.iplay.wz.game.strategy.StrategyContract.StrategyPresenter;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.HomeConfigResponse;
import com.zaltatro.iplay.wz.network.response.MsgStateResponse;
import com.zaltatro.iplay.wz.util.TaskExecutor;

import java.util.ArrayList;

public class GameDataModel implements StrategyPresenter {

    @Override
    public void loadStrategy(final StrategyLoadCallback callBack) {
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // Deliver the cached config first, then refresh it from the network
                String cache = DiskCache.get("home_configs");
                if (!TextUtils.isEmpty(cache)) {
                    // Any exception from parsing, or from the callback that parseCache invokes, is
                    // caught here. The cache entry is then deleted so later loads stop reading it,
                    // and execution falls through to the network request either way.
                    try {
                        parseCache(cache, callBack);
                        // Runs only after the cached result was delivered, and pauses the worker
                        // 50 ms before the network request is issued.
                        Thread.sleep(50);
                    } catch (Exception e) {
                        DiskCache.remove("home_configs");
                        e.printStackTrace();
                    }
                }

                WzApi.fetchGameConfigs(new ResponseCallback<HomeConfigResponse>() {

                    @Override
                    public void onSuccess(HomeConfigResponse response) {
                        // Mirrors parseCache, so cached and fresh results carry the same three
                        // values and only the last argument differs.
                        ArrayList<EntranceInfo> entranceInfos = response.getBannerParser().getEntrances();
                        ArrayList<StrategyClassInfo> classInfos = response.getHomeConfigParser().getClassList();
                        GameInfo gameInfo = response.getMatchParser().getGameInfo();
                        callBack.onLoadSuccess(entranceInfos, classInfos, gameInfo, false);
                    }

                    @Override
                    public void onFailure(int networkCode) {
                        // The network code is passed on with a fixed message. A cached result
                        // already delivered is not withdrawn, so a caller can see success followed
                        // by failure.
                        callBack.onLoadFailed(networkCode, "network error");
                    }
                });
            }
        });
    }

    private void parseCache(String cache, StrategyLoadCallback callBack) throws Exception {
        // Rebuilds a response object from the cached string with handleSecureResponse, passing
        // null as its second argument, so the usual parser getters can be read.
        HomeConfigResponse data = new HomeConfigResponse();
        data.handleSecureResponse(cache, null);
        ArrayList<EntranceInfo> entranceInfos = data.getBannerParser().getEntrances();
        ArrayList<StrategyClassInfo> classInfos = data.getHomeConfigParser().getClassList();
        GameInfo gameInfo = data.getMatchParser().getGameInfo();
        callBack.onLoadSuccess(entranceInfos, classInfos, gameInfo, true);
    }

    @Override
    public void loadMsgState(final MsgStateCallback callBack) {
        // Only a successful fetch reaches callBack, with the state taken from the response; the
        // error branch forwards nothing.
        WzApi.fetchUnreadCounts(new ResponseHandler<MsgStateResponse>() {
            @Override
            protected void onSuccessData(MsgStateResponse response) {
                callBack.onMsgStateChanged(response.getMsgState());
            }

            @Override
            protected void onError(int code, String message) {
            }
        });
    }

}
