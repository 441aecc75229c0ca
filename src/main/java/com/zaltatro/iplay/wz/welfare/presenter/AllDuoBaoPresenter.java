/*
 * Connects a RecordListContract loader to its view. The constructor stores both and registers
 * itself with the view. showPageState asks the loader for one page of DuoBaoInfo entries and
 * passes the result or an error to the view. start() does nothing, so nothing loads until the view
 * calls showPageState.
 */
package com.zaltatro.iplay.wz.welfare.presenter;

import com.zaltatro.iplay.wz.welfare.contract.RecordListContract;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

import java.util.ArrayList;

public class AllDuoBaoPresenter implements RecordListContract.RecordView {
    private RecordListContract.RecordLoader model;
    private RecordListContract.RecordPresenter view;

    public AllDuoBaoPresenter(RecordListContract.RecordLoader model, RecordListContract.RecordPresenter view) {
        this.model = model;
        this.view = view;
        // Called after both fields are assigned, so a view that calls back from inside
        // setPresenter already finds the model set.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void showPageState(int page, int pageSize) {
        // page and pageSize are passed through unchanged; the presenter keeps no paging state, so
        // the view must track which page comes next.
        model.loadRecords(page, pageSize, new RecordListContract.RecordCallback() {
            @Override
            public void onListLoaded(ArrayList<DuoBaoInfo> duoBaoList, boolean hasNext) {
                view.showRecords(duoBaoList, hasNext);
            }

            @Override
            public void onError(int code, String msg) {
                // The error code and message are dropped; the view only learns that the load
                // failed.
                view.showLoadError();
            }
        });
    }
}
