package com.zaltatro.iplay.wz.mine.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.mine.entity.FavoriteInfo;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;

import java.util.List;

public class MineSettingsContract {
    /**
     * showError and showResult both take a code and a reason.
     */
    public interface View2 extends BaseView<Presenter> {
        void showItems(List<FavoriteInfo> items);
        void showMoreItems(List<FavoriteInfo> items);
        void showLoading();
        void hideLoading();
        void showError(int code, String reason);
        void showResult(int code, String reason);
        /**
         * Takes an int, so it cannot receive null, unlike MineContract.showCount.
         */
        void showCount(int totalCount);
        void showUserInfo(UserProfile userProfile);
    }

    public interface Presenter extends BasePresenter {
        /**
         * position and number are plain ints; the contract imposes no range check.
         */
        void updateItem(int position, int number);

        void refresh();

        /**
         * page is the only paging input, with no page size or cursor.
         */
        void loadItem(int page);

        void save();

        void deleteItem(int position);
    }
}
