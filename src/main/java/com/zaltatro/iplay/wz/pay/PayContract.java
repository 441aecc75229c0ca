/*
 * MVP contract for the payment page. PayPresenterImpl loads the balance, creates orders and polls
 * their status. It calls back into PayFragment, as the view, to show the balance, the order
 * result, the final state, and changes to loading and the submit button.
 */
package com.zaltatro.iplay.wz.pay;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.network.response.GoodsOrderResponse;
import com.zaltatro.iplay.wz.pay.charge.ChargeInfo;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

/**
 *
 * 支付功能的Mvp接口
 */
public interface PayContract {

    interface PayPresenter extends BasePresenter {
        /**
         * isRefresh is passed through unchanged to showBalance, where false re-applies the default
         * selection.
         */
        void loadBalance(boolean isRefresh);

        void pay(ChargeInfo chargeInfo, DuoBaoInfo periodGoods);

        /**
         * Polls the given order until it is confirmed or the retries run out, ending in
         * showPaySuccess or showQueryTimeout.
         */
        void queryOrder(String outOrderId);
    }

    interface PayView extends BaseView<PayPresenter> {
        void showBalance(int balance, boolean isRefresh);

        void onPayResult(GoodsOrderResponse goodsOrderResponse);

        void showPaySuccess();

        void hideLoading();

        void showQueryTimeout();

        void setSubmitEnabled(Boolean flag);

        void showMessage(String msg);

        void stopBalanceLoading();
    }
}
