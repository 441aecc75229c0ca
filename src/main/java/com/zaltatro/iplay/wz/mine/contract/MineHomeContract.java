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
         * Only showUserInfo and showNickname take a value; the other show methods take none.
         */
        void showUserInfo(UserProfile profile);
        void showNickname(String nickname);
        void showSex();
        void showBirthday();
        void showArea();
        void showSignature();
        void showLoading();
        void hideLoading();
        void showError(int code, String reason);
        void showAccount();
    }

    interface Presenter extends BasePresenter{
        void openAvatar();
        void openNickname();
        void openSex();
        void openBirthday();
        void openArea();
        void openSignature();
        /**
         * logout sits beside the open methods and takes no arguments.
         */
        void logout();
        void openAccount();
    }
}
