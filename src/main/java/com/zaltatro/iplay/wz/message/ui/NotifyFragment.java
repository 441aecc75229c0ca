/*
 * Notification list screen built on BaseListFragment. It creates a NotifyAdapter whose look-button
 * clicks send a stat event and jump to the item's jumpInfo, and it forwards first-page and
 * load-more requests to its presenter. It stays registered with ObserverManager from view creation
 * until destroy, and reloads page 1 with size 10 when a notice arrives. The presenter is injected
 * through setPresenter, which NotifyPresenter's constructor calls, so it must exist before
 * loadData, loadMoreData or initPresenter run.
 */
package com.zaltatro.iplay.wz.message.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.stat.StatPackageFactory;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseListFragment;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.common.PageJumper;
import com.zaltatro.iplay.wz.message.model.NotifyItem;
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;

public class NotifyFragment extends BaseListFragment<MessageContract.Presenter, NotifyItem> implements ObserverCallbacks.StateListener, MessageContract.View2 {
    MessageContract.Presenter presenter;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hands this fragment to ObserverManager. onDestroy() calls unregister(this) on the same
        // manager, so keep the two paired.
        ObserverManager.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ObserverManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_notify;
    }

    @Override
    public void setPresenter(MessageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(int code, String reason) {
        // When LoginErrorHandler handles the code as a not-logged-in case, the toast is skipped.
        // onLoadFailed runs in both cases.
        if (!LoginErrorHandler.handleNotLoggedIn(getActivity(), code, reason)) {
            ToastUtils.show(reason);
        }
        onLoadFailed();
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        NotifyAdapter adapter = new NotifyAdapter(getContext());
        adapter.setListener(new NotifyAdapter.ItemClickListener() {
            @Override
            public void onItemClick(NotifyItem item) {
                // The same value 10031 is used as the stat event id and as the last argument to
                // PageJumper.
                StatPackageFactory.create().setEventId(10031).setClickId(10018).send();
                PageJumper.jump(getActivity(), item.getJumpInfo(), 10031);
            }
        });
        return adapter;
    }

    @Override
    protected void loadData(int page, int pageSize) {
        presenter.loadPage(page, pageSize);
    }

    @Override
    protected void loadMoreData(int page, int pageSize) {
        // Passes the last shown item's id, which NotifyPresenter stores through setLastId after
        // each non-empty page.
        presenter.loadPageFrom(page, pageSize, getLastId());
    }

    @Override
    protected void initPresenter() {
        // NotifyPresenter.start() does nothing. Data arrives via loadData or onNoticeReceived.
        presenter.start();
    }

    @Override
    public void onNoticeReceived() {
        // Goes through loadPage, so lastId is 0. Because the page is 1, NotifyPresenter calls
        // onRefreshData and replaces the list rather than appending to it.
        presenter.loadPage(1, 10);
    }

    @Override
    public void onNoticesRead() {

    }

    @Override
    public void onCommentReceived() {

    }

    @Override
    public void onCommentsRead() {

    }
}
