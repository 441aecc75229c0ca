/*
 * Connects the discussion view to its model. Each presenter method starts one model request, and
 * its callback posts the matching view method through UiHandler.runOnUiThread. Results are not
 * kept here, so each request and its callback stand alone. Only report fetches the token itself,
 * from UserManager; addComment and follow take it from the caller.
 */
package com.zaltatro.iplay.wz.discuss;

import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UserManager;

import java.util.ArrayList;

public class DiscussPresenterImpl implements DiscussContract.DiscussPresenter {
    private DiscussContract.DiscussView view;
    private DiscussContract.DiscussModel model;

    public DiscussPresenterImpl(DiscussContract.DiscussView view, DiscussContract.DiscussModel model) {
        this.view = view;
        this.model = model;
        // Runs last, after both fields are set, so a view that calls back into the presenter from
        // setPresenter already sees the model.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadList(int newsId, int page, int pagesize, int lastId) {
        model.loadList(newsId, page, pagesize, lastId, new DiscussContract.ListCallback() {
            @Override
            public void onSuccess(final boolean hasNextPage, final ArrayList<DiscussInfo> discussMsgList) {
                // The callback values are final so the Runnable can carry them to UiHandler; the
                // view is touched only inside these posted Runnables.
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onListLoaded(hasNextPage, discussMsgList);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String msg) {
                // On list failure, only onListLoadFailed is called. The error code and message are
                // not passed to the view.
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onListLoadFailed();
                    }
                });
            }
        });
    }

    @Override
    public void addComment(String token, int newsId, int commentId, String content) {
        model.addComment(token, newsId, commentId, content, new DiscussContract.AddCommentCallback() {
            @Override
            public void onSuccess(final DiscussInfo msgInfo) {
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onAddCommentSuccess(msgInfo);
                    }
                });
            }

            @Override
            public void onError(final int errorCode, final String msg) {
                // Both the error code and the message are forwarded, unlike the list failure path.
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onAddCommentFailed(errorCode, msg);
                    }
                });
            }
        });
    }

    @Override
    public void report(int newsId, int commentId, int type) {
        // The token is read at the moment report is called, so it reflects the login state at that
        // time.
        String token = UserManager.getInstance().getToken();
        model.report(newsId, commentId, type, token, new DiscussContract.ReportCallback() {
            @Override
            public void onSuccess(final String msg) {
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onReportSuccess(msg);
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onReportFailed(msg);
                    }
                });
            }
        });
    }

    @Override
    public void follow(String token, final int toKugouId, int type) {
        model.follow(token, toKugouId, type, new DiscussContract.FollowCallback() {
            @Override
            public void onSuccess(final int followState) {
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onFollowed(toKugouId, followState);
                    }
                });
            }

            @Override
            public void onError(final int errorCode, final String msg) {
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onFollowFailed(errorCode, msg);
                    }
                });
            }
        });
    }
}
