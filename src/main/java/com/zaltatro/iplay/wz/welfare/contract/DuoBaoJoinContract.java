/*
 * Declares the contract for a paged list of DuoBao items and one item's status. JoinLoader
 * requests pages by page, size and last ID, and fetches info by period and goods ID. Results
 * return through JoinListCallback and JoinInfoCallback, while JoinView handles requests and
 * JoinPresenter handles display.
 */
package com.zaltatro.iplay.wz.welfare.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

import java.util.ArrayList;

public interface DuoBaoJoinContract {
    interface JoinLoader {
        void loadJoinList(int page, int pageSize, int lastID, JoinListCallback callback);

        void loadJoinInfo(int periodID, int goodsID, JoinInfoCallback callback);
    }

    interface JoinListCallback {
        void onListLoaded(ArrayList<DuoBaoInfo> items, boolean isHasNext);

        void onError(int errorCode, String errorMsg);
    }

    interface JoinInfoCallback {
        void onInfoLoaded(DuoBaoInfo info);
    }

    interface JoinView extends BasePresenter {
        void showJoinList(int page, int pageSize, int lastID);

        void showPageState(int goodsID, int periodID);
    }

    interface JoinPresenter extends BaseView<JoinView> {
        void showJoinList(ArrayList<DuoBaoInfo> items, boolean isHasNext);

        void showInfo(DuoBaoInfo info);

        void showLoadError();
    }
}
