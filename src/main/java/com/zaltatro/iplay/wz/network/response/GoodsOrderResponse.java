/*
 * Holds the fields of an order reply: ids for the order, goods and period, the remaining count,
 * the amount, the pay type and a param_data string. parseData copies each field from the data
 * object by its key.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单响应
 */

public class GoodsOrderResponse extends BaseResponse {

    private String paramData;
    private int periodId;
    private int goodsId;
    private String outOrderId;
    private int remainNum;
    private int money;
    private int payType;
    private String orderId;

    public String getParamData() {
        return paramData;
    }

    public int getPeriodId() {
        return periodId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public int getMoney() {
        return money;
    }

    public int getPayType() {
        return payType;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject dataObj = new JSONObject(data);
        // For missing keys, optString gives "" and optInt gives 0. A value that cannot be read as
        // a number also gives 0 for an int field.
        paramData = dataObj.optString("param_data");
        periodId = dataObj.optInt("periodid");
        goodsId = dataObj.optInt("goodsid");
        remainNum = dataObj.optInt("remain_num");
        money = dataObj.optInt("money");
        payType = dataObj.optInt("paytype");
        orderId = dataObj.optString("orderid");
        outOrderId = dataObj.optString("outorderid");
    }
}
