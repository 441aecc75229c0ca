/*
 * Reads the integer "wandou" field from a reply body. A missing or non-numeric value gives 0.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class WandouResponse extends BaseResponse {

    private int wandou;

    public int getWandou() {
        return wandou;
    }

    @Override
    protected void parseData(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        wandou = jsonObject.optInt("wandou");
    }
}
