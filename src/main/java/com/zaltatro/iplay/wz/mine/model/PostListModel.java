/*
 * Loads one page of a user's posts for the MineListContract list. It calls WzApi.fetchFavorites
 * and turns the MineDiscussListResponse into the callback's onLoaded(hasNext, list). Errors go to
 * callBack.onError with both code and message. A single lazily created instance is shared through
 * getInstance.
 */
package com.zaltatro.iplay.wz.mine.model;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.mine.contract.MineListContract;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.MineDiscussListResponse;

/**
 * 我的帖子列表
 */

public class PostListModel implements MineListContract.Model {

    public static PostListModel instance;

    /**
     * Creates the one instance under a class lock. It checks for null again inside the lock, so
     * concurrent first calls still create only one instance.
     */
    public static PostListModel getInstance() {
        if (instance == null) {
            synchronized (PostListModel.class) {
                if (instance == null) {
                    instance = new PostListModel();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPosts(long userid, String token, int page, int pagesize, int lastid, final MineListContract.Callback callBack) {

        // userid comes before token here, matching the parameter order of WzApi.fetchFavorites.
        WzApi.fetchFavorites(userid, token, page, pagesize, lastid, new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse data) {
                // The cast relies on fetchFavorites producing a MineDiscussListResponse. Any other
                // response type throws ClassCastException here.
                onSuccess((MineDiscussListResponse) data);

            }

            @Override
            protected void onError(int code, String msg) {
                // A null callBack means the error is not reported anywhere.
                if (callBack != null) {
                    callBack.onError(code, msg);
                }


            }

            // onLoaded receives hasNext first, then the list returned by getMineList.
            protected void onSuccess(MineDiscussListResponse response) {
                callBack.onLoaded(response.isHasNext(), response.getMineList());
            }
        });
    }
}
