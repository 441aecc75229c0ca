/*
 * Parses a user-info reply by passing the whole body object to UserProfile.parse and storing the
 * result.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends BaseResponse {

    private UserProfile userInfo;

    public UserProfile getUserInfo() {
        return userInfo;
    }


    public void setUserInfo(UserProfile userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void parseData(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // The top-level object itself is the profile. No nested key is read.
        UserProfile userInfo = UserProfile.parse(jsonObject);
        setUserInfo(userInfo);
    }
}
