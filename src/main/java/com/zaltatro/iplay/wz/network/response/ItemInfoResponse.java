/*
 * Builds an UpdateInfo from the data object with UpdateInfo.parse and stores it as info; a payload
 * that is not a JSON object throws JSONException and leaves info unchanged.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.update.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemInfoResponse extends BaseResponse {

    private UpdateInfo info;

    public UpdateInfo getInfo() {
        return info;
    }

    public void setInfo(UpdateInfo info) {
        this.info = info;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject dataObj = new JSONObject(data);
        setInfo(UpdateInfo.parse(dataObj));
    }
}
