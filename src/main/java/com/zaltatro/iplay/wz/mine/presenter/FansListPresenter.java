/*
 * Presenter for the fans list. loadData fetches a page through MineApi.fetchFansList. After a 500
 * ms delay on the UI handler, it either appends the page or replaces the view's data, then moves
 * the view's lastId to the last item's follow id. Errors are posted to the UI handler and shown
 * without a code or message.
 */
package com.zaltatro.iplay.wz.mine.presenter;

import com.zaltatro.iplay.wz.mine.contract.MineFollowContract;
import com.zaltatro.iplay.wz.mine.entity.FollowUserInfo;
import com.zaltatro.iplay.wz.mine.model.MineApi;
import com.zaltatro.iplay.wz.mine.model.MineRemoteModel;
import com.zaltatro.iplay.wz.util.UiHandler;

import java.util.ArrayList;

/**
 * 帖子列表处理类
 */
public class FansListPresenter implements MineFollowContract.Presenter {
    MineApi model;
    MineFollowContract.View2 view;

    /**
     * Accepts a MineRemoteModel but stores it only as MineApi.
     */
    public FansListPresenter(final MineRemoteModel model, final MineFollowContract.View2 view) {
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
        model.fetchFansList(token, page, pagesize, kugouid, lastid, new MineFollowContract.Callback() {
            @Override
            public void onLoaded(final boolean hasNext, final ArrayList<FollowUserInfo> data) {
                // The view update runs on UiHandler 500 ms after the data arrives, not inside the
                // network callback.
                UiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page 0 or 1 counts as a refresh. For example, page 2 is appended through
                        // onLoadMoreData.
                        if (page > 1) {
                            view.onLoadMoreData(data, hasNext);
                        } else {
                            view.onRefreshData(data, hasNext);
                        }
                        // Null or empty pages keep the previous lastId.
                        if (data != null && data.size() > 0) {
                            view.setLastId(data.get(data.size() - 1).getFollowId());
                        }
                    }
                }, 500);
            }

            @Override
            public void onError(final String prompt) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // showError takes no arguments, so the prompt from the callback is not
                        // shown.
                        view.showError();
                    }
                });
            }
        });
    }
}
