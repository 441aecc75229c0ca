/*
 * Turns the data payload into a single DuoBaoInfo available through getDuoBaoInfo; the payload
 * must be a JSON object, or JSONException is thrown.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DuoBaoDetailResponse extends BaseResponse {

    private DuoBaoInfo duoBaoInfo;

    public DuoBaoInfo getDuoBaoInfo() {
        return duoBaoInfo;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        duoBaoInfo = DuoBaoInfo.fromJson(new JSONObject(data));
    }

}
