/*
 * Response handler whose parseData ignores the payload, for calls where only the base handling is
 * needed.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;

import org.json.JSONException;

/**
 * 空返回值
 */

public class EmptyResponse extends BaseResponse {

    @Override
    protected void parseData(String data) throws JSONException {

    }


}
