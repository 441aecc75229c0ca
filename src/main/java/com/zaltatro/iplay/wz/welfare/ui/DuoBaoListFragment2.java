/*
 * Lists the history for a single goods id. `newInstance` stores the id in the arguments, and
 * `onInitData` reads it back. Each page request sends the presenter's `showHistory` the period id
 * of the last row already loaded as a cursor, and results return through `showHistoryList` or
 * `showLoadError`. Pull-to-refresh is turned off, so the list only grows by loading more.
 */
package com.zaltatro.iplay.wz.welfare.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.welfare.contract.HistoryListContract;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.impl.HistoryModelImpl;
import com.zaltatro.iplay.wz.welfare.presenter.GoodsDuoBaoPresenter;
import com.zaltatro.iplay.wz.welfare.ui.duobao.PublishHistoryAdapter;

import java.util.ArrayList;

public class DuoBaoListFragment2 extends BaseRefreshListFragment implements
        HistoryListContract.HistoryPresenter {
    /**
     * Stays 0 when the fragment has no arguments, for example when it was built without
     * `newInstance`.
     */
    private int goodsId;
    private HistoryListContract.HistoryView presenter;

    public static DuoBaoListFragment2 newInstance(int goodsId) {
        DuoBaoListFragment2 fragment = new DuoBaoListFragment2();
        Bundle args = new Bundle();
        args.putInt("goodsId", goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle args) {
        if (args != null) {
            goodsId = args.getInt("goodsId", 0);
        }
    }

    @Override
    protected void initRecyclerView(IRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // Turned off so the list can only grow by paging.
        recyclerView.setRefreshEnabled(false);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createHistoryAdapter();
    }

    protected PublishHistoryAdapter createHistoryAdapter() {
        return new PublishHistoryAdapter(getActivity());
    }

    @Override
    protected void requestPage(int pageIndex, int pageSize) {
        // The cursor is the period id of the last row already shown, or 0 when the list is empty.
        // For example, if the last row has period 57, the next request passes 57 along with the
        // page index and size.
        int laseid=0;
        if (((PublishHistoryAdapter) adapter).getItemCount() > 0) {
            DuoBaoInfo info = (DuoBaoInfo) ((PublishHistoryAdapter) adapter)
                    .getItem(((PublishHistoryAdapter) adapter).getItemCount() - 1);
            laseid=info.getPeriodId();
        }
        getPresenter().showHistory(goodsId,pageIndex, pageSize,laseid);
    }

    @Override
    public void showHistoryList(ArrayList<DuoBaoInfo> itemList, boolean hasNext) {
        if (isActivityValid()) {
            // A null list counts as zero items for the paging state.
            onDataLoaded(itemList != null ? itemList.size() : 0, hasNext);
            ((PublishHistoryAdapter) adapter).addAll(itemList);
        }
    }

    @Override
    public void showLoadError() {
        if (isActivityValid()) {
            // The error screen appears only for the first page; later pages keep the rows already
            // shown.
            if (isFirstPage()) {
                getLoadStateLayout().showError();
            }
        }
    }

    /**
     * Built on first use and bound to this fragment, which receives the results.
     */
    public HistoryListContract.HistoryView getPresenter() {
        if (presenter == null) {
            presenter = new GoodsDuoBaoPresenter(new HistoryModelImpl(),this);
        }
        return presenter;
    }

    public void setPresenter(HistoryListContract.HistoryView presenter) {
        this.presenter = presenter;
    }

}
