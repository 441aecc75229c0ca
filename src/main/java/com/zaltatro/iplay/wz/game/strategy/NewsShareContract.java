/*
 * Defines the news detail screen. The presenter loads a detail and likes, favorites or comments on
 * a news item, and NewsApi runs the same four operations. Each API call reports through one of the
 * callbacks defined below: detail results carry share data, and favorites return a boolean result
 * with a message.
 */
package com.zaltatro.iplay.wz.game.strategy;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;
import com.zaltatro.iplay.wz.share.ShareInfo;

public interface NewsShareContract {
    interface NewsView extends BaseView<NewsPresenterView> {
        void showError(int code, String errorMsg);

        /**
         * Takes the same three values that ShareResultCallback.onShareSuccess delivers, so a
         * presenter can pass them straight through.
         */
        void showShare(StrategyNewsInfo strategyNewsInfo, ShareInfo shareInfo, boolean forPeron);

        void onCommentPosted(String msg);

        void showFavoriteResult(boolean result, String msg);

        void showLoadError(int code, String errorMsg);

        void onDetailLoadFailed(String message);

        void showFailure(int code, String errorMsg);

        void onNewsLiked();
    }

    interface NewsPresenterView extends BasePresenter {
        void loadNewsDetail(int newsId, String token);

        void likeNews(String token, int type, int newsid);

        /**
         * operateType picks the favorite operation, and collectType names what kind of item is
         * being favorited.
         */
        void updateFavorite(String token, int collectType, int newsId, int operateType);

        void postComment(String token, int newsId, int commentid, String content);
    }

    interface NewsApi {
        void fetchNewsDetail(int newsid, String token, ShareResultCallback result);

        void updateFavorite(String token, int collectType, int newsId, int operateType, ResultCallback result);

        /**
         * Liking and commenting share ErrorCallback: onMessage carries a text result, and onError
         * carries a code and message that match NewsView.showError.
         */
        void likeNews(String token, int type, int newsid, ErrorCallback result);

        void postComment(String token, int newsId, int commentid, String content, ErrorCallback result);
    }

    interface ShareResultCallback {
        void onShareSuccess(StrategyNewsInfo info, ShareInfo shareInfo, boolean done);

        void onShareError(String msg);
    }

    interface ErrorCallback {
        void onMessage(String msg);

        void onError(int code, String msg);
    }

    interface ResultCallback {
        /**
         * The boolean and message line up with NewsView.showFavoriteResult, and onFailure's code
         * and message line up with showFailure.
         */
        void onResult(boolean done, String msg);

        void onFailure(int code, String msg);
    }
}
