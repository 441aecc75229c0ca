/*
 * Loads one page of strategy news for a category on a TaskExecutor task and reports it through
 * NewsListCallback.onLoaded, whose last flag marks cached data. For page 1, a cached JSON array
 * keyed by the category id is parsed and delivered first. WzApi.fetchStrategyList then delivers
 * the network page, so the first page can arrive twice.
 */
package com.zaltatro.iplay.wz.game.model;

import android.text.TextUtils;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.iplay.wz.cache.DiskCache;
import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;
import com.zaltatro.iplay.wz.game.strategy.NewsListContract.NewsListCallback;
import com.zaltatro.iplay.wz.game.strategy.NewsListContract.NewsListLoader;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.StrategyNewsListResponse;
import com.zaltatro.iplay.wz.util.TaskExecutor;

import java.util.ArrayList;

import org.json.JSONArray;

public class NewsListModel implements NewsListLoader {

    @Override
    public void loadList(final int cateid, final int page, final int pagesize, final int lastid, final NewsListCallback callBack) {

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first page is served from the cache before the network result arrives
                    if (page == 1) {
                        // The key is the decimal category id; for example, cateid 12 reads entry
                        // "12". Other pages never touch the cache.
                        String cache = DiskCache.get(String.valueOf(cateid));
                        if (!TextUtils.isEmpty(cache)) {
                            ArrayList<StrategyNewsInfo> data = StrategyNewsInfo
                                    .listFromJson(new JSONArray(cache));
                            // The cached entry is a bare array with no paging info, so hasNext is
                            // passed as true.
                            callBack.onLoaded(data, true, true);
                            Thread.sleep(50);
                        }
                    }
                } catch (Exception e) {
                    // A bad entry (JSON or parse failure) is deleted, and the network request
                    // below still runs.
                    DiskCache.remove(String.valueOf(cateid));
                }
                WzApi.fetchStrategyList(cateid, page, pagesize, lastid, new ResponseHandler<StrategyNewsListResponse>() {

                    @Override
                    protected void onSuccessData(StrategyNewsListResponse response) {
                        callBack.onLoaded(response.getNewsList(), response.isHasNext(), false);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        callBack.onError(message);
                    }
                });
            }
        });
    }
}
