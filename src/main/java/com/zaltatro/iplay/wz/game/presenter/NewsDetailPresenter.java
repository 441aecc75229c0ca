/*
 * Connects the news detail screen to a NewsApi model. Each view action (favourite, like, comment,
 * load detail) calls the model and maps its success and failure callbacks onto view methods. Every
 * callback is posted through UiHandler, so the view is touched only from the posted Runnable, and
 * the values it needs are captured as final parameters. The presenter keeps no state beyond the
 * view and model, so calls can overlap and results arrive in whatever order the model delivers
 * them.
 */
package com.zaltatro.iplay.wz.game.presenter;

import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;
import com.zaltatro.iplay.wz.game.strategy.NewsShareContract.ErrorCallback;
import com.zaltatro.iplay.wz.game.strategy.NewsShareContract.NewsApi;
import com.zaltatro.iplay.wz.game.strategy.NewsShareContract.NewsPresenterView;
import com.zaltatro.iplay.wz.game.strategy.NewsShareContract.NewsView;
import com.zaltatro.iplay.wz.game.strategy.NewsShareContract.ResultCallback;
import com.zaltatro.iplay.wz.game.strategy.NewsShareContract.ShareResultCallback;
import com.zaltatro.iplay.wz.share.ShareInfo;
import com.zaltatro.iplay.wz.util.UiHandler;

public class NewsDetailPresenter implements NewsPresenterView {

    NewsView view;
    NewsApi model;

    /**
     * Fields are set before setPresenter so the presenter is usable if the view calls into it
     * right away.
     */
    public NewsDetailPresenter(NewsView newsView, NewsApi newsModel) {
        this.view = newsView;
        this.model = newsModel;
        newsView.setPresenter(this);
    }

    /**
     * start does nothing, so showing detail depends on a separate loadNewsDetail call.
     */
    @Override
    public void start() {

    }

    @Override
    public void updateFavorite(String token, int collectType, int newsId, int operateType) {
        model.updateFavorite(token, collectType, newsId, operateType, new ResultCallback() {

            @Override
            public void onResult(final boolean isFavorite, final String msg) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The favourite flag shown is the one the server returned, together with
                        // its message.
                        view.showFavoriteResult(isFavorite, msg);
                    }
                });
            }
            @Override
            public void onFailure(final int code, final String errorMsg) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Favourite failures go to showError(code, msg), while like and comment
                        // failures use showLoadError and showFailure. Each action has its own
                        // error method on the view.
                        view.showError(code, errorMsg);
                    }
                });
                
            }
        });

    }
    @Override
    public void likeNews(String token, int type, int newsid) {
        model.likeNews(token, type, newsid, new ErrorCallback() {
            @Override
            public void onMessage(final String msg) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The server message is discarded; the view is only told that the like
                        // succeeded.
                        view.onNewsLiked();
                    }
                });
            }
            @Override
            public void onError(final int code, final String errorMsg) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showLoadError(code, errorMsg);
                    }
                });
            }
        });

    }
    @Override
    public void postComment(String token, int newsId, int commentid, String content) {
        model.postComment(token, newsId, commentid, content, new ErrorCallback() {

            @Override
            public void onMessage(final String msg) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike likeNews, the server message is passed on to the view.
                        view.onCommentPosted(msg);
                    }
                });
            }
            @Override
            public void onError(final int code, final String errorMsg) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showFailure(code, errorMsg);
                    }
                });
            }
        });
    }

    @Override
    public void loadNewsDetail(int newsId, String token) {
        model.fetchNewsDetail(newsId, token, new ShareResultCallback() {

            @Override
            public void onShareSuccess(final StrategyNewsInfo newsInfo, final ShareInfo info,
                    final boolean isFavorite) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the news, share data and favourite flag, all taken from the one
                        // detail response.
                        view.showShare(newsInfo, info, isFavorite);
                    }
                });
            }

            @Override
            public void onShareError(final String errorMsg) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Share errors reach the view through onDetailLoadFailed, with the message only.
                        view.onDetailLoadFailed(errorMsg);
                    }
                });
            }
        });

    }

}
