/*
 * Builds a single GameInfo from the data payload and exposes it through getGameInfo; the payload
 * must be a JSON object, or JSONException is thrown.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.game.entity.GameInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GameResponse extends BaseResponse {

    private GameInfo gameInfo;

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        gameInfo = GameInfo.fromJson(new JSONObject(data));
    }
}
