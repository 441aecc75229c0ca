/*
 * Sits between DiscussPresenterImpl and WzApi. Each method starts one request with an anonymous
 * ResponseHandler, whose onError and onSuccessData convert the typed response into the plain
 * values the contract callback takes.
 */
package com.zaltatro.iplay.wz.discuss;

import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.DiscussListResponse;
import com.zaltatro.iplay.wz.network.response.DiscussResponse;
import com.zaltatro.iplay.wz.network.response.FollowResponse;
import com.zaltatro.iplay.wz.network.response.NoDataResponse;

/**
 * Wraps the WzApi calls. Each response, typed as that call returns it, is handed to the
 * contract callback. A null callback is accepted, and the result is then dropped.
 */
public class DiscussModelImpl implements DiscussContract.DiscussModel {
    @Override
    public void loadList(final int newsId, int page, int pagesize, int lastId, final DiscussContract.ListCallback callback) {
        WzApi.fetchCommentList(newsId, page, pagesize, lastId, new com.zaltatro.game.framework.network.ResponseHandler<DiscussListResponse>() {
            @Override
            protected void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }

            @Override
            protected void onSuccessData(DiscussListResponse response) {
                if (callback != null) {
                    // hasNext arrives as a number and becomes true only above zero, so 1 means
                    // another page and 0 or a negative value means none.
                    callback.onSuccess(response.getHasNext() > 0, response.getDiscussList());
                }
            }
        });
    }

    @Override
    public void addComment(String token, int newsId, int commentId, String content, final DiscussContract.AddCommentCallback callback) {
        WzApi.postNewsComment(token, newsId, commentId, content, new com.zaltatro.game.framework.network.ResponseHandler<DiscussResponse>() {
            @Override
            protected void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }

            @Override
            protected void onSuccessData(DiscussResponse response) {
                if (callback != null) {
                    callback.onSuccess(response.getDiscuss());
                }
            }
        });
    }

    @Override
    public void report(int newsId, int commentId, int type, String token, final DiscussContract.ReportCallback callback) {
        WzApi.reportComment(newsId, commentId, type, token, new com.zaltatro.game.framework.network.ResponseHandler<NoDataResponse>() {
            @Override
            protected void onError(int errorCode, String error) {
                if (callback != null) {
                    // Only the error text is forwarded. ReportCallback has no code parameter, so
                    // errorCode is dropped.
                    callback.onError(error);
                }
            }

            @Override
            protected void onSuccessData(NoDataResponse response) {
                if (callback != null) {
                    // A report has no data payload, so success carries only the message from
                    // NoDataResponse.
                    callback.onSuccess(response.getMessage());
                }
            }
        });
    }

    @Override
    public void follow(String token, int toKugouId, int type, final DiscussContract.FollowCallback callback) {
        // The follow request goes through followUser. Its FollowResponse yields only the new
        // follow status.
        WzApi.followUser(token, toKugouId, type, new com.zaltatro.game.framework.network.ResponseHandler<FollowResponse>() {
            @Override
            protected void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }

            @Override
            protected void onSuccessData(FollowResponse response) {
                if (callback != null) {
                    callback.onSuccess(response.getFollowStatus());
                }
            }
        });
    }
}
