/*
 * Shows the comment thread for one news item, lets the user post comments or replies, and offers
 * reply, report and follow actions on others' comments. onCreate reads newsId, builds the views
 * and presenter, and loads the first page of 10. onListLoaded chooses the list direction from
 * hasNextPage on that first page, and later pages and new comments follow that direction. page,
 * replyTarget and the reverse-layout flag are shared by the list, send and keyboard handlers. The
 * activity registers with UserManager and ObserverManager in onCreate and unregisters in
 * onDestroy, and it reloads when the user changes or logs out.
 */
package com.zaltatro.iplay.wz.discuss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.LoadStateLayoutView;
import com.zaltatro.game.framework.widget.ResizeLayoutView;
import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.game.framework.widget.irecyclerview.OnLoadMoreListener;
import com.zaltatro.game.framework.widget.irecyclerview.footer.LoadMoreFooterView;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseTitleActivity;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.mine.ui.GuestActivity;
import com.zaltatro.iplay.wz.mine.ui.UserCenterActivity;
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UserManager;

import java.util.ArrayList;

public class DiscussActivity extends BaseTitleActivity implements DiscussContract.DiscussView,
        ObserverCallbacks.FollowListener, UserManager.UserStateListener {

    /**
     * Assigned only through setPresenter, which must run before loadData uses it. Left
     * package-private.
     */
    DiscussContract.DiscussPresenter presenter;
    private DiscussAdapter adapter;
    private IRecyclerView recyclerView;
    private SpacingDecoration spaceDecoration;
    private EditText editText;
    private Button sendButton;
    private LinearLayoutManager layoutManager;
    private LoadStateLayoutView loadStateLayout;
    private LoadMoreFooterView footerView;
    /**
     * Stays 0 when the activity starts without extras.
     */
    private int newsId;

    /**
     * Counter starting at 1. loadData resets it to 1 and onListLoaded advances it, so page == 1
     * marks the first page in onListLoaded and onListLoadFailed.
     */
    private int page = 1;
    /**
     * Shown instead of the list when the first page is empty, toggled by showContent.
     */
    private View emptyView;

    // 回复指定某人时临时保存要回复的对象
    private DiscussInfo replyTarget = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before loadData so the first request already carries newsId.
        readIntent(getIntent().getExtras());
        setTitle(R.string.discuss);
        loadStateLayout = new LoadStateLayoutView(this);
        loadStateLayout.setContentView(R.layout.activity_discuss);
        setContentView(loadStateLayout);
        initViews();
        initListeners();
        // The new instance is not kept here. The field is filled only when setPresenter is called
        // with it, and loadData below depends on that.
        new DiscussPresenterImpl(this, new DiscussModelImpl());
        // Starts with the empty view until the first page arrives.
        showContent(false);
        loadStateLayout.setDefaultEmptyViewTip(R.string.user_info_id);
        // Passing true shows the loading state while the first request runs.
        loadData(true);
        UserManager.getInstance().addObserver(this);
        ObserverManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeObserver(this);
        ObserverManager.getInstance().unregister(this);
    }

    private void loadData(boolean isLoading) {
        if (isLoading) {
            loadStateLayout.showLoading();
        }
        // Resets page to 1 so onListLoaded treats the next result as a first page, sets the layout
        // direction and decoration again, and replaces the cleared data.
        page = 1;
        adapter.clear();
        // A last page before this reload switched load-more off.
        recyclerView.setLoadMoreEnabled(true);
        // The final 0 is the last comment id. A first page has no previous item to page from,
        // whereas loadMoreComments passes the id of the last loaded comment.
        presenter.loadList(newsId, page, 10, 0);
    }

    private void readIntent(Bundle bundle) {
        if (bundle != null) {
            // A missing key also gives 0.
            newsId = bundle.getInt("key_news_id", 0);
        }
    }

    private void initViews() {
        emptyView = findViewById(R.id.v_empty);
        editText = (EditText) findViewById(R.id.ev_content);
        sendButton = (Button) findViewById(R.id.btn_send);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // The third argument is LinearLayoutManager's reverseLayout. On every first page,
        // onListLoaded calls layoutManager.setReverseLayout with hasNextPage.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);

        footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        // Hidden until a load-more request sets it to LOADING.
        footerView.setStatus(LoadMoreFooterView.LoadStatus.GONE);
        adapter = new DiscussAdapter(this);
        recyclerView.setIAdapter(adapter);
    }

    private void showContent(boolean show) {
        // Exactly one of the empty view and the list is visible at a time.
        emptyView.setVisibility(show ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initListeners() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the list hides the keyboard. A reply target is dropped only when
                // nothing has been typed, so a half-written reply keeps its target.
                UiHandler.hideKeyboard(v.getContext());
                if (TextUtils.isEmpty(editText.getText())) {
                    replyTarget = null;
                    editText.setHint(R.string.discuss_hint);
                }
                // Returning false lets the list still handle the touch, so scrolling keeps
                // working.
                return false;
            }
        });
        ((ResizeLayoutView) findViewById(R.id.resize_view)).setOnResizeListener(new ResizeLayoutView.OnResizeListener() {
            @Override
            public void onKeyboardHidden() {
                if (TextUtils.isEmpty(editText.getText())) {
                    replyTarget = null;
                }
            }

            @Override
            public void onKeyboardShown(int delta) {
                // With a reversed layout the newest entry is position 0, so scrolling there keeps
                // it above the keyboard. Otherwise scrollToLast shifts the last item by the
                // keyboard height delta.
                if (layoutManager.getReverseLayout()) {
                    layoutManager.scrollToPosition(0);
                } else {
                    scrollToLast(delta);
                }

            }
        });
        loadStateLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        adapter.setOnDiscussClickListener(new DiscussAdapter.OnDiscussClickListener() {
            @Override
            public void onUserClick(DiscussInfo discussMsgInfo) {
                if (discussMsgInfo == null || discussMsgInfo.getUser() == null) {
                    return;
                }
                // The user's own avatar opens the user center. Anyone else's opens the guest page
                // for that commenter. Both screens get the same source id.
                if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getCurrentUser().getUserId() == discussMsgInfo.getUser().getUserId()) {
                    Intent iUserCenter = new Intent(DiscussActivity.this, UserCenterActivity.class);
                    iUserCenter.putExtra("sourceid", 10019);
                    startActivity(iUserCenter);
                } else {
                    startActivity(GuestActivity.buildIntent(DiscussActivity.this, discussMsgInfo.getKugouId(), 10019));
                }

            }

            @Override
            public void onReplyClick(DiscussInfo discussMsgInfo) {
                if (discussMsgInfo == null || !UiHandler.checkLogin(DiscussActivity.this)) {
                    return;
                }
                // Stays 0 when nobody is logged in, although checkLogin above has already returned
                // for that case.
                long mUid = 0;
                if (UserManager.getInstance().isLoggedIn()) {
                    mUid = UserManager.getInstance().getCurrentUser().getUserId();
                }
                // The action dialog opens only for comments not written by the current user, or
                // for comments with no user attached.
                if (discussMsgInfo.getUser() == null || discussMsgInfo.getUser().getUserId() != mUid) {
                    showActionDialog(discussMsgInfo);
                }
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(View view) {
                // Loads more only when the footer allows it and getIAdapter().getItemCount() is at
                // least 10, the page size passed to loadList.
                if (footerView.canLoadMore()) {
                    if (recyclerView.getIAdapter().getItemCount() >= 10) {
                        loadMoreComments();
                    }
                }
            }
        });
        footerView.setOnRetryListener(new LoadMoreFooterView.OnRetryListener() {
            @Override
            public void onRetry(LoadMoreFooterView view) {
                loadMoreComments();
            }
        });
    }

    private void showActionDialog(final DiscussInfo discussMsgInfo) {
        DiscussActionDialog discussActionDialog = new DiscussActionDialog(this);
        // The follow flag is the commenter's isFollowing value, or false when the comment has no
        // user.
        discussActionDialog.setFollowVisible(discussMsgInfo.getUser() != null ? discussMsgInfo.getUser().isFollowing() : false);
        discussActionDialog.setActionListener(new DiscussActionDialog.ActionListener() {
            @Override
            public void onReply() {
                // Kept until the comment is sent or the input is left empty, so sendComment can
                // post it as a reply to this comment.
                replyTarget = discussMsgInfo;
                if (discussMsgInfo.getUser() != null) {
                    editText.setHint(getString(R.string.reply) + discussMsgInfo.getUser().getNickName() + "：");
                }
                editText.requestFocus();
                UiHandler.showKeyboard(DiscussActivity.this);
            }

            @Override
            public void onReport() {
                if (!UiHandler.checkLogin(DiscussActivity.this)) {
                    return;
                }
                ReportDialog reportDialog = new ReportDialog(DiscussActivity.this, discussMsgInfo);
                reportDialog.setReportListener(new ReportDialog.ReportListener() {
                    @Override
                    public void onReport(Object reportData, int reason) {
                        DiscussInfo dInfo = (DiscussInfo) reportData;
                        // The dialog hands back the same DiscussInfo it was built with, so the
                        // cast matches the object passed in.
                        presenter.report(dInfo.getNewsId(), dInfo.getCommentId(), reason);
                    }
                });
                reportDialog.show();
            }

            @Override
            public void onFollow() {
                if (UserManager.getInstance().isLoggedIn()) {
                    // The final argument is passed as 0. onFollowed or onFollowFailed reports the
                    // result.
                    presenter.follow(UserManager.getInstance().getCurrentUser().getToken(), discussMsgInfo.getKugouId(), 0);
                } else {
                    // When not logged in, this starts login instead of following. onActivityResult
                    // passes the login result on to UserManager.
                    UserManager.getInstance().loginWithActivity(DiscussActivity.this);
                }
            }
        });
        discussActionDialog.show();
    }

    private void sendComment() {
        if (TextUtils.isEmpty(editText.getText())) {
            ToastUtils.show(R.string.send_discuss_content_is_null);
        } else {
            UiHandler.hideKeyboard(this);
            if (UserManager.getInstance().isLoggedIn()) {
                // 0 posts a top-level comment, while replyTarget's commentId posts a reply to that
                // comment.
                int replyCommentId = 0;
                if (replyTarget != null) {
                    replyCommentId = replyTarget.getCommentId();
                }
                // The button stays disabled with its "sending" text until onAddCommentSuccess or
                // onAddCommentFailed enables it again, which blocks double sends.
                sendButton.setEnabled(false);
                sendButton.setText(getString(R.string.send) + getString(R.string.doing));
                UserProfile user = UserManager.getInstance().getCurrentUser();
                presenter.addComment(user.getToken(), newsId, replyCommentId, editText.getText().toString());

            } else {
                UserManager.getInstance().loginWithActivity(this);
            }
        }
    }

    private void loadMoreComments() {
        footerView.setStatus(LoadMoreFooterView.LoadStatus.LOADING);
        // Pages after the first start from the commentId of the last adapter item. With no items,
        // lastId stays 0, as on a first load.
        int lastId = 0;
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            DiscussInfo discussMsgInfo = adapter.getData().get(adapter.getItemCount() - 1);
            if (discussMsgInfo != null) {
                lastId = discussMsgInfo.getCommentId();
            }
        }
        // page was increased by onListLoaded after each page that loaded, so here it is at least
        // 2.
        presenter.loadList(newsId, page, 10, lastId);
    }


    @Override
    public void setPresenter(DiscussContract.DiscussPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Returns a new list in reverse order and skips null entries. Returns null for a null or empty
     * input. For example, [a, b, c] gives [c, b, a].
     */
    private ArrayList<DiscussInfo> reverseList(ArrayList<DiscussInfo> list) {
        ArrayList<DiscussInfo> list1 = null;
        if (list != null && list.size() > 0) {
            list1 = new ArrayList<>();
            for (int i = list.size() - 1; i >= 0; i--) {
                DiscussInfo d = list.get(i);
                if (d != null) {
                    list1.add(d);
                }
            }
        }
        return list1;
    }

    @Override
    public void onListLoaded(boolean hasNextPage, ArrayList<DiscussInfo> discussMsgList) {

        // Only the first page sets the empty state, layout direction and spacing. Later pages keep
        // what the first page chose.
        if (page == 1) {
            loadStateLayout.showContent();
            if (discussMsgList != null && discussMsgList.size() > 0) {
                showContent(true);
            } else {
                showContent(false);
            }
            // A thread with more pages is reversed so load-more pages appended at the end appear
            // above. A single-page thread uses normal order and is scrolled to its end.
            boolean isReverseLayout = hasNextPage;
            layoutManager.setReverseLayout(isReverseLayout);
            // The old decoration is removed before a new one is added, so reloads do not stack
            // spacing.
            if (spaceDecoration != null) {
                recyclerView.removeItemDecoration(spaceDecoration);
                spaceDecoration = null;
            }
            spaceDecoration = new SpacingDecoration(isReverseLayout);
            recyclerView.addItemDecoration(spaceDecoration);
        }

        if (!hasNextPage) {
            // Turned off for the rest of this load. loadData turns it back on.
            recyclerView.setLoadMoreEnabled(false);
            footerView.setStatus(LoadMoreFooterView.LoadStatus.GONE);
        } else {
            footerView.setStatus(LoadMoreFooterView.LoadStatus.GONE);
        }
        // The page is reversed only when layoutManager.getReverseLayout() is false.
        // onAddCommentSuccess applies the same test when inserting.
        ArrayList<DiscussInfo> list = !layoutManager.getReverseLayout() ? reverseList(discussMsgList) : discussMsgList;

        adapter.addAll(list);
        scrollToLatest();
        // Advanced only after a success, so a failed load-more asks for the same page on retry.
        page++;
    }

    private void scrollToLatest() {
        scrollToLast(0);

    }

    private void scrollToLast(int delta) {
        // Does nothing for zero or one item, or when layoutManager.getReverseLayout() is true.
        if (!layoutManager.getReverseLayout() && adapter.getData() != null && adapter.getData().size() > 1) {
            // Negative offset lifts the last item by the px_130 dimension plus the keyboard delta.
            // With delta 0, as from scrollToLatest, only the dimension applies. With delta 400 the
            // offset is -(dimension + 400).
            int offset = -((int) getResources().getDimension(R.dimen.px_130) + delta);
            layoutManager.scrollToPositionWithOffset(adapter.getData().size() - 1, offset);
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard before the window closes.
        UiHandler.hideKeyboard(this);
        super.finish();
    }

    @Override
    public void onListLoadFailed() {
        // Only a failed first page replaces the screen with the error state. A later page's
        // failure changes nothing here.
        if (page == 1) {
            loadStateLayout.showError();
        }
    }

    @Override
    public void onAddCommentSuccess(DiscussInfo discussMsgInfo) {
        if (discussMsgInfo == null) {
            // A success with no comment data is handled as a failure with code 0 and an empty
            // message.
            onAddCommentFailed(0, "");
        } else {
            // Tells other registered observers that a comment was added.
            ObserverManager.getInstance().notifyUpdate();
            sendButton.setEnabled(true);
            sendButton.setText(R.string.send);
            ToastUtils.showStringIds(new int[]{R.string.send, R.string.success});
            // The insert position follows the same getReverseLayout() test used in onListLoaded.
            if (layoutManager.getReverseLayout()) {
                adapter.add(0, discussMsgInfo);
            } else {
                adapter.add(discussMsgInfo);
                scrollToLatest();
            }
            editText.getText().clear();
            // Clears the reply target and hint so the next comment is top-level.
            replyTarget = null;
            editText.setHint(R.string.discuss_hint);
            // Needed when this is the first comment on a thread that showed the empty view.
            showContent(true);
        }

    }

    @Override
    public void onAddCommentFailed(int code, String message) {
        sendButton.setEnabled(true);
        sendButton.setText(R.string.send);
        // handleNotLoggedIn returns true when it has handled the error. Otherwise a generic "send
        // failed" toast is shown.
        if (!LoginErrorHandler.handleNotLoggedIn(this, code, message)) {
            ToastUtils.showStringIds(new int[]{R.string.send, R.string.fail});

        }
    }

    @Override
    public void onReportSuccess(String message) {

        // Shows the server's message when there is one, otherwise a generic "report succeeded"
        // toast.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showStringIds(new int[]{R.string.report, R.string.success});
        } else {
            ToastUtils.show(message);
        }

    }

    @Override
    public void onReportFailed(String message) {

        if (TextUtils.isEmpty(message)) {
            ToastUtils.showStringIds(new int[]{R.string.report, R.string.fail});
        } else {
            ToastUtils.show(message);
        }

    }

    @Override
    public void onFollowed(int targetKugouId, int mask) {
        // Passes the change on so every registered FollowListener, this activity included, can
        // update its follow state.
        ObserverManager.getInstance().notifyFollowChanged(targetKugouId, mask);
        ToastUtils.showStringIds(new int[]{R.string.follow, R.string.success});
    }

    @Override
    public void onFollowFailed(int errCode, String errorMessage) {
        if (!LoginErrorHandler.handleNotLoggedIn(this, errCode, errorMessage)) {
            ToastUtils.showStringIds(new int[]{R.string.follow, R.string.fail});
        }
    }

    @Override
    public void onUserChanged(UserProfile newUser) {
        // Reloads from the first page without the loading view, since the new user changes which
        // comments count as the user's own.
        loadData(false);
        adapter.updateUser(newUser);
    }

    @Override
    public void onLogout() {
        loadData(false);
    }

    @Override
    public void onFollowChanged(int kugouId, int state) {
        // Updates follow state that another screen changed through ObserverManager.
        adapter.updateFollowState(kugouId, state);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Does nothing when context is null or not an Activity, so no new-task flag is ever needed.
     */
    public static void start(Context context, int newsId) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Intent it = new Intent(context, DiscussActivity.class);
        it.putExtra("key_news_id", newsId);
        context.startActivity(it);
    }

    /**
     * Adds a bottom gap to the item drawn lowest on screen. In a reversed layout that is position
     * 0, whose top offset is set. In a normal layout it is the last position, whose bottom offset
     * is set. The direction is fixed when the decoration is built, which is why onListLoaded
     * replaces it whenever the direction is chosen.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private boolean reverseLayout;

        SpacingDecoration(boolean isReverseLayout) {
            this.reverseLayout = isReverseLayout;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Can be RecyclerView.NO_POSITION for a view being removed, which matches neither
            // branch and gets no gap.
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            if (reverseLayout) {
                if (position == 0) {
                    outRect.top = (int) getResources().getDimension(R.dimen.px_30);
                } else {
                    outRect.top = 0;
                }
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = (int) getResources().getDimension(R.dimen.px_30);
            } else {
                outRect.bottom = 0;
            }

        }
    }
}
