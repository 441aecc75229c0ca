/*
 * Presenter for the notification list. Both load entry points call loadNotifies, which fetches a
 * page through MessageRepository with the current user token and hands the result to the view.
 * Pages above 1 are appended with onLoadMoreData, other pages replace the list with onRefreshData,
 * and hasNext is true only when the response field equals 1. After each non-empty page, the id of
 * its last item is stored on the view for the next loadPageFrom.
 */
package com.zaltatro.iplay.wz.message.ui;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.message.model.MessageRepository;
import com.zaltatro.iplay.wz.message.model.NotifyItem;
import com.zaltatro.iplay.wz.network.response.NotifyListResponse;
import com.zaltatro.iplay.wz.util.UserManager;

import java.util.ArrayList;

public class NotifyPresenter implements MessageContract.Presenter {
    private MessageContract.View2  view;
    private MessageRepository model;

    public NotifyPresenter(MessageContract.View2 view, MessageRepository model) {
        this.view = view;
        // Registers itself on the view during construction, so the view has its presenter as soon
        // as this object exists.
        view.setPresenter(this);
        this.model = model;
    }

    @Override
    public void start() {

    }

    @Override
    public void loadPage(int i, int pageSize) {
        // A fresh load always sends lastId 0.
        loadNotifies(i, pageSize, 0);
    }

    @Override
    public void loadPageFrom(int i, int pageSize, int lastId) {
        loadNotifies(i, pageSize, lastId);
    }

    private void loadNotifies(final int i, int pageSize, int lastId) {
        model.loadNotifies(UserManager.getInstance().getToken(), i, pageSize, lastId, new ResponseHandler() {

            @Override
            protected void onSuccessData(BaseResponse data) {
                handleNotifies((NotifyListResponse) data);
            }

            @Override
            protected void onError(int code, String reason) {
                // The no-argument showError inherited by the view runs first. The code-and-reason
                // variant follows, which in NotifyFragment may toast and then calls onLoadFailed.
                view.showError();
                view.showError(code, reason);
            }

            protected void handleNotifies(NotifyListResponse response) {
                view.hideTips();
                ArrayList<NotifyItem> data = response.getNotifyList();
                // For example, i = 2 appends, while i = 1 or i = 0 refreshes.
                if (i > 1) {
                    view.onLoadMoreData(data, response.getHasNext() == 1);
                } else {
                    view.onRefreshData(data, response.getHasNext() == 1);
                }
                // Null or empty data leaves the stored last id unchanged, so the next load-more
                // reuses the previous value.
                if (data != null && data.size() > 0) {
                    view.setLastId(data.get(data.size() - 1).getId());
                }
            }
        });
    }
}
