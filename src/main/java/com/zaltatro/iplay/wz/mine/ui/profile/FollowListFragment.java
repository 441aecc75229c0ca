/*
 * Pages through a target user's follow entries with FansListPresenter, rendered by FocusAdapter.
 * Follow-change events received between onCreateView and onDestroyView reload page one. Every page
 * request asks for 10 rows whatever page size the base passes, and the footer reports the
 * adapter's row count. The target id comes from the arguments and is replaced by the signed-in
 * user's id when it is 0 or already theirs.
 */
package com.zaltatro.iplay.wz.mine.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseListFragment;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.mine.contract.MineFollowContract;
import com.zaltatro.iplay.wz.mine.entity.FollowUserInfo;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.mine.model.MineRemoteModel;
import com.zaltatro.iplay.wz.mine.presenter.FansListPresenter;
import com.zaltatro.iplay.wz.mine.ui.adapter.FocusAdapter;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.util.UserManager;

import java.util.ArrayList;

public class FollowListFragment extends BaseListFragment<MineFollowContract.Presenter,FollowUserInfo>  implements ObserverCallbacks.FollowListener,MineFollowContract.View2{
    private MineFollowContract.Presenter presenter;
    private UserProfile user;
    private long targetUserId;
    private FocusAdapter fansAdapter;


    /**
     * An id of 0 asks for the signed-in user's list; see initPresenter.
     */
    public static FollowListFragment newInstance(int userId) {
        FollowListFragment fragment = new FollowListFragment();
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView(), so onFollowChanged only refreshes between the two.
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
        fansAdapter=new FocusAdapter(getContext());
        return fansAdapter;
    }

    @Override
    protected void loadData(int page, int pageSize) {
        // Page size is fixed at 10 here; getLastId() is passed alongside the page number.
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
                // The own-list case sets its own empty text and swaps 0 for the real id. A guest
                // keeps the argument id and shows the guest text.
                if (targetUserId ==0||targetUserId==user.getUserId()){
                    tipsLayout.setEmptyText(getString(R.string.follow_none_tips));
                    targetUserId = user.getUserId();
                }
            } else {
                tipsLayout.setEmptyText(getString(R.string.guest_follow_none_tips));
            }
        }
    }
    @Override
    public void setPresenter(MineFollowContract.Presenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onLoadMoreData(ArrayList<FollowUserInfo> datas, boolean hasNextPage) {
        super.onLoadMoreData(datas,hasNextPage);
        if (!hasNextPage){
            // Written only once no next page exists, so the total appears when the list ends.
            loadMoreFooter.setEndViewText("共"+fansAdapter.getData().size()+"位");
        }
    }

    @Override
    public void onRefreshData(ArrayList<FollowUserInfo> datas, boolean hasNextPage) {
        super.onRefreshData(datas,hasNextPage);
       // Refresh always rewrites the footer with the adapter's current size.
       loadMoreFooter.setEndViewText("共"+fansAdapter.getData().size()+"位");
    }

    // 刷新列表
    private void refreshList(){
        startRefresh();
        // Reloads from page 1 with lastId 0, not getLastId().
        getPresenter().loadData(UserManager.getInstance().getToken(), 1, 10, targetUserId,0);
    }
    @Override
    public void onFollowChanged(int followId, int followState) {
        //更新关注列表
        refreshList();
    }
    /**
     * Falls back to a newly built FansListPresenter on every call when none was injected.
     */
    private MineFollowContract.Presenter getPresenter(){
        return presenter==null?new FansListPresenter(MineRemoteModel.getInstance(),this):presenter;
    }
}
