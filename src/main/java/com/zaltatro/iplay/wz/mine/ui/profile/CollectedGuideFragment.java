/*
 * Shows a paged list of one user's saved guides, using FavoriteAdapter rows on the shared list
 * base. initPresenter resolves the user id and token. Both the first-page and next-page loads send
 * these with the page, page size and last item id to the presenter. On error, not-logged-in codes
 * go to the login handler, other errors toast the reason, and the load is then marked as failed.
 */
package com.zaltatro.iplay.wz.mine.ui.profile;

import android.os.Bundle;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.base.BaseListFragment;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.mine.contract.MineListContract;
import com.zaltatro.iplay.wz.mine.entity.FavoriteInfo;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.mine.model.PostListModel;
import com.zaltatro.iplay.wz.mine.presenter.UserPostsPresenter;
import com.zaltatro.iplay.wz.mine.ui.adapter.FavoriteAdapter;
import com.zaltatro.iplay.wz.util.UserManager;

public class CollectedGuideFragment extends BaseListFragment<MineListContract.Presenter,FavoriteInfo>  implements MineListContract.View2{
    private long userId;
    MineListContract.Presenter presenter;
    private String accessToken;
    FavoriteAdapter adapter3;

    /**
     * The id travels as an int; 0 or no arguments means the current user.
     */
    public static CollectedGuideFragment newInstance(int param1) {
        CollectedGuideFragment fragment = new CollectedGuideFragment();
        Bundle args = new Bundle();
        args.putInt("userid", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the existing rows on every return to the screen, without reloading from the
        // network.
        adapter3.notifyDataSetChanged();
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        adapter3=new FavoriteAdapter(getContext());
        return adapter3;
    }

    @Override
    protected void loadData(int page, int pageSize) {
        getPresenter().loadData(userId,accessToken, page, pageSize, getLastId());
    }
    @Override
    protected void loadMoreData(int page, int pageSize) {
        getPresenter().loadData(userId,accessToken, page, pageSize, getLastId());
    }

    @Override
    protected void initPresenter() {
        UserProfile user =  UserManager.getInstance().getCurrentUser();
        if (getArguments() != null) {
            userId = getArguments().getInt("userid");
        }
        accessToken  = UserManager.getInstance().getToken();
        // An id of 0, or no arguments at all, falls back to the signed-in user's id. With no user
        // it stays 0.
        if (userId==0&&user!=null){
            userId=user.getUserId();
        }
        tipsLayout.setEmptyText("暂无收藏攻略");
    }
    @Override
    public void showError(int code, String reason) {
        if (!LoginErrorHandler.handleNotLoggedIn(getActivity(),code,reason)){
            ToastUtils.show(reason);
        }
        onLoadFailed();
    }

    @Override
    public void setPresenter(MineListContract.Presenter presenter) {
        this.presenter=presenter;
    }
    /**
     * With no injected presenter, each call builds a new UserPostsPresenter bound to this view.
     */
    private MineListContract.Presenter getPresenter(){
        return presenter==null?new UserPostsPresenter(PostListModel.getInstance(),this):presenter;
    }


}
