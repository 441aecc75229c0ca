/*
 * Presenter for binding a mobile number and for checking whether a phone number is registered.
 * Both calls go through MineApi with ResponseHandler(true) and report to MineContract.View2. A
 * failed bind clears loading and shows the message, and code 30001 also goes to showError. The
 * phone check shows a toast for two specific error codes and passes the response's data code to
 * the view on success.
 */
package com.zaltatro.iplay.wz.mine.presenter;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.iplay.wz.mine.contract.MineContract;
import com.zaltatro.iplay.wz.mine.model.MineApi;
import com.zaltatro.iplay.wz.network.response.CodeResponse;
import com.zaltatro.iplay.wz.network.response.NoDataResponse;

public class LoginPresenter implements MineContract.Presenter {

    MineApi model;
    MineContract.View2 view;


    public LoginPresenter(MineApi model, MineContract.View2 view) {
        this.model = model;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }


    @Override
    public void bindMobile(String token, String mobile, String validcode, String password) {

        // The arguments go to the model in the interface order: token, mobile, validcode,
        // password.
        model.bindMobile(token, mobile, validcode, password, new ResponseHandler(true) {
            @Override
            protected void onSuccessData(BaseResponse data) {
                onSuccess((NoDataResponse) data);

            }

            @Override
            protected void onError(int code, String msg) {
                // Every failure clears loading and shows the message. For code 30001 the view
                // additionally gets showError, so it receives both calls.
                view.dismissLoading();
                view.showMessage(msg);
                if (code == 30001) {
                    view.showError(code,msg);
                }
            }

            protected void onSuccess(NoDataResponse response) {
                // Success calls only onBindSuccess, and the response body is not read.
                view.onBindSuccess();

            }
        });
    }


    @Override
    public void checkPhoneRegistered(String loginNum) {

        model.checkPhoneRegistered(loginNum, new ResponseHandler(true) {
            @Override
            protected void onSuccessData(BaseResponse data) {
                onSuccess((CodeResponse) data);

            }

            @Override
            protected void onError(int code, String msg) {

                // Only codes 20010 and 20011 produce a toast. Any other error code leaves the view
                // uninformed.
                if (code == 20010) {
                    ToastUtils.show("请输入正确的手机号");
                } else if (code == 20011) {
                    ToastUtils.show("系统繁忙,请稍后重试");
                }
            }

            protected void onSuccess(CodeResponse response) {
                // The view receives getDataCode from the response, which is a different value from
                // the error code handled in onError.
                view.onPhoneCheckResult(response.getDataCode());
            }
        });

    }
}
