/*
 * Declares the contract for a paged DuoBao list scoped by a token. ListLoader fetches a page and
 * reports either the items with a has-next flag or an error code and message through ListCallback.
 * ListView carries the request and ListPresenter shows the data or the error.
 */
package com.zaltatro.iplay.wz.welfare.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

import java.util.ArrayList;

public interface DuoBaoListContract {
    interface ListLoader {
        void loadList(String token, int page, int pageSize, int lastID, ListCallback callback);
    }

    interface ListCallback {
        void onListLoaded(ArrayList<DuoBaoInfo> duoBaoItems, boolean hasNext);

        void onError(int errorCode, String errorMsg);
    }

    interface ListView extends BasePresenter {
        void showList(String token, int page, int pageSize, int lastID);
    }

    /** The name DuoBaoListPresenter implements; the view holds it as a ListView. */
    interface ListView2 extends ListView {
    }

    interface ListPresenter extends BaseView<ListView> {
        void showListData(ArrayList<DuoBaoInfo> duoBaoItems, boolean hasNext);

        void showError(int errorCode, String errorMsg);
    }
}
