/*
 * Presenter for the change-password screen. submit sends the old and new password through
 * MineApi.changePassword and maps the result to view callbacks. The constructor registers the
 * presenter with the view, and start does nothing.
 */
package com.zaltatro.iplay.wz.mine.presenter;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.mine.contract.MineBindContract;
import com.zaltatro.iplay.wz.mine.model.MineApi;
import com.zaltatro.iplay.wz.network.response.NoDataResponse;

public class ChangePasswordPresenter implements MineBindContract.Presenter {

    MineApi model;
    MineBindContract.View2 view;

    /**
     * Both fields are assigned before setPresenter runs, so the view receives a fully set
     * presenter.
     */
    public ChangePasswordPresenter(MineApi model, MineBindContract.View2 view) {
        this.model = model;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * Sends the old and new password. On success dismissLoading and onPasswordChanged are called
     * back to back; on failure dismissLoading comes before showError.
     */
    @Override
    public void submit(String token, String oldPassword, String newPassword) {
        // No payload from the response is read. The cast to NoDataResponse only routes the result
        // into onSuccess.
        model.changePassword(token, oldPassword, newPassword, new ResponseHandler(true) {
            @Override
            protected void onSuccessData(BaseResponse data) {
                onSuccess((NoDataResponse) data);

            }

            @Override
            protected void onError(int code,String msg) {
                view.dismissLoading();

                view.showError(code,msg);
            }

            protected void onSuccess(NoDataResponse response) {
                view.dismissLoading();
                view.onPasswordChanged();

            }
        });


    }
}
