/*
 * Serves the comment list and comment actions for a CommentView, using the current user's token
 * from UserManager. The constructor hands itself to the view, so constructing it is what gives the
 * fragment its presenter. Both loadComments overloads run through fetchComments, which uses the
 * page number to decide whether the result refreshes or extends the list, and records the last
 * item's id for the next page. Report and reply call WzApi and only show the server's message as a
 * toast. Open and delete are forwarded straight to the view.
 */
package com.zaltatro.iplay.wz.message.comment;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.message.model.CommentItem;
import com.zaltatro.iplay.wz.message.model.MessageRepository;
import com.zaltatro.iplay.wz.network.response.CommentListResponse;
import com.zaltatro.iplay.wz.network.response.DiscussResponse;
import com.zaltatro.iplay.wz.network.response.NoDataResponse;
import com.zaltatro.iplay.wz.util.UserManager;

import java.util.ArrayList;

public class CommentPresenterImpl implements CommentContract.CommentPresenter {

    private CommentContract.CommentView view;

    private MessageRepository model;

    public CommentPresenterImpl(CommentContract.CommentView view, MessageRepository model) {
        this.view = view;
        // setPresenter runs before model is assigned, so the view must not start a load from
        // inside setPresenter.
        this.view.setPresenter(this);
        this.model = model;
    }

    @Override
    public void start() {

    }

    /**
     * lastid is 0 for plain first-page loads made through the two-argument overload.
     */
    private void fetchComments(final int page, int pagesize, int lastid) {
        model.loadComments(UserManager.getInstance().getToken(), page, pagesize, lastid, new ResponseHandler<CommentListResponse>() {
            @Override
            protected void onSuccessData(CommentListResponse responseObject) {
                view.hideTips();
                ArrayList<CommentItem> commentItemArrayList = responseObject.getCommentList();
                // Page 1 (or less) replaces the list, and page 2 or higher appends to it; only
                // hasNext == 1 keeps paging open, and any other value ends it.
                if (page > 1) {
                    view.onLoadMoreData(commentItemArrayList, responseObject.getHasNext() == 1);
                } else {
                    view.onRefreshData(commentItemArrayList, responseObject.getHasNext() == 1);
                }
                // An empty or null page leaves the stored last id unchanged, so the next load-more
                // repeats from the same point.
                if (commentItemArrayList != null && commentItemArrayList.size() > 0) {
                    view.setLastId(commentItemArrayList.get(commentItemArrayList.size() - 1).getId());
                }
            }

            @Override
            protected void onError(int errorCode, String msg) {
                // Calls both the base list error state and the coded variant, which routes login
                // errors and toasts the rest.
                view.showError();
                view.showError(errorCode, msg);
            }

        });
    }

    @Override
    public void loadComments(int page, int pagesize) {
        fetchComments(page, pagesize, 0);
    }

    @Override
    public void loadComments(int page, int pagesize, int lastid) {
        fetchComments(page, pagesize, lastid);
    }

    @Override
    public void reportComment(CommentItem item, int type) {
        String token = UserManager.getInstance().getToken();
        // type is the position the user picked in ReportDialog.
        WzApi.reportComment(item.getNewsId(), item.getCommentId(), type, token, new ResponseHandler<NoDataResponse>() {
            @Override
            protected void onSuccessData(NoDataResponse responseObject) {
                view.showToast(responseObject.getMessage());
            }

            @Override
            protected void onError(int errorCode, String msg) {
                view.showToast(msg);
            }
        });
    }

    @Override
    public void replyComment(CommentItem item, String replyContent) {
        String token = UserManager.getInstance().getToken();
        // The reply is posted as a news comment under the same news id, with the answered
        // comment's id; the list is not reloaded afterward.
        WzApi.postNewsComment(token, item.getNewsId(), item.getCommentId(), replyContent, new ResponseHandler<DiscussResponse>() {
            @Override
            protected void onSuccessData(DiscussResponse responseObject) {
                view.showToast(responseObject.getMessage());
            }

            @Override
            protected void onError(int errorCode, String msg) {
                view.showToast(msg);
            }
        });
    }

    @Override
    public void openDetail(CommentItem item) {
        view.openDetail(item);
    }

    @Override
    public void deleteComment(CommentItem item) {
        // No request is made here; the view drops the item from its adapter.
        view.removeComment(item);
    }


}
