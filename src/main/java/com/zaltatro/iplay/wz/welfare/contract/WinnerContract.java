/*
 * Declares the contract for a period's winner. WinnerLoader fetches by period ID, and
 * WinnerCallback returns the numA string, luckyNum and the TransRecordInfo list, or an error.
 * WinnerView makes the request and WinnerPresenter shows the list or a load error.
 */
package com.zaltatro.iplay.wz.welfare.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.welfare.entity.TransRecordInfo;

import java.util.ArrayList;

public interface WinnerContract {
    interface WinnerLoader {
        void loadWinner(int periodID, WinnerCallback callback);
    }

    interface WinnerCallback {
        /**
         * WinnerModelImpl passes the response total as numA and the result as luckyNum.
         */
        void onLoaded(String numA, String luckyNum, ArrayList<TransRecordInfo> numAList);

        void onError(int errorCode, String errorMsg);
    }

    interface WinnerView extends BasePresenter {
        void loadWinner(int periodID);
    }

    interface WinnerPresenter extends BaseView<WinnerView> {
        void showWinnerList(String numA, String luckyNum, ArrayList<TransRecordInfo> numAList);

        void showLoadError();
    }
}
