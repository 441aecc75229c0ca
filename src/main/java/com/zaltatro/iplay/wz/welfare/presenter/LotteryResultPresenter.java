/*
 * Connects a WinnerContract loader to its view for one period's result. loadWinner asks the loader
 * for two strings and a list of TransRecordInfo rows, and passes them unchanged to showWinnerList.
 * Any failure becomes a generic load error, and start() loads nothing.
 */
package com.zaltatro.iplay.wz.welfare.presenter;

import com.zaltatro.iplay.wz.welfare.contract.WinnerContract;
import com.zaltatro.iplay.wz.welfare.entity.TransRecordInfo;

import java.util.ArrayList;

public class LotteryResultPresenter implements WinnerContract.WinnerView {
    private WinnerContract.WinnerPresenter view;
    private WinnerContract.WinnerLoader model;

    public LotteryResultPresenter(WinnerContract.WinnerPresenter view, WinnerContract.WinnerLoader model) {
        this.view = view;
        this.model = model;
        // Registers this object with the view so the view can call loadWinner.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadWinner(int periodid) {
        // The period id is passed through unchanged, and this presenter stores no state between
        // calls.
        model.loadWinner(periodid, new WinnerContract.WinnerCallback() {
            @Override
            public void onLoaded(String numA, String luckyNum, ArrayList<TransRecordInfo> numAList) {
                // The two strings and the row list are forwarded in the same order in which the
                // loader supplies them.
                view.showWinnerList(numA, luckyNum, numAList);
            }

            @Override
            public void onError(int code, String msg) {
                // code and msg are not forwarded to the view.
                view.showLoadError();
            }
        });
    }
}
