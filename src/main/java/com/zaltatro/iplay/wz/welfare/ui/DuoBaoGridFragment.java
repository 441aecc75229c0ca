/*
 * Shows a two-column grid of items that pages through a lazily built presenter: both `requestPage`
 * and `refresh` end in `getPresenter().showPageState`, and results return through `showRecords` or
 * `showLoadError` into the base paging logic and the `DuoBaoAdapter`. The fragment registers with
 * `ObserverManager` in `onCreateView` and unregisters in `onDestroy`, so `onPeriodGoodsChanged`
 * can update an item's remaining parts while it is alive. Tapping an item opens its detail screen.
 * Tapping join, for items with status 1, opens a join dialog that leads to `PayActivity`, or
 * starts login, and then sends a stat event.
 */
package com.zaltatro.iplay.wz.welfare.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.game.framework.widget.GridItemDecoration;
import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.game.stat.StatPackageFactory;
import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.pay.PayActivity;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UserManager;
import com.zaltatro.iplay.wz.welfare.contract.RecordListContract;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.impl.RecordModelImpl;
import com.zaltatro.iplay.wz.welfare.presenter.AllDuoBaoPresenter;
import com.zaltatro.iplay.wz.welfare.ui.dialog.JoinDuoBaoDialog;
import com.zaltatro.iplay.wz.welfare.ui.duobao.DuoBaoAdapter;

import java.util.ArrayList;

public class DuoBaoGridFragment extends BaseRefreshListFragment implements
        ObserverCallbacks.PeriodGoodsListener, RecordListContract.RecordPresenter {
    /**
     * Created on first use by `getPresenter`. `setPresenter` can replace it, and a replacement set
     * before the first page request is the one that gets used.
     */
    RecordListContract.RecordView presenter;

    @Override
    protected void initRecyclerView(IRecyclerView recyclerView) {
        // Two columns, scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        // The px_26 value is used twice: as the decoration's horizontal gap and as the list's left
        // and right padding, so the outer edges match the gap between the columns.
        int px_26 = (int) getResources().getDimension(R.dimen.px_26);
        GridItemDecoration decor = new GridItemDecoration(2, px_26);
        int px_30 = (int) getResources().getDimension(R.dimen.px_30);
        decor.setVerticalSpacing(px_30);
        recyclerView.setPadding(px_26, 0, px_26, 0);
        recyclerView.addItemDecoration(decor);
        recyclerView.setHasFixedSize(true);
        setTopShadowVisible(true);
        // Runs after the layout setup so the empty, loading and failure views are repositioned for
        // the grid page.
        setupStatusViews();
    }

    private void setupStatusViews() {
        centerStatusView(findViewInRoot(R.id.layout_empty_center));
        centerStatusView(findViewInRoot(R.id.layout_loading_center));
        centerStatusView(findViewInRoot(R.id.layout_load_fail_center));
    }

    /**
     * Replaces the view's layout params entirely, so any rules set in XML are lost. The new params
     * are wrap-content, centered horizontally, with a px_30 top margin. These params only take
     * effect when the parent is a `RelativeLayout`.
     */
    private void centerStatusView(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.px_30);
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createDuoBaoAdapter();
    }

    /**
     * Protected so a subclass can supply a different adapter; `createAdapter` only delegates here.
     */
    protected DuoBaoAdapter createDuoBaoAdapter() {
        return new DuoBaoAdapter(getActivity(), new DuoBaoAdapter.OnDuoBaoActionListener() {
            @Override
            public void onItemClick(DuoBaoInfo info) {
                if (info != null) {
                    DuoBaoDetailActivity.start(getActivity(), info.getGoodsId(), info.getPeriodId(), 10033);
                }
            }

            @Override
            public void onJoinClick(DuoBaoInfo info) {
                // Items whose status is not 1, and null items, ignore the tap entirely, and no
                // stat event is sent for them.
                if (info != null && info.getStatus() == 1) {
                    if (UserManager.getInstance().isLoggedIn()) {
                        // If the activity is no longer valid, no dialog appears, but the stat
                        // event below is still sent.
                        if (UiHandler.isValidContext(getActivity())) {
                            JoinDuoBaoDialog dialog = new JoinDuoBaoDialog(getActivity(), info);
                            dialog.setOnJoinListener(new JoinDuoBaoDialog.OnJoinListener() {
                                @Override
                                public void onConfirm(DuoBaoInfo info) {
                                    PayActivity.start(getActivity(), info);
                                }
                            });
                            dialog.show();

                        }
                    } else {
                        UserManager.getInstance().loginWithActivity(getActivity());
                    }
                    // Sent for both the logged-in path and the login path, tagged with the item's
                    // goods and period ids.
                    StatPackageFactory.create().setPageId(10033).setEventId(10012).setGoodsId(info.getGoodsId()).setPeriodId(info.getPeriodId()).send();
                }
            }
        });
    }

    @Override
    protected void requestPage(int pageIndex, int pageSize) {
        // Every page load, including a refresh, goes through the presenter with the same index and
        // size.
        getPresenter().showPageState(pageIndex, pageSize);
    }

    /**
     * Does nothing until the first page has loaded. After that it rewinds to the first page index,
     * turns pull-to-refresh back on, and reloads.
     */
    public void refresh() {
        if (isFirstPageLoaded()) {
            setPageIndex(getFirstPageIndex());
            refreshView.setRefreshEnabled(true);
            onRefreshData(getPageIndex(), getPageSize());
        }
    }

    @Override
    protected void onRefreshData(int pageIndex, int pageSize) {
        requestPage(pageIndex, pageSize);
    }

    @Override
    public void showRecords(ArrayList<DuoBaoInfo> itemList, boolean hasNext) {
        if (isActivityValid()) {
            // A null or empty list counts as zero items, which the base class uses to decide the
            // empty and has-next state.
            onDataLoaded(itemList != null && itemList.size() > 0 ? itemList.size() : 0, hasNext);
            ((DuoBaoAdapter) getAdapter()).addAll(itemList);
        }
    }

    @Override
    public void showLoadError() {
        // The error screen appears only for the first page.
        if (isFirstPage()) {
            // Later pages keep the rows already on screen.
            getLoadStateLayout().showError();
        }
    }

    public RecordListContract.RecordView getPresenter() {
        if (presenter == null) {
            presenter = new AllDuoBaoPresenter(new RecordModelImpl(), this);
        }
        return presenter;
    }

    public void setPresenter(RecordListContract.RecordView presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view is built. The matching unregister is in `onDestroy`.
        ObserverManager.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().unregister(this);
    }

    /**
     * Sends the page-view stat only when the host is `MainActivity` and its current tab is 1. In
     * any other host nothing is sent.
     */
    @Override
    protected void onVisibleToUser() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity.getCurrentTab() == 1) {
                StatPackageFactory.create().setPageId(10033).setEventId(10006).send();
            }
        }
    }

    @Override
    public void onPeriodGoodsChanged(int periodId, int goodsId, int leftPart) {
        // Skipped once the activity is invalid. Otherwise the adapter finds the row by period and
        // goods id and updates its remaining parts.
        if (isActivityValid()) {
            ((DuoBaoAdapter) adapter).updateJoinedPart(periodId, goodsId, leftPart);
        }
    }
}
