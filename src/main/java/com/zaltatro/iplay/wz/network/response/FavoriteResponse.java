/*
 * Reads the "isfavorite" field of the data object into a boolean favorite state.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏返回的结果
 */

public class FavoriteResponse extends BaseResponse {
    private boolean favorite;

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // Only 1 means favorited; 0, other numbers or a missing key all give false.
        setFavorite(new JSONObject(data).optInt("isfavorite") == 1);
    }
}
