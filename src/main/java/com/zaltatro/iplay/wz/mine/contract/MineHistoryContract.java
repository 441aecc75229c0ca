/*
 * Declares the history list contract, also over FollowUserInfo. The presenter loads a page from a
 * token, page, page size, user id and last id. The view adds showError with code and reason, and
 * Callback returns hasNext with the data or an error with code and reason.
 */
package com.zaltatro.iplay.wz.mine.contract;

import com.zaltatro.iplay.wz.base.BaseListView;
import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.mine.entity.FollowUserInfo;

import java.util.ArrayList;

public interface MineHistoryContract {
    interface View2 extends BaseListView<Presenter, FollowUserInfo> {
        void showError(int code, String reason);
    }

    interface Presenter extends BasePresenter {
        /**
         * Parameter order differs from MineListContract: token, page and pageSize come before
         * userId.
         */
        void loadData(String token, int page, int pageSize, long userId, int lastId);
    }

    interface Callback {
        void onLoaded(boolean hasNext, ArrayList<FollowUserInfo> data);
        void onError(int code, String reason);
    }
}
