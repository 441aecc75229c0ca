/*
 * Response handler that reads nothing from the payload, so it carries no fields beyond the base
 * class.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;

import org.json.JSONException;

public class NoDataResponse extends BaseResponse {


    @Override
    protected void parseData(String data) throws JSONException {
        // NO Data Do Nothing
    }
}
