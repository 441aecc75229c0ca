/*
 * Wraps three WzApi calls: another user's info, their favorites, and a follow action. Each passes
 * the caller's ResponseHandler straight through. The wrapper sits behind a lazily created single
 * instance.
 */
package com.zaltatro.iplay.wz.mine.model;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.MineDiscussListResponse;
import com.zaltatro.iplay.wz.network.response.UserInfoResponse;

public class UserModel {
    private static UserModel instance = null;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private UserModel() {
    }

    public static UserModel getInstance() {
        if (instance == null) {
            synchronized (UserModel.class) {
                if (instance == null) {
                    instance = new UserModel();
                }
            }
        }
        return instance;
    }

    public void loadUserInfo(String token, int userId, ResponseHandler<UserInfoResponse> callback) {
        WzApi.fetchUserInfo(token, userId, callback);
    }

    public void loadFavorites(String token, int userId, ResponseHandler<MineDiscussListResponse> callback) {
        // Always asks for the first page, with page 0, page size 10 and lastid 0.
        WzApi.fetchFavorites(userId, token, 0, 10, 0, callback);
    }

    public void followUser(int kugouId, String token, int type, ResponseHandler callback) {
        // Reorders the arguments: this method takes kugouId first, but WzApi.followUser receives
        // the token first.
        WzApi.followUser(token, kugouId, type, callback);
    }

}
