/*
 * Declares the contract for a plain paged record list. RecordLoader takes only a page and a page
 * size, and RecordCallback returns the items with a has-next flag or an error. RecordView and
 * RecordPresenter split the request from the display.
 */
package com.zaltatro.iplay.wz.welfare.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

import java.util.ArrayList;

public interface RecordListContract {
    interface RecordLoader {
        void loadRecords(int page, int pageSize, RecordCallback callback);
    }

    interface RecordCallback {
        void onListLoaded(ArrayList<DuoBaoInfo> duoBaoItems, boolean hasNext);

        void onError(int errorCode, String errorMsg);
    }

    interface RecordView extends BasePresenter {
        void showPageState(int page, int pageSize);
    }

    interface RecordPresenter extends BaseView<RecordView> {
        void showRecords(ArrayList<DuoBaoInfo> duoBaoItems, boolean hasNext);

        void showLoadError();
    }
}
