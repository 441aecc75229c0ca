/*
 * Declares the mobile binding contract. The presenter checks whether a phone number is registered
 * and binds a mobile with a code and a password. The view receives the check result, a bind
 * success, messages, errors with code and reason, and a loading dismissal.
 */
package com.zaltatro.iplay.wz.mine.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;

public class MineContract {
    public interface View2 extends BaseView<Presenter> {
        void showMessage(String reason);

        void onPhoneCheckResult(Integer code);

        void dismissLoading();

        void onBindSuccess();

        void showError(int code, String reason);
    }

    public interface Presenter extends BasePresenter {

        /**
         * Every value is passed as a string.
         */
        void bindMobile(String token, String mobile, String code, String password);

        void checkPhoneRegistered(String phone);
    }
}
