/*
 * Connects a DuoBaoJoinContract loader to its view. showJoinList pages through DuoBaoInfo entries,
 * and showPageState loads a single entry by period and goods id. Both pass the loader's results
 * straight to the view. start() is empty, so the view decides when each load runs.
 */
package com.zaltatro.iplay.wz.welfare.presenter;

import com.zaltatro.iplay.wz.welfare.contract.DuoBaoJoinContract;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

import java.util.ArrayList;

public class HomeDuoBaoPresenter implements DuoBaoJoinContract.JoinView {
    private DuoBaoJoinContract.JoinLoader model;
    private DuoBaoJoinContract.JoinPresenter view;

    public HomeDuoBaoPresenter(DuoBaoJoinContract.JoinLoader model, DuoBaoJoinContract.JoinPresenter view) {
        this.model = model;
        this.view = view;
        // Called once both fields are set, so the view can call showJoinList or showPageState from
        // inside setPresenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void showJoinList(int page, int pageSize, int lastid) {
        // Paging values, including lastid, come from the view and are not stored here.
        model.loadJoinList(page, pageSize, lastid, new DuoBaoJoinContract.JoinListCallback() {
            @Override
            public void onListLoaded(ArrayList<DuoBaoInfo> duoBaoList, boolean hasNext) {
                view.showJoinList(duoBaoList, hasNext);
            }

            @Override
            public void onError(int code, String msg) {
                // Only a generic failure is reported; the error code and message are dropped.
                view.showLoadError();
            }
        });
    }

    @Override
    public void showPageState(int periodid, int goodsid) {
        // The callback overrides only onInfoLoaded, so no failure of this load is passed on to the
        // view from here.
        model.loadJoinInfo(periodid, goodsid, new DuoBaoJoinContract.JoinInfoCallback() {
            @Override
            public void onInfoLoaded(DuoBaoInfo info) {
                view.showInfo(info);
            }
        });
    }
}
