/*
 * Implements each NewsApi action by calling the matching WzApi endpoint and translating its
 * ResponseHandler outcome into the contract's callback. Every method is a pass-through: arguments
 * go to WzApi unchanged, a success maps selected response fields onto the callback, and an error
 * passes the code and message on. No threading is done here, so callbacks fire on whatever thread
 * ResponseHandler uses, and the presenters repost results through UiHandler.
 */
package com.zaltatro.iplay.wz.game.model;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.iplay.wz.game.strategy.NewsShareContract.ErrorCallback;
import com.zaltatro.iplay.wz.game.strategy.NewsShareContract.NewsApi;
import com.zaltatro.iplay.wz.game.strategy.NewsShareContract.ResultCallback;
import com.zaltatro.iplay.wz.game.strategy.NewsShareContract.ShareResultCallback;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.DiscussResponse;
import com.zaltatro.iplay.wz.network.response.EmptyResponse;
import com.zaltatro.iplay.wz.network.response.FavoriteResponse;
import com.zaltatro.iplay.wz.network.response.StrategyDetailResponse;

/**
 * Adapts NewsApi onto WzApi calls. Each handler is typed with the response that endpoint
 * returns.
 */
public class NewsActionModel implements NewsApi {

    @Override
    public void updateFavorite(String token, int collectType, int newsId, int operateType,
            final ResultCallback callback) {
        // collectType and operateType go through untouched. The favourite state reported back
        // comes from the server response rather than being inferred from operateType, so the
        // caller sees what the server holds.
        WzApi.updateFavorite(token, collectType, newsId, operateType, new ResponseHandler<FavoriteResponse>() {
            @Override
            protected void onSuccessData(FavoriteResponse response) {
                callback.onResult(response.isFavorite(), response.getMessage());
            }
            @Override
            protected void onError(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void likeNews(String token, int type, int newsid,
            final ErrorCallback callback) {
        // Goes to likeNews. On success only the server message is passed back.
        WzApi.likeNews(token, type, newsid, new ResponseHandler<EmptyResponse>() {
            @Override
            protected void onSuccessData(EmptyResponse response) {
                callback.onMessage(response.getMessage());
            }
            @Override
            protected void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    @Override
    public void postComment(String token, int newsId, int commentid, String content,
            final ErrorCallback callback) {
        // commentid is forwarded as given along with newsId. On success only the server message
        // from the DiscussResponse is reported.
        WzApi.postNewsComment(token, newsId, commentid, content, new ResponseHandler<DiscussResponse>() {
            @Override
            protected void onSuccessData(DiscussResponse response) {
                callback.onMessage(response.getMessage());
            }
            @Override
            protected void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    @Override
    public void fetchNewsDetail(int newsid, String token, final ShareResultCallback callBack) {
        // newsid comes before token here, the reverse of the argument order in the other actions.
        WzApi.fetchNewsDetail(newsid, token, new ResponseHandler<StrategyDetailResponse>() {
            @Override
            protected void onSuccessData(StrategyDetailResponse response) {
                // Unlike the other actions, callBack may be null. Both branches check it and drop
                // the result when it is.
                if (callBack != null) {
                    callBack.onShareSuccess(response.getNewsInfo(), response.getShareInfo(), response.isFavorite());
                }
            }
            @Override
            protected void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onShareError(message);
                }
            }
        });
    }

}
