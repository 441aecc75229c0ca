/*
 * Presenter for another user's profile page. It loads that user's info, loads their posts through
 * UserModel.loadFavorites, and sends follow actions. Every request uses the current user's token
 * from UserManager. When the posts list comes back null or empty, it falls back to the rankings
 * from WzApi.fetchRankings and shows them with showMoreItems instead of showItems. The open
 * methods only forward to the view.
 */
package com.zaltatro.iplay.wz.mine.presenter;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.mine.contract.MineSettingsContract;
import com.zaltatro.iplay.wz.mine.model.UserModel;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.FavoritesResponse;
import com.zaltatro.iplay.wz.network.response.FollowResponse;
import com.zaltatro.iplay.wz.network.response.MineDiscussListResponse;
import com.zaltatro.iplay.wz.network.response.UserInfoResponse;
import com.zaltatro.iplay.wz.util.UserManager;

/**
 * 他人信息处理逻辑类
 */

public class GuestPresenter implements MineSettingsContract.Presenter {

    private MineSettingsContract.View2 view;

    private UserModel model;

    /**
     * The view receives this presenter before model is assigned. A view that calls back into the
     * presenter from setPresenter would therefore see a null model.
     */
    public GuestPresenter(MineSettingsContract.View2 view, UserModel model) {
        this.view = view;
        view.setPresenter(this);
        this.model = model;
    }

    @Override
    public void start() {

    }

    @Override
    public void openFocusList() {
        // Navigation only: no request is made.
        view.openFocusList();
    }

    @Override
    public void openFansList() {

        view.openFansList();
    }

    /**
     * Loads another user's info, passing the current user's token. Failures are
     * ignored, so the view gets nothing on error.
     */
    @Override
    public void loadUserInfo(int kugouId) {
        model.loadUserInfo(UserManager.getInstance().getToken(), kugouId, new ResponseHandler(true) {
            @Override
            protected void onSuccessData(BaseResponse data) {
                onSuccess((UserInfoResponse) data);

            }

            @Override
            protected void onError(int code,String msg) {
            }

            protected void onSuccess(UserInfoResponse response) {
                view.showUserInfo(response.getUserInfo());
            }
        });

    }

    @Override
    public void loadFavorites(int kugouId) {
        final String token = UserManager.getInstance().getToken();
        // UserModel.loadFavorites always requests page 0 with size 10 and lastid 0, so at most the
        // first page of entries is shown here.
        model.loadFavorites(token, kugouId, new ResponseHandler(true) {
            @Override
            protected void onSuccessData(BaseResponse data) {
                onSuccess((MineDiscussListResponse) data);

            }

            @Override
            protected void onError(int code,String msg) {

                // A failure here is shown with its code and message, and it does not trigger the
                // rankings fallback.
                view.showError(code,msg);
            }

            protected void onSuccess(MineDiscussListResponse response) {
                // A null list and a list of size 0 are both treated as empty. For example, an
                // empty list leads to loadDefaultGuestPosts.
                if (null != response.getMineList() && response.getMineList().size() != 0) {
                    view.showItems(response.getMineList());
                } else {
                    loadDefaultGuestPosts();
                }
            }
        });
    }

    /**
     * 无帖子展示牛人榜
     */
    private void loadDefaultGuestPosts() {
        // Errors from the rankings call are ignored, so a failed fallback leaves the view without
        // items.
        WzApi.fetchRankings(new ResponseHandler(true) {
            @Override
            protected void onSuccessData(BaseResponse data) {
                onSuccess((FavoritesResponse) data);

            }

            @Override
            protected void onError(int code,String msg) {
            }

            protected void onSuccess(FavoritesResponse response) {
                // The rankings come as a FavoritesResponse and are shown through showMoreItems.
                view.showMoreItems(response.getFavorites());
            }
        });
    }

    @Override
    public void follow(int kugouId, int type) {
        // type is forwarded to followUser as it is. The follow status goes to showFollowState,
        // while errors go to showFollowError.
        model.followUser(kugouId, UserManager.getInstance().getToken(), type, new ResponseHandler(true) {
            @Override
            protected void onSuccessData(BaseResponse data) {
                onSuccess((FollowResponse) data);

            }

            @Override
            protected void onError(int code, String msg) {
                view.showFollowError(code, msg);
            }

            protected void onSuccess(FollowResponse response) {
                // showFollowState receives the status reported by the server, not the requested
                // type.
                view.showFollowState(response.getFollowStatus());
            }
        });
    }

}
