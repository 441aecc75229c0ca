/*
 * Reads the integer "isfollow" field of the data object into followStatus and keeps the raw value
 * rather than a boolean; a missing key yields 0.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注返回的结果
 */

public class FollowResponse extends BaseResponse {

    private int followStatus;

    public int getFollowStatus() {
        return followStatus;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        followStatus = new JSONObject(data).optInt("isfollow");
    }
}
