/*
 * Shared model created lazily by getInstance, which checks instance before and again inside a lock
 * on the class. Each method hands the session token and a response handler to the matching WzApi
 * call, so results reach the caller only through that handler.
 */
package com.zaltatro.iplay.wz.pay;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.GoodsOrderResponse;
import com.zaltatro.iplay.wz.network.response.NoDataResponse;
import com.zaltatro.iplay.wz.network.response.WandouResponse;
import com.zaltatro.iplay.wz.pay.charge.ChargeInfo;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

/**
 *
 * 支付功能数据模型
 */
public class PayModel {
    public static PayModel instance;
    public static PayModel getInstance(){
        if(instance==null){
            synchronized (PayModel.class){
                if(instance==null){
                    instance = new PayModel();
                }
            }
        }
        return instance;
    }


    /**
     * Fetches the user's wallet; the presenter reads the wandou count from the response.
     */
    public void loadBalance(String token,ResponseHandler<WandouResponse> responseHandler) {
        WzApi.fetchUserWallet(token,responseHandler);
    }

    public void createOrder(String token, ChargeInfo chargeInfo, DuoBaoInfo duoBaoInfo, ResponseHandler<GoodsOrderResponse> responseHandler) {
        WzApi.createPayOrder(token, chargeInfo, duoBaoInfo, responseHandler);
    }

    /**
     * Like createOrder but without goods info, for recharge orders.
     */
    public void createRecharge(String token, ChargeInfo chargeInfo, ResponseHandler<GoodsOrderResponse> responseHandler) {
        WzApi.createRechargeOrder(token, chargeInfo, responseHandler);
    }

    /**
     * The caller reacts only to success or error, since the response carries no data.
     */
    public void queryOrder(String token,String outOrderId, ResponseHandler<NoDataResponse> responseHandler) {
        WzApi.queryPayOrder(token, outOrderId, responseHandler);
    }
}
