/*
 * Declares the contract for a period's participant records filtered by token. TokenListLoader
 * fetches a page keyed by period ID, token, page, size and last ID, and TokenListCallback returns
 * JoinRecordInfo items or an error. TokenListView and TokenListPresenter split the request from
 * the display.
 */
package com.zaltatro.iplay.wz.welfare.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.welfare.entity.JoinRecordInfo;

import java.util.ArrayList;

public interface TokenListContract {
    interface TokenListLoader {
        void loadTokenList(int periodID, String token, int page, int pageSize, int lastID, TokenListCallback callback);
    }

    interface TokenListCallback {
        void onListLoaded(ArrayList<JoinRecordInfo> recordInfos, boolean isHasNext);

        void onError(int errorCode, String errorMsg);
    }

    interface TokenListView extends BasePresenter {
        void showTokenList(int periodID, String token, int page, int pageSize, int lastID);
    }

    interface TokenListPresenter extends BaseView<TokenListView> {
        void showTokenListData(ArrayList<JoinRecordInfo> recordInfos, boolean isHasNext);

        void showError(int errorCode, String errorMsg);
    }
}
