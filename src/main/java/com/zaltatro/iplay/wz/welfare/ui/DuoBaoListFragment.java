/*
 * Lists draw periods in a paged feed and runs one shared countdown for items in status 4. Each
 * page result lands in showJoinList, which appends the rows and starts the timer with the largest
 * status-4 countdown in that page. Every tick lowers each running item's countdown by 10 and
 * repaints the countdown text of rows on screen. When an on-screen item runs out, its row shows
 * the calculating label, the item moves to status 2 and the presenter is asked about that period;
 * showInfo hands an item to the adapter's updateItem. A period-goods change from ObserverManager,
 * which is registered from onCreateView to onDestroyView, reloads the first page.
 */
package com.zaltatro.iplay.wz.welfare.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.game.framework.util.CountdownTimer;
import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.game.stat.StatPackageFactory;
import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.welfare.contract.DuoBaoJoinContract;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.impl.JoinModelImpl;
import com.zaltatro.iplay.wz.welfare.presenter.HomeDuoBaoPresenter;
import com.zaltatro.iplay.wz.welfare.ui.duobao.PublishDuoBaoAdapter;

import java.util.ArrayList;

public class DuoBaoListFragment extends BaseRefreshListFragment implements ObserverCallbacks.PeriodGoodsListener, DuoBaoJoinContract.JoinPresenter {

    /**
     * Created on the first positive countdown and reused for later pages; onDestroyView cancels
     * it.
     */
    private CountdownTimer countDownTimer;
    /**
     * Built lazily by getPresenter unless setPresenter supplied one first.
     */
    DuoBaoJoinContract.JoinView presenter;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected void initRecyclerView(IRecyclerView refreshView) {
        refreshView.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
        refreshView.setHasFixedSize(true);

        // The list gets a top padding of px_30.
        setListPaddingTop(getResources().getDimension(R.dimen.px_30));

        setTopShadowVisible(true);

        layoutPlaceholders();
    }

    private void layoutPlaceholders() {
        centerPlaceholder(findViewInRoot(R.id.layout_empty_center));
        centerPlaceholder(findViewInRoot(R.id.layout_loading_center));
        centerPlaceholder(findViewInRoot(R.id.layout_load_fail_center));
    }

