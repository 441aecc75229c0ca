/*
 * Converts the data payload, which must be a JSON object, into one MsgStateInfo through
 * MsgStateInfo.fromJson and keeps it for getMsgState.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.game.entity.MsgStateInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户未读信息返回结果
 */

public class MsgStateResponse extends BaseResponse {

    private MsgStateInfo msgState;

    public MsgStateInfo getMsgState() {
        return msgState;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        msgState = MsgStateInfo.fromJson(new JSONObject(data));
    }
}
