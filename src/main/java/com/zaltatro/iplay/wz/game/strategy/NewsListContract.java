/*
 * Defines the parts of a paged news list. The view shows a list or a page with a hasMore flag,
 * plus errors and empty messages. The presenter's onListChanged asks for a page, and
 * NewsListLoader fetches it and reports through NewsListCallback.
 */
package com.zaltatro.iplay.wz.game.strategy;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;

import java.util.ArrayList;

public interface NewsListContract {
    interface NewsListView extends BaseView<NewsPagePresenter> {
        void showNews(ArrayList<StrategyNewsInfo> list);

        void showNewsPage(ArrayList<StrategyNewsInfo> list, boolean hasMore);

        void showNewsAll(ArrayList<StrategyNewsInfo> list, boolean hasMore, boolean allread);

        void showError(String msg);

        void showEmptyMessage(String msg);

        void showToast(String msg);

        void hideLoading();
    }

    interface NewsPagePresenter extends BasePresenter {
        void onListChanged(int id,int num,int resType,int pageSize,int pageNo,boolean fromNet);
    }

    interface NewsListLoader {
        /**
         * Unlike onListChanged, the loader receives no pageNo or fromNet, and fromNet only comes
         * back in onLoaded.
         */
        void loadList(int catId, int num, int resType, int pageSize, NewsListCallback callback);
    }

    interface NewsListCallback {
        void onError(String message);

        void onLoaded(ArrayList<StrategyNewsInfo> list, boolean hasMore, boolean fromNet);
    }
}
