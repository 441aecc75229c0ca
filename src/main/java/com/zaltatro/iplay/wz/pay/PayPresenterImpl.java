/*
 * Presenter for the payment page. It reads the session token once, binds itself to the view, and
 * routes each model response to view callbacks. queryOrder re-posts itself every 5 s on error
 * until one query succeeds or the retry count runs out. The retry count and the order id it
 * belongs to are kept in fields shared across those calls.
 */
package com.zaltatro.iplay.wz.pay;

import android.text.TextUtils;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.iplay.wz.network.response.GoodsOrderResponse;
import com.zaltatro.iplay.wz.network.response.NoDataResponse;
import com.zaltatro.iplay.wz.network.response.WandouResponse;
import com.zaltatro.iplay.wz.pay.charge.ChargeInfo;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UserManager;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

/**
 *
 * 支付功能P层实现
 */
public class PayPresenterImpl implements PayContract.PayPresenter {

    PayModel model;
    PayContract.PayView view;
    /**
     * Read once at construction; every request from this instance uses that value.
     */
    String token;

    public PayPresenterImpl(PayModel paymodel, PayContract.PayView view) {
        this.model = paymodel;
        this.view = view;
        this.token = UserManager.getInstance().getToken();
        // Registers itself on the view, so callers do not need to keep this object.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * 查询当前的玩豆
     */
    @Override
    public void loadBalance(final boolean isRefresh) {
        model.loadBalance(token, new ResponseHandler<WandouResponse>() {
            @Override
            protected void onSuccessData(WandouResponse wandouResponse) {
                view.showBalance(wandouResponse.getWandou(), isRefresh);
            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                // No message is shown on error; only the spinner stops, and the user can retry
                // with the refresh icon.
                view.stopBalanceLoading();
            }
        });
    }

    /**
     * 创建订单，当订单创建完毕后，返回创建的订单信息
     *
     * @param chargeInfo  关于支付的信息
     * @param duoBaoInfo   商品的信息
     */
    @Override
    public void pay(ChargeInfo chargeInfo, DuoBaoInfo duoBaoInfo) {
        model.createOrder(token, chargeInfo, duoBaoInfo, new ResponseHandler<GoodsOrderResponse>() {
            /**
             *
             * @param goodsOrderResponse 创建订单成功后，会返回该订单的信息
             */
            @Override
            protected void onSuccessData(GoodsOrderResponse goodsOrderResponse) {
                // Loading is hidden before onPayResult, which may open the paying or success
                // dialog.
                view.hideLoading();
                view.onPayResult(goodsOrderResponse);
            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                view.hideLoading();
                // Enables submit again after submitPay disabled it.
                view.setSubmitEnabled(true);
                view.showMessage(errorMessage);
            }
        });
    }

    /**
     * Starts at 1 for each order: a query for another order id resets it.
     */
    private int retryCount = 1;
    /**
     * The order id that retryCount currently counts for.
     */
    private String retryOrderId;

    /**
     * 检查订单，如果失败则重复进行查询，若超过1分钟还未查询完毕，
     * 会停止查询。
     *
     * @param orderId 订单号
     */
    @Override
    public void queryOrder(final String orderId) {
        // A retry passes the same id and keeps the count; a new id restarts it at 1.
        if (!TextUtils.equals(orderId, retryOrderId)) {
            retryOrderId = orderId;
            retryCount = 1;
        }
        model.queryOrder(token, orderId, new ResponseHandler<NoDataResponse>() {
            @Override
            protected void onSuccessData(NoDataResponse noDataResponse) {
                view.showPaySuccess();
            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                // The first query runs at count 1. Failures at counts 1 to 11 each schedule a
                // retry 5 s later and raise the count. The failure at count 12 reports a timeout,
                // so there are at most 12 queries with 55 s of delay between them.
                if (retryCount < 12) {
                    UiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryOrder(orderId);
                        }
                    }, 5 * 1000);
                    // Raised right after posting; the retry runs later, so it sees the new count.
                    retryCount++;
                } else {
                    view.showQueryTimeout();
                }
            }
        });
    }
}
