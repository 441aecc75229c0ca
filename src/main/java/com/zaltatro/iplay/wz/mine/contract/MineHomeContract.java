package com.zaltatro.iplay.wz.mine.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;

/**
 * Nested types of an interface are implicitly public, so these are visible outside the package.
 */
public interface MineHomeContract {
    interface View2 extends BaseView<Presenter> {
        /**
         * Only showUserInfo and openAvatarFullScreen take a value; the others take none.
         */
        void showUserInfo(UserProfile profile);
        void openAvatarFullScreen(String url);
        void openFansList();
        void openFavorites();
        void openReceivedInfo();
        void confirmLogout();
        void openUserInfo();
        void openFocusList();
        void showError(int code, String reason);
        void tintIcons();
    }

    interface Presenter extends BasePresenter{
        void openUserInfo();
        void openFocusList();
        void openFansList();
        void openFavorites();
        void openReceivedInfo();
        void openAvatarFullScreen();
        /**
         * confirmLogout sits beside the open methods and takes no arguments.
         */
        void confirmLogout();
        void loadUser();
    }
}
