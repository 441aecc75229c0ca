/*
 * Connects a TokenListContract loader to its view to page through JoinRecordInfo rows for a
 * period. showTokenList forwards the period id, token and paging values to the loader and returns
 * the rows and the hasNext flag to the view. Errors keep their code and message, and start() is
 * empty.
 */
package com.zaltatro.iplay.wz.welfare.presenter;

import com.zaltatro.iplay.wz.welfare.contract.TokenListContract;
import com.zaltatro.iplay.wz.welfare.entity.JoinRecordInfo;

import java.util.ArrayList;

public class JoinRecordPresenter implements TokenListContract.TokenListView {
    private TokenListContract.TokenListPresenter view;
    private TokenListContract.TokenListLoader model;

    public JoinRecordPresenter(TokenListContract.TokenListPresenter view, TokenListContract.TokenListLoader model) {
        this.view = view;
        this.model = model;
        // Registration comes after model is stored, so a call from the view into showTokenList
        // finds the loader ready.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void showTokenList(int periodid, String token, int page, int pageSize, int lastid) {
        // Every argument is passed through unchanged, including token and lastid; the presenter
        // keeps no state between pages.
        model.loadTokenList(periodid, token, page, pageSize, lastid, new TokenListContract.TokenListCallback() {
            @Override
            public void onListLoaded(ArrayList<JoinRecordInfo> joinRecordInfoList, boolean hasNext) {
                view.showTokenListData(joinRecordInfoList, hasNext);
            }

            @Override
            public void onError(int code, String msg) {
                // The error code and message are both forwarded, so the view can tell failure
                // kinds apart.
                view.showError(code, msg);
            }
        });
    }
}
