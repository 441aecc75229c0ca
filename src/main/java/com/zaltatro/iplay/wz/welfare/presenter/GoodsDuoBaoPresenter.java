/*
 * Connects a HistoryListContract loader to its view to page through the DuoBaoInfo entries of one
 * goods id. showHistory forwards the goods id and paging values to the loader, and the callback
 * passes the list or a failure to the view. start() does nothing.
 */
package com.zaltatro.iplay.wz.welfare.presenter;

import com.zaltatro.iplay.wz.welfare.contract.HistoryListContract;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

import java.util.ArrayList;

public class GoodsDuoBaoPresenter implements HistoryListContract.HistoryView {
    private HistoryListContract.HistoryLoader model;
    private HistoryListContract.HistoryPresenter view;

    public GoodsDuoBaoPresenter(HistoryListContract.HistoryLoader model, HistoryListContract.HistoryPresenter view) {
        this.model = model;
        this.view = view;
        // Registration happens last in the constructor, after model and view are assigned, so
        // calls from the view can use the loader at once.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void showHistory(int goodsId, int page, int pageSize, int lastid) {
        // lastid is passed through as given; the view is responsible for supplying it from the
        // previous page.
        model.loadHistory(goodsId, page, pageSize, lastid, new HistoryListContract.HistoryCallback() {
            @Override
            public void onListLoaded(ArrayList<DuoBaoInfo> duoBaoList, boolean hasNext) {
                view.showHistoryList(duoBaoList, hasNext);
            }

            @Override
            public void onError(int code, String msg) {
                // The error code and message are not passed on; the view shows a generic load
                // error.
                view.showLoadError();
            }
        });
    }
}
