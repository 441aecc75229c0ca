/*
 * Declares the password change contract. The presenter submits a token with the old and new
 * password, and the view hears back through onPasswordChanged, showError with code and reason, or
 * dismissLoading.
 */
package com.zaltatro.iplay.wz.mine.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;

public class MineBindContract {
    public interface View2 extends BaseView<Presenter> {
        void dismissLoading();
        void onPasswordChanged();
        void showError(int code, String reason);
    }

    public interface Presenter extends BasePresenter {
        void submit(String token, String oldPassword, String newPassword);
    }
}
