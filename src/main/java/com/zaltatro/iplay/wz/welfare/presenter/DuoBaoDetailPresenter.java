/*
 * Connects a DuoBaoDetailContract loader to its view for one period's detail screen. showPageState
 * loads the DuoBaoInfo for a period and goods pair. showJoinList loads one page of participants
 * together with the entry. Each loader result is passed straight to the view, and start() loads
 * nothing.
 */
package com.zaltatro.iplay.wz.welfare.presenter;

import com.zaltatro.iplay.wz.welfare.contract.DuoBaoDetailContract;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.entity.JoinInfo;

import java.util.ArrayList;

public class DuoBaoDetailPresenter implements DuoBaoDetailContract.DuoBaoDetailView {
    private DuoBaoDetailContract.DetailLoader model;
    private DuoBaoDetailContract.DetailPresenter view;

    public DuoBaoDetailPresenter(DuoBaoDetailContract.DetailPresenter view, DuoBaoDetailContract.DetailLoader model) {
        this.view = view;
        this.model = model;
        // Registers this object as the view's presenter once model is stored; note that the
        // parameter order is view then model, the reverse of some sibling presenters.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void showJoinList(int periodid, int goodsId, int page, int pageSize) {
        // One call returns both the entry and a participant page, so the view receives them
        // together in showJoinList.
        model.loadJoinList(periodid, goodsId, page, pageSize, new DuoBaoDetailContract.DetailCallback() {
            @Override
            public void onDetailLoaded(DuoBaoInfo duoBaoInfo, ArrayList<JoinInfo> participatorList, boolean hasNext) {
                view.showJoinList(duoBaoInfo, participatorList, hasNext);
            }

            @Override
            public void onError(int code, String msg) {
                // Only a generic failure reaches the view; code and msg are not forwarded.
                view.showLoadError();
            }
        });
    }

    @Override
    public void showPageState(int periodid, int goodsid) {
        // The callback here overrides only onInfoLoaded, so only a loaded result is passed on to
        // the view.
        model.loadInfo(periodid, goodsid, new DuoBaoDetailContract.InfoCallback() {
            @Override
            public void onInfoLoaded(DuoBaoInfo info) {
                view.showInfo(info);
            }
        });
    }
}
