/*
 * Shows the signed-in user's own draw entries as a paged list, with per-row actions and a
 * countdown for items in status 4. It listens for user changes through UserManager and for period
 * updates through ObserverManager; both are registered in onCreateView and removed in
 * onDestroyView. Signed-out users see a login prompt as the empty view instead of the list. The
 * state field tracks whether a load is pending, so loadFirstPage starts it once and onUserChanged
 * does not reload mid-request. Page results arrive in showListData, which appends rows and starts
 * the countdown; an expired on-screen countdown marks its item status 3 and calls refreshCountdown
 * to reload the first page.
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
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.game.activity.CommonWebActivity;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.pay.PayActivity;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.util.UserManager;
import com.zaltatro.iplay.wz.welfare.contract.DuoBaoListContract;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.impl.DuoBaoListModelImpl;
import com.zaltatro.iplay.wz.welfare.presenter.DuoBaoListPresenter;
import com.zaltatro.iplay.wz.welfare.ui.dialog.JoinDuoBaoDialog;
import com.zaltatro.iplay.wz.welfare.ui.duobao.MyDuoBaoAdapter;

import java.util.ArrayList;

public class MyDuoBaoFragment extends BaseRefreshListFragment implements ObserverCallbacks.PeriodGoodsListener,
        ObserverCallbacks.PeriodListener,
        UserManager.UserStateListener, DuoBaoListContract.ListPresenter {

    /**
     * These two views take turns as the load-state layout's empty view, depending on whether a
     * user is signed in.
     */
    private View loginEmptyView, emptyView;
    private CountdownTimer countDownTimer;
    private DuoBaoListContract.ListView presenter;
    /**
     * loadFirstPage moves it to 0, and both showListData and showError move it to 1; nothing here
     * sets it back to -1.
     */
    private int state = -1;  // -1, 未加载，0 加载中，1 已加载

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected void initRecyclerView(IRecyclerView refreshView) {
        refreshView.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
        refreshView.setHasFixedSize(true);
        refreshView.addItemDecoration(new TopPaddingDecoration());
        setTopShadowVisible(true);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The default empty view carries this page's own no-data hint; onUserChanged restores it
        // after a logout has swapped in the login prompt.
        emptyView = inflateLayout(R.layout.layout_load_empty);
        UiUtils.setTextFromResource(emptyView.findViewById(R.id.tv_empty), R.string.my_duobao_page_no_data_hint);
        getLoadStateLayout().setEmptyView(emptyView);
        layoutPlaceholders();

        // The login prompt is kept aside and shown as the empty view while nobody is signed in;
        // its button starts a login tied to this fragment.
        loginEmptyView = inflateLayout(R.layout.layout_my_duobao_empty);
        loginEmptyView.findViewById(R.id.tv_login_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.getInstance().loginWithFragment(MyDuoBaoFragment.this);
            }
        });
    }

    private void layoutPlaceholders() {
        centerPlaceholder(findViewInRoot(R.id.layout_empty_center));
        centerPlaceholder(findViewInRoot(R.id.layout_loading_center));
        centerPlaceholder(findViewInRoot(R.id.layout_load_fail_center));
    }

    /**
     * Same placement as in the public list: wrap-content size, horizontally centered, px_30 top
     * margin, effective only under a RelativeLayout parent.
     */
    private void centerPlaceholder(View view) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = (int) getResources().getDimension(R.dimen.px_30);
        view.setLayoutParams(lp);
    }

    protected MyDuoBaoAdapter newAdapter() {
        return new MyDuoBaoAdapter(getActivity(), new MyDuoBaoAdapter.DuoBaoActionListener() {
            @Override
            public void onItemClick(DuoBaoInfo info) {
                if (info != null) {
                    // A row tap opens the detail screen by goods and period id, with 10035 as the
                    // last argument.
                    DuoBaoDetailActivity.start(getActivity(), info.getGoodsId(), info.getPeriodId(), 10035);
                }
            }

            @Override
            public void onOptClick(DuoBaoInfo info) {
                if (info != null) {
                    // Statuses other than 1 and 3 do nothing when the action button is tapped.
                    if (info.getStatus() == 1) {
                        // 继续参加
                        // 如果未登录，显示登录对话框
                        if (!UserManager.getInstance().isLoggedIn()) {
                            UserManager.getInstance().loginWithActivity(getActivity());
                        } else {
                            // No dialog opens when the network check fails.
                            if (UiHandler.checkNetwork(getActivity())) {
                                JoinDuoBaoDialog dialog = new JoinDuoBaoDialog(getActivity(), info);
                                dialog.setOnJoinListener(new JoinDuoBaoDialog.OnJoinListener() {
                                    @Override
                                    public void onConfirm(DuoBaoInfo info) {
                                        // Confirming passes the item handed back by the dialog to
                                        // PayActivity.
                                        PayActivity.start(getActivity(), info);
                                    }
                                });
                                dialog.show();
                            }
                        }
                    } else if (info.getStatus() == 3) {
                        // 领奖
                        CommonWebActivity.start(getActivity(), info.getReceiveUrl(), null);
                    }
                }
            }

            @Override
            public void onDetailClick(DuoBaoInfo info) {
                if (info != null) {
                    // Unlike a row tap, the detail button passes the whole item rather than its
                    // ids.
                    MyDuoBaoDetailActivity.start(getActivity(), info);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserManager.getInstance().addObserver(this);
        ObserverManager.getInstance().register(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        UserManager.getInstance().removeObserver(this);
        ObserverManager.getInstance().unregister(this);
    }

    /**
     * Reloads from the first page only when a user is signed in and the first page has been marked
     * loaded. It turns pull-to-refresh on and goes through onRefreshData, and since the page index
     * is the first one, requestPage2 sends a cursor of 0.
     */
    public void refreshCountdown() {
        if (UserManager.getInstance().isLoggedIn() && isFirstPageLoaded()) {
            setPageIndex(getFirstPageIndex());
            refreshView.setRefreshEnabled(true);

            onRefreshData(getPageIndex(), getPageSize());
        }
    }

    @Override
    public void onPeriodGoodsChanged(int periodId, int goodsId, int leftPart) {
        if (!isActivityValid()) {
            return;
        }

        refreshCountdown();
    }

    @Override
    protected void onRefreshData(int pageIndex, int pageSize) {
        // Refresh and paging share requestPage2, which picks the cursor from the page index.
        requestPage2(pageIndex, pageSize);
    }

    @Override
    protected void requestPage(int pageIndex, int pageSize) {
        requestPage2(pageIndex, pageSize);
    }

    /**
     * When signed in, only the first call made while state is -1 starts the load, so later calls
     * during or after loading are ignored. When signed out, the login prompt becomes the empty
     * view. Either way the first page is marked loaded.
     */
    @Override
    protected void loadFirstPage() {
        if (UserManager.getInstance().isLoggedIn()) {
            if (state == -1) {
                state = 0;
                super.loadFirstPage();
            }
        } else {
            getLoadStateLayout().setEmptyView(loginEmptyView);
            getLoadStateLayout().showEmpty();
        }
        markFirstPageLoaded();
    }

    @Override
    public void onUserChanged(UserProfile user) {
        if (!isActivityValid()) return;

        // Skipped while a request is in flight (state 0), so a user change during a load does not
        // send a second request.
        if (state == -1 || state > 0) {   // 未加载 / 已加载
            ((MyDuoBaoAdapter) adapter).clear();
            setPageIndex(getFirstPageIndex());
            getLoadStateLayout().setEmptyView(emptyView);
            getLoadStateLayout().showLoading();
            requestPage2(getPageIndex(), getPageSize());
        }
    }

    @Override
    public void showListData(ArrayList<DuoBaoInfo> list, boolean hasMore) {
        if (!isActivityValid()) {
            return;
        }
        // Any answer, rows or error, marks the list loaded so onUserChanged can reload again.
        state = 1;
        onDataLoaded(list != null && list.size() > 0? list.size() : 0, hasMore);
        ((MyDuoBaoAdapter) this.getAdapter()).addAll(list);
        // 启动倒计时
        startCountdown(maxCountdown(list));
    }

    @Override
    public void showError(int reason, String error) {
        if (!isActivityValid()) {
            return;
        }
        state = 1;
        LoginErrorHandler.handleNotLoggedIn(getActivity(), reason, error);

        // Unlike the public list, an error on any page here shows the error view.
        getLoadStateLayout().showError();
    }

    public DuoBaoListContract.ListView getPresenter() {
        if (presenter == null) {
            presenter = new DuoBaoListPresenter(this, new DuoBaoListModelImpl());
        }
        return presenter;
    }

    public void setPresenter(DuoBaoListContract.ListView presenter) {
        this.presenter = presenter;
    }

    /**
     * Same rule as the public list: the largest countdown among non-null status-4 items, or 0 if
     * none; e.g. 90 and 40 give 90.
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

    private void startCountdown(long maxCountdown) {
        if (maxCountdown > 0) {
            if (countDownTimer == null) {
                countDownTimer = new CountdownTimer() {
                    @Override
                    public void onTick(long millisUntilFinish) {
                        for (DuoBaoInfo info : ((MyDuoBaoAdapter) adapter).getData()) {
                            if (info != null && info.getStatus() == 4 && info.getCountDownTime() > 0) {
                                // Same step of 10 per tick; reaching zero or below stores -1 for
                                // updateCountdownViews.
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
                        // At the end, items still above zero go straight to status 3 with
                        // countdown 0, skipping the -1 marker, and all rows are rebound.
                        for (DuoBaoInfo info : ((MyDuoBaoAdapter) adapter).getData()) {
                            if (info.getCountDownTime() > 0) {
                                info.setCountDownTime(0);
                                info.setStatus(3);
                            }
                        }
                        ((MyDuoBaoAdapter) adapter).notifyDataSetChanged();
                    }
                };
            }
            // The timer is created once, then started with the page's largest countdown and an
            // interval of 10.
            countDownTimer.start(maxCountdown, 10L);
        }
    }

    /**
     * Visits only the child views in refreshView, reading each item from the tag on its
     * tv_count_down view.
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
                            // An expired item shows zeros and moves to status 3 with countdown 0,
                            // so this runs once per item. All rows are then rebound and the first
                            // page is reloaded for fresh period data.
                            UiUtils.setTextString(textView, "00:00:00");
                            info.setStatus(3);
                            info.setCountDownTime(0);
                            ((MyDuoBaoAdapter) getAdapter()).notifyDataSetChanged();

                            refreshCountdown();
                        }
                    }
                }
            }
        }
    }

    private void requestPage2(int pageIndex, int pageSize) {
        // The cursor is the periodId of the last row, or 0 for the first page (a refresh restarts
        // there) and when the list is empty.
        int lastid = 0;
        if(pageIndex != getFirstPageIndex() && adapter.getItemCount() > 0){
            DuoBaoInfo last = (DuoBaoInfo) ((MyDuoBaoAdapter)adapter).getItem(((MyDuoBaoAdapter)adapter).getItemCount()-1);
            if(last!=null)
                lastid = last.getPeriodId();
        }
        // The token is read when the request is made, so a request after a user change carries the
        // new user's token.
        getPresenter().showList(UserManager.getInstance().getToken(), pageIndex, pageSize, lastid);
    }

    @Override
    public void onLogout() {
        // Logout only swaps in the login prompt and shows it; the adapter and state are not
        // touched here.
        getLoadStateLayout().setEmptyView(loginEmptyView);
        getLoadStateLayout().showEmpty();
    }

    @Override
    public void onPeriodChanged(int periodId, int goodsId) {
        if (!isActivityValid()) {
            return;
        }

        // 要刷新期数信息
        refreshCountdown();
    }

    @Override
    protected void onVisibleToUser() {
        Activity activity = getActivity();
        // The view event is sent only when the host is MainActivity on tab 1.
        if(activity!=null && activity instanceof MainActivity
                && ((MainActivity)activity).getCurrentTab() == 1 ){
            StatPackageFactory.create().setPageId(10035).setEventId(10006).send();
        }
    }

}
