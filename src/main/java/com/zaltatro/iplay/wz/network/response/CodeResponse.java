/*
 * Reshapes the raw reply before the base parser sees it: the top-level status decides whether
 * "res" holds the data object plus status or only error_code. parseData then reads an integer
 * "data" field from the object it receives, which is 0 when absent.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.ApiException;
import com.zaltatro.game.framework.network.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeResponse extends BaseResponse {

    private int dataCode;

    public int getDataCode() {
        return dataCode;
    }

    public void setDataCode(int dataCode) {
        this.dataCode = dataCode;
    }

    @Override
    public void handleResponse(String data, String rsaKey) throws JSONException, ApiException {
        JSONObject obj = new JSONObject(data);
        JSONObject dataObj = new JSONObject();
        // getInt throws JSONException when status is missing or not numeric; for example
        // {"status":1,"data":{...}} becomes {"status":1,"res":{"data":{...},"code":1}}.
        if (obj.getInt("status") == 1) {
            dataObj.put("data", obj.optJSONObject("data"));
            dataObj.put("code", obj.optInt("status"));
            obj.remove("data");
        } else {
            dataObj.put("code", obj.optInt("error_code"));
        }
        obj.put("res", dataObj);
        parseResponse(obj.toString(), rsaKey);
    }

    @Override
    protected void parseData(String data) throws JSONException {
        setDataCode(new JSONObject(data).optInt("data"));
    }
}
