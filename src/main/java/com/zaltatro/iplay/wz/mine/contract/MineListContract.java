/*
 * Declares the favorites list contract over FavoriteInfo and adds a Model. The presenter's
 * loadData takes the same leading arguments in the same order as Model.loadPosts, which reports
 * back through Callback.
 */
package com.zaltatro.iplay.wz.mine.contract;

import com.zaltatro.iplay.wz.base.BaseListView;
import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.mine.entity.FavoriteInfo;

import java.util.ArrayList;

public interface MineListContract {
    interface View2 extends BaseListView<Presenter, FavoriteInfo> {
        void showError(int code, String reason);
    }

    interface Presenter extends BasePresenter {
        /**
         * Model.loadPosts takes this same string token.
         */
        void loadData(long userId, String token, int page, int pageSize, int lastId);
    }

    interface Model {
        /**
         * lastId is passed through alongside page and pageSize.
         */
        void loadPosts(long userId, String token, int page, int pageSize, int lastId, Callback callback);
    }

    interface Callback {
        /**
         * hasNext comes before the page data, the same order the follow and history callbacks use.
         */
        void onLoaded(boolean hasNext, ArrayList<FavoriteInfo> data);

        /**
         * Failures reach the caller with both a numeric code and a reason string.
         */
        void onError(int code, String reason);
    }
}
