/*
 * Pairs the notification list view with its presenter. The view adds an error callback with code
 * and reason to the list view, and the presenter loads either a first page or a page after a given
 * last id.
 */
package com.zaltatro.iplay.wz.message.ui;

import com.zaltatro.iplay.wz.base.BaseListView;
import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.message.model.NotifyItem;

public class MessageContract {
    public interface View2 extends BaseListView<Presenter, NotifyItem> {
        void showError(int code, String reason);
    }

    interface Presenter extends BasePresenter {
        void loadPage(int page, int pageSize);
        void loadPageFrom(int page, int pageSize, int lastId);
    }
}
