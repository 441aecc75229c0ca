package com.zaltatro.iplay.wz.mine.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;

public class MineProfileContract {
    public interface View2 extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        void showError(int code, String reason);

        void showEditor();

        void showUserInfo(UserProfile profile);

        void showSaved();

        void showCancelled();

        /**
         * showMessage takes only a reason, while showError adds a code.
         */
        void showMessage(String reason);

        void showAvatar(String path);
    }

    public interface Presenter extends BasePresenter {

        void openEditor();


        void cancel();

        void save();

        /**
         * updateFields takes the same field and value plus an extra ext string.
         */
        void updateField(String field, String value);

        void updateFields(String field, String value, String ext);

        /**
         * Takes a tag and a path. showAvatar also receives a path.
         */
        void uploadField(String tag, String path);
    }
}
