/*
 * Declares the contract for one period's detail screen. DetailLoader fetches the joiner list page
 * by page and fetches the period info, and the two callback interfaces carry the results back.
 * DuoBaoDetailView takes the requests and DetailPresenter shows the lists, the info or a load
 * error.
 */
package com.zaltatro.iplay.wz.welfare.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.entity.JoinInfo;

import java.util.ArrayList;

public interface DuoBaoDetailContract {
    interface DetailLoader {
        void loadJoinList(int periodID, int goodsID, int page, int pageSize, DetailCallback callback);

        void loadInfo(int periodID, int goodsID, InfoCallback callback);
    }

    interface DetailCallback {
        /**
         * In DuoBaoDetailModelImpl, info is null for every page after the first, since only page 1
         * fetches the detail.
         */
        void onDetailLoaded(DuoBaoInfo info, ArrayList<JoinInfo> joinInfos, boolean hasNext);

        void onError(int errorCode, String errorMsg);
    }

    interface InfoCallback {
        void onInfoLoaded(DuoBaoInfo info);
    }

    interface DuoBaoDetailView extends BasePresenter {
        void showJoinList(int goodsID, int periodID, int page, int pageSize);
        void showPageState(int goodsID, int periodID);
    }

    interface DetailPresenter extends BaseView<DuoBaoDetailView> {
        void showJoinList(DuoBaoInfo info, ArrayList<JoinInfo> joinInfos, boolean hasNext);
        void showInfo(DuoBaoInfo info);
        void showLoadError();
    }
}