    /**
     * Gives a placeholder wrap-content size, horizontal centering and a px_30 top margin; the
     * centering rule only takes effect when the view's parent is a RelativeLayout.
     */
    private void centerPlaceholder(View view) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = (int) getResources().getDimension(R.dimen.px_30);
        view.setLayoutParams(lp);
    }

    protected PublishDuoBaoAdapter newAdapter() {
        return new PublishDuoBaoAdapter(getActivity(), new PublishDuoBaoAdapter.PublishItemClickListener() {
            @Override
            public void onItemClick(DuoBaoInfo info) {
                if (info != null) {
                    // Opens the detail screen with the goods and period ids, passing 10034 as the
                    // last argument.
                    DuoBaoDetailActivity.start(getActivity(), info.getGoodsId(), info.getPeriodId(), 10034);
                }
            }
        });
    }

    /**
     * Does nothing until the first page has loaded. After that it resets to the first page index,
     * turns pull-to-refresh on and re-requests through onRefreshData, which always sends a cursor
     * of 0.
     */
    public void refreshData() {
        if (isFirstPageLoaded()) {
            setPageIndex(getFirstPageIndex());
            refreshView.setRefreshEnabled(true);
            onRefreshData(getPageIndex(), getPageSize());
        }
    }

    /**
     * Returns the largest countdown among non-null status-4 items, or 0 for a null or empty list
     * or when none qualify; e.g. status-4 items at 500 and 1200 plus a status-2 item at 3000 give
     * 1200.
     */
    private long maxCountdown(ArrayList<DuoBaoInfo> list) {
        long max = 0;

        if (list != null && list.size() > 0) {
            for (DuoBaoInfo info : list) {
                if (info != null && info.getStatus() == 4
                        && info.getCountDownTime() > max) {
                    max = info.getCountDownTime();
                }
            }
        }
        return max;

    }

    /**
     * A value of zero or less starts nothing, so a page without a running countdown leaves the
     * timer alone; otherwise the total length is the page's largest countdown, ticking every 10.
     */
    private void startCountdown(long maxCountdown) {
        if (maxCountdown > 0) {
            if (countDownTimer == null) {
                countDownTimer = new CountdownTimer() {
                    @Override
                    public void onTick(long millisUntilFinish) {
                        // Ticks walk all adapter data, not just the page that started the timer.
                        for (DuoBaoInfo info : ((PublishDuoBaoAdapter) adapter).getData()) {
                            if (info != null && info.getStatus() == 4 && info.getCountDownTime() > 0) {
                                // Each tick subtracts the same 10 used as the tick interval. An
                                // item at 15 goes to 5, then to -5, which is stored as -1, the
                                // marker that updateCountdownViews turns into the expired state.
                                long countdown = info.getCountDownTime() - 10L;
                                if (countdown > 0) {
                                    info.setCountDownTime(countdown);
                                } else {
                                    info.setCountDownTime(-1);
                                }
                            }
                        }

                        updateCountdownViews();
                    }

                    @Override
                    public void onFinish() {
                        // Any item still above zero when the timer ends is forced to the -1 marker
                        // so the view pass below expires it.
                        for (DuoBaoInfo info : ((PublishDuoBaoAdapter) adapter).getData()) {
                            if (info.getCountDownTime() > 0) {
                                info.setCountDownTime(-1);
                            }
                        }
                        updateCountdownViews();
                    }
                };
            }
            countDownTimer.start(maxCountdown, 10L);
        }
    }

    /**
     * Only child views currently in refreshView are updated, and each row's DuoBaoInfo is read
     * from the tag on its tv_count_down view; rows without that view or tag are skipped. An item
     * left at -1 while off screen keeps that value until a later pass finds its row.
     */
    private void updateCountdownViews() {
        if (refreshView.getChildCount() > 0) {
            for (int i=0; i<refreshView.getChildCount(); i++) {
                View child = refreshView.getChildAt(i);
                TextView textView = (TextView) child.findViewById(R.id.tv_count_down);
                if (textView != null) {
                    DuoBaoInfo info = (DuoBaoInfo) textView.getTag();
                    if (info != null && info.getStatus() == 4) {
                        if (info.getCountDownTime() > 0) {
                            UiUtils.setTextString(textView, UiUtils.formatDuration(info.getCountDownTime()));
                        } else if (info.getCountDownTime() == -1) {
                            textView.setText(R.string.calculate_ing_label);
                            // Setting status 2 and countdown 0 makes this branch run once per
                            // item, since later passes match neither status 4 nor -1.
                            info.setStatus(2);
                            info.setCountDownTime(0);
                            getPresenter().showPageState(info.getPeriodId(), info.getGoodsId());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void requestPage(int pageIndex, int pageSize) {
        // The cursor is the period id of the last loaded row, or 0 when the adapter is empty.
        int lastid = 0;
        if(adapter.getItemCount() > 0){
            DuoBaoInfo last = (DuoBaoInfo) ((PublishDuoBaoAdapter) adapter).getItem(((PublishDuoBaoAdapter) adapter).getItemCount()-1);
            lastid = last.getPeriodId();
        }

        getPresenter().showJoinList(pageIndex, pageSize, lastid);
    }

    @Override
    protected void onRefreshData(int pageIndex, int pageSize) {
        // A refresh always asks from the start, with a cursor of 0.
        getPresenter().showJoinList(pageIndex, pageSize, 0);
    }

    @Override
    public void onPeriodGoodsChanged(int periodId, int goodsId, int leftPart) {
        if (!isActivityValid()) {
            return;
        }

        refreshData();
    }

    @Override
    public void showJoinList(ArrayList<DuoBaoInfo> list, boolean hasMore) {
        if (!isActivityValid()) {
            return;
        }
        // The row count is the list size, or 0 for a null or empty list.
        onDataLoaded(list != null && list.size() > 0? list.size() : 0, hasMore);
        ((PublishDuoBaoAdapter) this.getAdapter()).addAll(list);
        // The timer length comes from the new page only.
        startCountdown(maxCountdown(list));
    }

    @Override
    public void showLoadError() {
        // Only a first-page failure replaces the list with the error view; this method has no
        // activity check.
        if (isFirstPage()) {
            getLoadStateLayout().showError();
        }
    }

    @Override
    public void showInfo(DuoBaoInfo info) {
        ((PublishDuoBaoAdapter) adapter).updateItem(info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view is built, so period-goods changes reach this fragment for as
        // long as its view lives.
        ObserverManager.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverManager.getInstance().unregister(this);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onVisibleToUser() {
        Activity activity = getActivity();
        // The view event is sent only when the host is MainActivity and its current tab is 1.
        if(activity!=null && activity instanceof MainActivity
                && ((MainActivity)activity).getCurrentTab() == 1 ){
            StatPackageFactory.create().setPageId(10034).setEventId(10006).send();
        }
    }

    public DuoBaoJoinContract.JoinView getPresenter() {
        if (presenter == null) {
            presenter = new HomeDuoBaoPresenter(new JoinModelImpl(), this);
        }
        return presenter;
    }

    public void setPresenter(DuoBaoJoinContract.JoinView presenter) {
        this.presenter = presenter;
    }
}
