package com.zaltatro.iplay.wz.pay;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.network.response.GoodsOrderResponse;
import com.zaltatro.iplay.wz.pay.charge.ChargeInfo;

/**
 *
 * 充值功能Mvp接口
 */
public class RechargeContract {
    /**
     * Presenter side of the recharge page: creates an order and polls its status.
     */
    interface RechargePresenter extends BasePresenter {
        void createOrder(ChargeInfo chargeInfo);

        void pollOrderStatus(String outOrderId);
    }

    /**
     * View side of the recharge page: order created, failed or confirmed, plus progress and button
     * state.
     */
    interface RechargeView extends BaseView<RechargePresenter> {
        void onPayOrderCreated(GoodsOrderResponse goodsOrderResponse);

        void onPayFailed();

        void onRechargeConfirmed();

        void hideProgress();

        void setPayButtonEnabled(Boolean flag);
    }
}
