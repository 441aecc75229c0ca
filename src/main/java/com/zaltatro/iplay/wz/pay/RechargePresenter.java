/*
 * Creates recharge orders and confirms their payment for a RechargeView, sending the user token
 * from UserManager with each PayModel request. createOrder reports the created order to the view
 * through onPayOrderCreated. pollOrderStatus keeps querying an order until it is confirmed or the
 * retry limit is reached. The constructor registers this presenter with the view, so the view has
 * its presenter as soon as this object is built.
 */
package com.zaltatro.iplay.wz.pay;

import android.text.TextUtils;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.network.response.GoodsOrderResponse;
import com.zaltatro.iplay.wz.network.response.NoDataResponse;
import com.zaltatro.iplay.wz.pay.charge.ChargeInfo;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UserManager;

public class RechargePresenter implements RechargeContract.RechargePresenter {
    PayModel rechargeModel;
    RechargeContract.RechargeView rechargeView;

    public RechargePresenter(PayModel rechargeModel, RechargeContract.RechargeView rechargeView) {
        this.rechargeModel = rechargeModel;
        this.rechargeView = rechargeView;
        this.rechargeView.setPresenter(this);
    }

    @Override
    public void start() {
        //nothing
    }

    @Override
    public void createOrder(ChargeInfo params) {
        //create order
        String token = UserManager.getInstance().getToken();
        rechargeModel.createRecharge(token, params, new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse response) {
                onSuccess((GoodsOrderResponse) response);
            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                // On error, both the progress dialog and the disabled button that startRecharge
                // set up are undone.
                rechargeView.hideProgress();
                rechargeView.setPayButtonEnabled(Boolean.TRUE);
            }

            protected void onSuccess(GoodsOrderResponse payResp) {
                // Only the progress dialog is hidden here; the button stays disabled until the pay
                // outcome reaches the view.
                rechargeView.hideProgress();
                //get payParams and payType, start pay
                rechargeView.onPayOrderCreated(payResp);
            }
        });
    }

    // Starts at 1 for each order: a poll for another order id resets it.
    private int retryCount = 1;
    private String retryOrderId;

    @Override
    public void pollOrderStatus(final String orderId) {
        // Retries call back with the same id and keep counting; a new id starts a fresh count.
        if (!TextUtils.equals(orderId, retryOrderId)) {
            retryOrderId = orderId;
            retryCount = 1;
        }
        String token = UserManager.getInstance().getToken();
        rechargeModel.queryOrder(token, orderId, new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse response) {
                onSuccess((NoDataResponse) response);
            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                // query again every 5 seconds until the retry limit is reached
                if (retryCount < 12) {
                    // Counting from 1, queries run with counts 1 to 12. The eleven failures below
                    // 12 each schedule a retry, and the twelfth failure reports onPayFailed, so an
                    // order gets 12 queries across about 55 seconds of waits.
                    UiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollOrderStatus(orderId);
                        }
                    }, 5000L);
                    retryCount++;
                } else {
                    rechargeView.onPayFailed();
                }
            }

            protected void onSuccess(NoDataResponse queryOrderStatus) {
                rechargeView.onRechargeConfirmed();
            }
        });
    }
}
