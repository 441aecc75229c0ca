/*
 * Defines the presenter, view and model roles of the discussion screen and the callbacks that
 * carry model results back. The view calls presenter methods, the presenter calls the model with a
 * callback, and the callback's result reaches the matching view method. The model takes an
 * explicit token for report, while the presenter's report takes none.
 */
package com.zaltatro.iplay.wz.discuss;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;

import java.util.ArrayList;

public interface DiscussContract {
    interface DiscussPresenter extends BasePresenter {
        /**
         * page, pagesize and lastId pass unchanged to the model and on to the list request.
         */
        void loadList(int newsId, int page, int pagesize, int lastId);
        void addComment(String token, int newsId, int commentId, String content);
        void report(int newsId, int commentId, int type);
        void follow(String token, int toKugouId, int type);
    }

    interface DiscussView extends BaseView<DiscussPresenter> {
        /**
         * hasNextPage tells the view whether another page can be requested.
         */
        void onListLoaded(boolean hasNextPage, ArrayList<DiscussInfo> discussMsgList);
        void onAddCommentSuccess(DiscussInfo info);
        void onAddCommentFailed(int code, String msg);
        void onReportSuccess(String msg);
        void onReportFailed(String msg);
        /**
         * Carries the target kugouId together with the new state, the same pair that
         * DiscussAdapter.updateFollowState takes.
         */
        void onFollowed(int kugouId, int followState);
        void onFollowFailed(int code, String msg);
        void onListLoadFailed();
    }

    interface DiscussModel {
        void loadList(int newsId, int page, int pagesize, int lastId, ListCallback callback);
        void addComment(String token, int newsId, int commentId, String content, AddCommentCallback callback);
        void report(int newsId, int commentId, int type, String token, ReportCallback reportCallback);
        void follow(String token, int toKugouId, int type, FollowCallback callback);
    }

    interface ListCallback {
        void onSuccess(boolean hasNextPage, ArrayList<DiscussInfo> discussMsgList);
        void onError(int errorCode, String msg);
    }

    interface AddCommentCallback {
        void onSuccess(DiscussInfo info);
        void onError(int errorCode, String msg);
    }

    interface ReportCallback {
        void onSuccess(String msg);
        void onError(String msg);
    }

    interface FollowCallback {
        void onSuccess(int followState);
        void onError(int errorCode, String msg);
    }
}
