package com.zaltatro.iplay.wz.welfare.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.welfare.entity.TransRecordInfo;

import java.util.ArrayList;

/**
 * Contract for showing the winner of one period. The loader reports either the loaded result or an
 * error code with a message.
 */
public interface WinnerContract {
    interface WinnerLoader {
        void loadWinner(int periodID, WinnerCallback callback);
    }

    interface WinnerCallback {
        /**
         * WinnerModelImpl passes the response total as periodId and the result as winner.
         */
        void onLoaded(String periodId, String winner, ArrayList<TransRecordInfo> sjr);

        void onError(int errorCode, String errorMsg);
    }

    interface WinnerView extends BasePresenter {
        void showWinner(int periodID);
    }

    interface WinnerPresenter extends BaseView<WinnerView> {
        void showWinnerList(String periodId, String winner, ArrayList<TransRecordInfo> sjr);

        void fetchWinner();
    }
}
