/*
 * Lists, page by page, the follow entries of a target user, using FocusAdapter on the shared list
 * base. While its view exists, it listens for follow changes through ObserverManager and reloads
 * from the first page on each one. After every refresh, and after the last page of a load-more,
 * the footer shows how many rows the adapter holds. The target is the argument id, or the
 * signed-in user when that id is 0 or equals theirs.
 */
package com.zaltatro.iplay.wz.mine.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.base.BaseListFragment;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.mine.contract.MineHistoryContract;
import com.zaltatro.iplay.wz.mine.entity.FollowUserInfo;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.mine.model.MineRemoteModel;
import com.zaltatro.iplay.wz.mine.presenter.PostListPresenter;
import com.zaltatro.iplay.wz.mine.ui.adapter.FocusAdapter;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.util.UserManager;

import java.util.ArrayList;

public class FocusListFragment extends BaseListFragment<MineHistoryContract.Presenter,FollowUserInfo>  implements ObserverCallbacks.FollowListener,MineHistoryContract.View2{
    private long targetUserId;
    FocusAdapter adapter;

    private MineHistoryContract.Presenter presenter;

    private UserProfile user;

    public static FocusListFragment newInstance(int userId) {
        FocusListFragment fragment = new FocusListFragment();
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView(), so follow changes reach
        // refreshList only between the two.
        ObserverManager.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        ObserverManager.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().unregister(this);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        adapter=new FocusAdapter(getContext());
        return adapter;
    }

    @Override
    protected void loadData(int page, int pageSize) {
        // The pageSize argument is ignored; every request asks for 10 rows, along with the current
        // token and getLastId().
        getPresenter().loadData(UserManager.getInstance().getToken(), page, 10, targetUserId,getLastId());
    }
    @Override
    protected void loadMoreData(int page, int pageSize) {
        getPresenter().loadData(UserManager.getInstance().getToken(), page, 10, targetUserId,getLastId());
    }

    @Override
    protected void initPresenter() {
        user = UserManager.getInstance().getCurrentUser();
        if (getArguments() != null) {
            targetUserId = getArguments().getInt("user_id");
            if (user != null){
                // For a viewer's own list, the self empty text is set and a 0 id becomes theirs.
                // For another user's list, no empty text is set here. A guest keeps the argument
                // id, even 0, and gets the guest text.
                if (targetUserId ==0||targetUserId==user.getUserId()){
                    tipsLayout.setEmptyText(getString(R.string.focus_none_tips));
                    targetUserId = user.getUserId();
                }
            } else {
                tipsLayout.setEmptyText(getString(R.string.guest_focus_none_tips));
            }
        }
    }
    @Override
    public void setPresenter(MineHistoryContract.Presenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onLoadMoreData(ArrayList<FollowUserInfo> datas, boolean hasNextPage) {
        super.onLoadMoreData(datas,hasNextPage);
        if (!hasNextPage){
            // The count is the adapter's size after the base class has applied the page, not the
            // size of this page alone.
            loadMoreFooter.setEndViewText("共"+adapter.getData().size()+"位");
        }
    }

    @Override
    public void onRefreshData(ArrayList<FollowUserInfo> datas, boolean hasNextPage) {
        super.onRefreshData(datas,hasNextPage);
        // Set after every refresh, even when more pages remain.
        loadMoreFooter.setEndViewText("共"+adapter.getData().size()+"位");
    }

    // 刷新列表
    private void refreshList(){
        startRefresh();
        // Always reloads from page 1 with lastId 0 rather than getLastId().
        getPresenter().loadData(UserManager.getInstance().getToken(), 1, 10, targetUserId,0);
    }
    @Override
    public void onFollowChanged(int followId, int followState) {
        //更新关注列表
        refreshList();
    }
    @Override
    public void showError(int code, String reason) {
        // Unlike CollectedGuideFragment, other errors show no toast; the list just ends its load.
        LoginErrorHandler.handleNotLoggedIn(getActivity(),code,reason);
        onLoadFailed();
    }
    /**
     * With no injected presenter, each call creates a fresh PostListPresenter.
     */
    private MineHistoryContract.Presenter getPresenter(){
        return presenter==null?new PostListPresenter(MineRemoteModel.getInstance(),this):presenter;
    }
}
