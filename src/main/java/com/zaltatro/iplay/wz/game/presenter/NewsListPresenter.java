/*
 * Routes paged news list results from a NewsListLoader to one of three view methods, chosen by the
 * sort and refresh arguments of onListChanged, and posts each call through UiHandler. sort takes
 * precedence over refresh. Otherwise, refresh 1 selects the plain showNews path and any other
 * value selects the full path.
 */
package com.zaltatro.iplay.wz.game.presenter;

import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;
import com.zaltatro.iplay.wz.game.strategy.NewsListContract.NewsListCallback;
import com.zaltatro.iplay.wz.game.strategy.NewsListContract.NewsListLoader;
import com.zaltatro.iplay.wz.game.strategy.NewsListContract.NewsListView;
import com.zaltatro.iplay.wz.game.strategy.NewsListContract.NewsPagePresenter;
import com.zaltatro.iplay.wz.util.UiHandler;

import java.util.ArrayList;

public class NewsListPresenter implements NewsPagePresenter {

    NewsListLoader model;
    NewsListView view;

    public NewsListPresenter(NewsListLoader model, NewsListView view) {
        this.model = model;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // start only hides loading; data comes from calls to onListChanged.
        view.hideLoading();
    }

    @Override
    public void onListChanged(int cateid, final int page, final int pagesize, final int lastid, final int refresh, final boolean sort) {
        model.loadList(cateid, page, pagesize, lastid, new NewsListCallback() {
            @Override
            public void onLoaded(final ArrayList<StrategyNewsInfo> data, final boolean hasNext, final boolean fromCache) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sort) {
                            // When sort is true, refresh is ignored and fromCache is dropped, so a
                            // cached page 1 followed by the network page reaches showNewsPage
                            // twice with no way to tell them apart.
                            view.showNewsPage(data, hasNext);
                        } else {
                            // refresh 1 passes the data only, dropping hasNext and fromCache.
                            if (refresh == 1)
                                view.showNews(data);
                            else {
                                // Only this path tells the view whether data came from cache. For
                                // example, page 1 with a cache entry calls it first with fromCache
                                // true, then with false.
                                view.showNewsAll(data, hasNext, fromCache);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMsg) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Errors follow the same routing: sort gives a toast, refresh 1 an
                        // empty-state message, and any other value showError.
                        if (sort) {
                            view.showToast(errorMsg);
                        } else {
                            if (refresh == 1)
                                view.showEmptyMessage(errorMsg);
                            else
                                view.showError(errorMsg);
                        }
                    }
                });
            }
        });
    }


}
