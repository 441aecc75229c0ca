/*
 * Presenter for a paged list of FavoriteInfo entries obtained through
 * MineListContract.Model.loadPosts. Results are applied on the UI handler after a one-second
 * delay, as a refresh or an appended page depending on page. lastId then moves to the favorite id
 * of the last entry. Errors are posted immediately and call both forms of showError.
 */
package com.zaltatro.iplay.wz.mine.presenter;

import com.zaltatro.iplay.wz.mine.contract.MineListContract;
import com.zaltatro.iplay.wz.mine.entity.FavoriteInfo;
import com.zaltatro.iplay.wz.util.UiHandler;

import java.util.ArrayList;

/**
 * 帖子列表处理类
 */
public class UserPostsPresenter implements MineListContract.Presenter {
    MineListContract.Model model;
    MineListContract.View2 view;

    public UserPostsPresenter(final MineListContract.Model model, final MineListContract.View2 view) {
        this.model = model;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showLoading();
    }

    @Override
    public void loadData(long userid, String token, int page, int pagesize, int lastid) {
        model.loadPosts(userid, token, page, pagesize, lastid, new MineListContract.Callback() {
            @Override
            public void onLoaded(final boolean hasNext, final ArrayList<FavoriteInfo> data) {
                // The delay is 1000 ms, twice the 500 ms used by the fans and following list
                // presenters.
                UiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 or lower replaces the list. For example, page 2 calls
                        // onLoadMoreData.
                        if (page > 1) {
                            view.onLoadMoreData(data, hasNext);
                        } else {
                            view.onRefreshData(data, hasNext);
                        }
                        // A null or empty page leaves lastId unchanged, so it keeps the
                        // favorite id from the last non-empty page.
                        if (data != null && data.size() > 0) {
                            view.setLastId(data.get(data.size() - 1).getFavoriteId());
                        }
                    }
                }, 1000);
            }

            @Override
            public void onError(final int code, final String prompt) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both showError overloads run: first the one without arguments, then the
                        // one with code and prompt.
                        view.showError();
                        view.showError(code,prompt);
                    }
                });
            }
        });
    }
}
