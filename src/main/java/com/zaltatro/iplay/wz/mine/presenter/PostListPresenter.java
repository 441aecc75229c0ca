/*
 * Drives a paged list of followed users. loadData asks MineApi.fetchFollowingList for a page. The
 * result is applied on the UI handler after 500 ms: as a refresh for page 1 or lower, otherwise as
 * an appended page. After each non-empty page the view's lastId is set to the follow id of its
 * last item. Errors are posted to the view with code and message, and start only shows the loading
 * state.
 */
package com.zaltatro.iplay.wz.mine.presenter;

import com.zaltatro.iplay.wz.mine.contract.MineHistoryContract;
import com.zaltatro.iplay.wz.mine.entity.FollowUserInfo;
import com.zaltatro.iplay.wz.mine.model.MineApi;
import com.zaltatro.iplay.wz.mine.model.MineRemoteModel;
import com.zaltatro.iplay.wz.util.UiHandler;

import java.util.ArrayList;

/**
 * 帖子列表处理类
 */
public class PostListPresenter implements MineHistoryContract.Presenter {
    MineApi model;
    MineHistoryContract.View2 view;

    /**
     * Takes a MineRemoteModel but stores it only as MineApi. loadData uses fetchFollowingList.
     */
    public PostListPresenter(final MineRemoteModel model, final MineHistoryContract.View2 view) {
        this.model = model;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

        view.showLoading();
    }

    @Override
    public void loadData(String token, int page, int pagesize, long kugouid,int lastid) {
        model.fetchFollowingList(token, page, pagesize, kugouid, lastid, new MineHistoryContract.Callback() {
            @Override
            public void onLoaded(final boolean hasNext, final ArrayList<FollowUserInfo> data) {
                UiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is read inside the Runnable. For example, page 3 is appended
                        // through onLoadMoreData, while page 1 replaces the list through
                        // onRefreshData.
                        if (page > 1) {
                            view.onLoadMoreData(data, hasNext);
                        } else {
                            view.onRefreshData(data, hasNext);
                        }
                        // Only a non-empty page updates lastId, using the follow id of its
                        // last item.
                        if (data != null && data.size() > 0) {
                            view.setLastId(data.get(data.size() - 1).getFollowId());
                        }
                    }
                }, 500);
            }

            @Override
            public void onError(final int code, final String prompt) {
                // Errors are posted without delay. They can reach the view before an earlier
                // success that is still waiting out its 500 ms.
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showError(code, prompt);
                    }
                });
            }
        });
    }
}
