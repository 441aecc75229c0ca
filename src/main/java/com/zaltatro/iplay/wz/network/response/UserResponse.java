/*
 * Parses the data object with UserProfile.parse and stores the result in user through setUser; a
 * payload that is not a JSON object throws JSONException.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResponse extends BaseResponse {

    private UserProfile user;

    public void setUser(UserProfile user) {
        this.user = user;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject dataObj = new JSONObject(data);
        setUser(UserProfile.parse(dataObj));
    }
}
