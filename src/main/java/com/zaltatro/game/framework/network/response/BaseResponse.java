/*
 * Base parser for a single-command server reply. handleResponse takes the first element of a JSON
 * array and hands it to parseResponse, which fills cmd, code and message from the "res" object,
 * decrypts "data" when a "key" field is present, and passes the text to the subclass's parseData.
 * The cipher is created on first use and kept for later responses on the same instance.
 */
package com.zaltatro.game.framework.network.response;

import android.text.TextUtils;

import com.zaltatro.game.framework.network.ApiException;
import com.zaltatro.game.framework.network.model.ApiResponse;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.util2.AesCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器response 数据结构处理
 *
 */
public abstract class BaseResponse implements ApiResponse {
    private int cmd;

    //返回的状态码 -1是未知状态
    private int code = -1;
    private String message;
    private AesCipher mCipher;

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    @Override
    public void handleResponse(String dataJsonArray, String rsaKey)
            throws JSONException, ApiException {
        LogUtils.logDebug("resp", "请求响应==>原始响应 : " + dataJsonArray);
        JSONArray dataArray = new JSONArray(dataJsonArray);
        // An empty array or an empty first element returns early, leaving code at -1 and parseData
        // uncalled; elements after the first are ignored.
        if (dataArray == null || dataArray.length() <= 0) {
            return;
        }
        final String json = dataArray.optString(0);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        parseResponse(json, rsaKey);
    }

    public void parseResponse(String jsonObject, String key) throws JSONException,
            ApiException {
        JSONObject obj = new JSONObject(jsonObject);
        setCmd(obj.optInt("i"));
        // getJSONObject throws JSONException when "res" is absent, whereas a missing "code" reads
        // as 0 through optInt, not -1.
        JSONObject res = obj.getJSONObject("res");
        setCode(res.optInt("code"));
        setMessage(res.optString("msg"));
        // 加密数据
        String endKey = res.optString("key");
        // 接口返回的data数据
        String strData = res.optString("data");
        if (!TextUtils.isEmpty(strData)) {
            // 若接口返回的有密钥，则需要先解密
            if (!TextUtils.isEmpty(endKey)) {
                try {
                    if (mCipher == null) {
                        mCipher = new AesCipher();
                    }
                    // Any failure while decrypting surfaces as ApiException and parseData is
                    // skipped; an empty "data" also skips parseData, whether or not a key is
                    // given.
                    strData = mCipher.decrypt(strData);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ApiException("数据解密出错");
                }
                LogUtils.logDebug("resp", "加密请求响应==>明文的data字段 :" + strData);
            }
            parseData(strData);
        }
    }

    protected abstract void parseData(String strData) throws JSONException;

}
