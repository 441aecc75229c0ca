package com.zaltatro.iplay.wz.mine.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.mine.entity.FavoriteInfo;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;

import java.util.List;

public class MineSettingsContract {
    /**
     * showError and showFollowError both take a code and a reason.
     */
    public interface View2 extends BaseView<Presenter> {
        void showItems(List<FavoriteInfo> items);
        void showMoreItems(List<FavoriteInfo> items);
        void openFocusList();
        void openFansList();
        void showError(int code, String reason);
        void showFollowError(int code, String reason);
        /**
         * Takes an int, so it cannot receive null, unlike MineContract.onPhoneCheckResult.
         */
        void showFollowState(int followState);
        void showUserInfo(UserProfile userProfile);
    }

    public interface Presenter extends BasePresenter {
        /**
         * kugouId and type are plain ints; the contract imposes no range check.
         */
        void follow(int kugouId, int type);

        void openFocusList();

        /**
         * kugouId is the only input.
         */
        void loadUserInfo(int kugouId);

        void openFansList();

        void loadFavorites(int kugouId);
    }
}
