/*
 * Reshapes a raw reply, whose outcome sits in a top-level status field, into the res-wrapped form
 * that the base parser expects, then hands it on. On status 1 the data object moves into res with
 * code 1. On any other status, res carries only error_code as its code. parseResponse in
 * BaseResponse then takes over, and parseData reads count and businessid from the string it is
 * passed, with 0 for either key when it is absent.
 */
package com.zaltatro.game.openid.http.response;

import com.zaltatro.game.framework.network.ApiException;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 说明: 将接口返回的数据转换为业务api返回数据格式后再解析
 * </pre>
 */
public class ApiResponseParser extends BaseResponse {
    private int businessId;
    private int count;

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void handleResponse(String ret,String seckey) throws JSONException, ApiException {
        LogUtils.logDebug("req", "请求响应==>原始响应 : " +ret);
        JSONObject h5Json = new JSONObject(ret);

        JSONObject apiJson = new JSONObject();
        // getInt throws JSONException when status is missing or not convertible to an int, so such
        // replies never reach parseResponse.
        if (h5Json.getInt("status") == 1) { //1--成功
            apiJson.put("data", h5Json.optJSONObject("data"));
            apiJson.put("code", h5Json.optInt("status"));
            // Removing data stops it appearing twice, once at the top level and once inside res.
            h5Json.remove("data");
        } else {
            apiJson.put("code", h5Json.optInt("error_code"));
        }

        h5Json.put("res", apiJson);
        parseResponse(h5Json.toString(),seckey);
    }

    @Override
    protected void parseData(String responseResult) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseResult);

        setCount(jsonObject.optInt("count"));
        setBusinessId(jsonObject.optInt("businessid"));
    }
}
