/*
 * Declares the follow list contract. The view is a list view of FollowUserInfo, the presenter
 * loads a page for a user id after a last id, and Callback reports hasNext with the page data or
 * an error reason.
 */
package com.zaltatro.iplay.wz.mine.contract;

import com.zaltatro.iplay.wz.base.BaseListView;
import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.mine.entity.FollowUserInfo;

import java.util.ArrayList;

public interface MineFollowContract {
    interface View2 extends BaseListView<Presenter, FollowUserInfo> {}

    interface Presenter extends BasePresenter {
        void loadData(String token, int page, int pageSize, long userId, int lastId);
    }

    interface Callback {
        void onLoaded(boolean hasNext, ArrayList<FollowUserInfo> data);
        /**
         * Unlike the history and favorites callbacks, this error carries only a reason and no
         * code.
         */
        void onError(String reason);
    }
}
