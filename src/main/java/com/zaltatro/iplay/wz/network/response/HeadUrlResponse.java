/*
 * Extracts the "headurl" string from the data object into headUrl. When the key is missing,
 * optString stores an empty string, so callers see "" rather than null.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadUrlResponse extends BaseResponse {
    private String headUrl;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject dataObj = new JSONObject(data);
        setHeadUrl(dataObj.optString("headurl"));
    }
}
