/*
 * Declares the profile editing contract. The presenter has three argument-free calls for nickname,
 * zone and avatar, plus three token-taking update calls for an avatar file path, a zone and a
 * nickname. The view offers photo, nickname and zone dialogs, shows the profile or an avatar path,
 * reports messages and coded errors, and dismisses a loading dialog.
 */
package com.zaltatro.iplay.wz.mine.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;

public class MineProfileContract {
    public interface View2 extends BaseView<Presenter> {
        void showPhotoDialog();

        void showNicknameDialog();

        void showError(int code, String reason);

        void showZoneDialog();

        void showUserInfo(UserProfile profile);

        void bindCurrentUser();

        void dismissLoadingDialog();

        void showMessage(String reason);

        void showAvatar(String path);
    }

    public interface Presenter extends BasePresenter {

        /**
         * The three calls without arguments carry no token; only the update methods below take
         * one.
         */
        void editNickname();


        void editZone();

        void pickAvatar();

        /**
         * updateZone takes the same token plus a province and a city.
         */
        void uploadAvatar(String token, String filePath);

        void updateZone(String token, String province, String city);

        /**
         * Takes a token and the new nickname.
         */
        void updateNickname(String token, String nickName);
    }
}
