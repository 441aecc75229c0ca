package com.zaltatro.iplay.wz.game.strategy;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;
import com.zaltatro.iplay.wz.share.ShareInfo;

public interface NewsShareContract {
    interface NewsView extends BaseView<NewsPresenterView> {
        void showError(int code, String errorMsg);

        void showShare(StrategyNewsInfo strategyNewsInfo, ShareInfo shareInfo, boolean forPeron);

        void showToast2(String msg);

        void showResult(boolean result, String msg);

        void showLoadError(int code, String errorMsg);

        void showLoading(String message);

        void showFailure(int code, String errorMsg);

        void refreshPage();
    }

    interface NewsPresenterView extends BasePresenter {
        void onRequestError(int done, String msg);

        void onItemAdded(String opt, int code, int total);

        void onItemUpdated(String opt, int code, int total, int done);

        void onItemStateChanged(String opt, int code, int total, String msg);
    }

    interface NewsApi {
        void requestShare(int id, String extra_data, ShareResultCallback result);

        void requestNewsList(String extra_data, int id, int pageno, int pagesize, ResultCallback result);

        void requestComments(String extra_data, int id, int pageno, ErrorCallback result);

        void requestCommentsAt(String extra_data, int id, int pageno, String type, ErrorCallback result);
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
        void onResult(boolean done, String msg);

        void onFailure(int code, String msg);
    }
}
