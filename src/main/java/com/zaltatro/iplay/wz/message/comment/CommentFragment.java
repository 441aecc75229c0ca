/*
 * Shows the user's received comments, using the base list fragment's paging, CommentAdapter for
 * rows and the presenter for all data work. A row tap opens a bottom menu whose entries reply,
 * report, open the source article or delete, and replies go through one reused ReplyDialog. Loads
 * are forwarded to the presenter, which answers through the CommentView methods. The fragment
 * registers as an observer in onCreateView and unregisters in onDestroy, and it reloads the first
 * page when a comment notice arrives. setPresenter must run before any load or action, since each
 * of them dereferences presenter.
 */
package com.zaltatro.iplay.wz.message.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.dialog.BottomMenuDialog;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.base.BaseListFragment;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.discuss.ReportDialog;
import com.zaltatro.iplay.wz.game.activity.StrategyDetailActivity;
import com.zaltatro.iplay.wz.message.model.CommentItem;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;

public class CommentFragment extends BaseListFragment<CommentContract.CommentPresenter, CommentItem> implements ObserverCallbacks.StateListener, CommentContract.CommentView {

    CommentContract.CommentPresenter presenter;
    private ReplyDialog replyDialog;
    private CommentAdapter commentAdapter;
    /**
     * Set each time a row's menu opens; the reply entry reads it, while the other entries use the
     * captured comment.
     */
    private CommentItem selectedComment;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Also kept in a field so that removeComment can reach the adapter later.
        commentAdapter = new CommentAdapter(getContext());
        commentAdapter.setMenuListener(new CommentAdapter.MenuListener() {

            @Override
            public void onMenu(final CommentItem comment) {
                selectedComment = comment;
                final BottomMenuDialog dialog = new BottomMenuDialog(getActivity());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_comment, null);
                // One listener serves all four menu views and dispatches on the clicked id; every
                // branch falls through to dismissing the bottom menu.
                View.OnClickListener click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.menu_reply) {
                            showReplyDialog(selectedComment);
                        } else if (v.getId() == R.id.menu_report) {
                            // The dialog is given the comment and hands it back with the chosen
                            // position, which reportComment sends as the report type.
                            ReportDialog reportDialog = new ReportDialog(getActivity(), comment);
                            reportDialog.setReportListener(new ReportDialog.ReportListener() {
                                @Override
                                public void onReport(Object object, int pos) {
                                    CommentItem comment = (CommentItem) object;
                                    presenter.reportComment(comment, pos);
                                }
                            });
                            reportDialog.show();
                        } else if (v.getId() == R.id.menu_look) {
                            presenter.openDetail(comment);
                        } else if (v.getId() == R.id.menu_delete) {
                            presenter.deleteComment(comment);
                        }
                        dialog.dismiss();
                    }
                };
                view.findViewById(R.id.menu_reply).setOnClickListener(click);
                view.findViewById(R.id.menu_report).setOnClickListener(click);
                view.findViewById(R.id.menu_look).setOnClickListener(click);
                view.findViewById(R.id.menu_delete).setOnClickListener(click);
                dialog.addMenuItem(view);
                dialog.show();
            }
        });
        commentAdapter.setReplyListener(new CommentAdapter.ReplyListener() {
            @Override
            public void onReply(final CommentItem comment) {
                showReplyDialog(comment);
            }
        });
        return commentAdapter;
    }

    private void showReplyDialog(final CommentItem comment) {
        // Created lazily on the first reply and then reused, so the draft it keeps survives
        // between openings.
        if (replyDialog == null) {
            replyDialog = new ReplyDialog(getActivity());
        }
        // The dialog is reused, so point its callback at the comment being answered now
        replyDialog.setReplyListener(new ReplyDialog.ReplyCallback() {
            @Override
            public void onReply(String replyContent) {
                presenter.replyComment(comment, replyContent);
            }
        });
        // Passing the comment id lets the dialog restore a draft only when the same comment is
        // answered again; the hint reads as the reply prefix, then the nickname, then a colon.
        replyDialog.showReply(comment.getCommentId(), getString(R.string.message_reply) + comment.getNickname() + ":");
    }

    @Override
    public void onNoticeReceived() {

    }

    @Override
    public void onNoticesRead() {

    }

    @Override
    public void onCommentReceived() {
        // A new-comment notice reloads page 1 with 10 items, which refreshes the list rather than
        // appending to it.
        presenter.loadComments(1, 10);
    }

    @Override
    public void onCommentsRead() {

    }

    @Override
    protected void loadData(int page, int pagesize) {
        presenter.loadComments(page, pagesize);
    }

    @Override
    protected void loadMoreData(int page, int pagesize) {
        // Load-more sends the last id, which the presenter stored through setLastId after the
        // previous non-empty page.
        presenter.loadComments(page, pagesize, getLastId());
    }

    @Override
    protected void initPresenter() {
        presenter.start();
    }

    @Override
    public void setPresenter(CommentContract.CommentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String toastContent) {
        ToastUtils.show(toastContent);
    }

    @Override
    public void openDetail(CommentItem item) {
        StrategyDetailActivity.start(getActivity(), item.getUrl(), item.getNewsId(), 10020);
    }

    @Override
    public void removeComment(CommentItem item) {
        commentAdapter.remove(item);
    }

    @Override
    public void showEmpty() {
        // Returns early when detached, because getString needs an attached fragment and the tips
        // layout belongs to the host.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        super.showEmpty();
        tipsLayout.setTipsText(getString(R.string.message_comment_no_data));
    }

    @Override
    public void showError(int errorCode, String message) {
        // Not-logged-in codes are handled by LoginErrorHandler; any other error is shown as a
        // toast, and either way onLoadFailed ends the list's loading state.
        if (!LoginErrorHandler.handleNotLoggedIn(getActivity(), errorCode, message)) {
            ToastUtils.show(message);
        }
        onLoadFailed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Pairs with the unregister call in onDestroy().
        ObserverManager.getInstance().register(this);
        return v;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no observer callback reaches a destroyed
        // fragment through this registration.
        ObserverManager.getInstance().unregister(this);
        super.onDestroy();
    }

}
