/*
 * Parses the data payload as one JSON object and builds a single DiscussInfo from it for
 * getDiscuss; a payload that is not a JSON object throws JSONException.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.discuss.DiscussInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussResponse extends BaseResponse {

    private DiscussInfo discuss;

    public DiscussInfo getDiscuss() {
        return discuss;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject dataObject = new JSONObject(data);
        discuss = DiscussInfo.fromJson(dataObject);
    }
}
