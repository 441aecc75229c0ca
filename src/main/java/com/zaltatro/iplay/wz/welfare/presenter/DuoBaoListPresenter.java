/*
 * Connects a DuoBaoListContract loader to its view. showList forwards a token and paging values to
 * the loader and returns the DuoBaoInfo list and the hasNext flag to the view. Errors keep their
 * code and message, and start() is empty.
 */
package com.zaltatro.iplay.wz.welfare.presenter;

import com.zaltatro.iplay.wz.welfare.contract.DuoBaoListContract;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

import java.util.ArrayList;

public class DuoBaoListPresenter implements DuoBaoListContract.ListView2 {
    private DuoBaoListContract.ListPresenter view;
    private DuoBaoListContract.ListLoader model;

    public DuoBaoListPresenter(DuoBaoListContract.ListPresenter view, DuoBaoListContract.ListLoader model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void showList(String token, int page, int pageSize, int lastid) {
        // token, page, pageSize and lastid are passed through unchanged; no cursor is kept here,
        // so the view supplies lastid for each following page.
        model.loadList(token, page, pageSize, lastid, new DuoBaoListContract.ListCallback() {
            @Override
            public void onListLoaded(ArrayList<DuoBaoInfo> duoBaoList, boolean hasNext) {
                view.showListData(duoBaoList, hasNext);
            }

            @Override
            public void onError(int code, String msg) {
                // Unlike most sibling presenters, this one forwards the error code and message to
                // the view, so the view can react to specific codes.
                view.showError(code, msg);
            }
        });
    }

    @Override
    public void start() {

    }
}
