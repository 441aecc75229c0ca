/*
 * Declares the contract for a goods item's paged history. HistoryLoader fetches by goods ID, page,
 * size and laseid and answers through HistoryCallback. HistoryView issues the request and
 * HistoryPresenter shows the list or a load error.
 */
package com.zaltatro.iplay.wz.welfare.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

import java.util.ArrayList;

public interface HistoryListContract {
    interface HistoryLoader {
        void loadHistory(int goodsID, int page, int pageSize, int laseid, HistoryCallback callback);
    }

    interface HistoryCallback {
        void onListLoaded(ArrayList<DuoBaoInfo> items, boolean hasNext);

        void onError(int errorCode, String errorMsg);
    }

    interface HistoryView extends BasePresenter {
        void showHistory(int goodsID, int page, int pageSize, int laseid);
    }

    interface HistoryPresenter extends BaseView<HistoryView> {
        void showHistoryList(ArrayList<DuoBaoInfo> items, boolean hasNext);

        void showLoadError();
    }
}
