/*
 * Turns a reply whose body is a JSON array into a list of FavoriteInfo by copying each object's
 * fields into setters. The list is stored through setFavorites and read back with getFavorites.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.mine.entity.FavoriteInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesResponse extends BaseResponse {

    private ArrayList<FavoriteInfo> favorites;

    public ArrayList<FavoriteInfo> getFavorites() {
        return favorites;
    }

    public void setFavorites(ArrayList<FavoriteInfo> favorites) {
        this.favorites = favorites;
    }

    @Override
    protected void parseData(String content) throws JSONException {
        // The body must be a top-level array, or the JSONArray constructor throws JSONException.
        JSONArray array = new JSONArray(content);
        ArrayList<FavoriteInfo> favorites = parseFavorites(array);
        setFavorites(favorites);
    }

    private ArrayList<FavoriteInfo> parseFavorites(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        // The list is sized to the array length.
        ArrayList<FavoriteInfo> favorites = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, so one bad
            // entry fails the whole parse.
            JSONObject obj = array.getJSONObject(i);
            FavoriteInfo info = new FavoriteInfo();
            info.setFavoriteId(obj.optInt("favoriteid"));
            // The same "type" key fills both favorite type and content type.
            info.setFavoriteType(obj.optInt("type"));
            info.setGameId(obj.optInt("gameid"));
            // The "newsid" value is stored as the strategy id.
            info.setStrategyId(obj.optInt("newsid"));
            info.setContentType(obj.optInt("type"));
            info.setTitle(obj.optString("title"));
            info.setIntroduction(obj.optString("intro"));
            info.setImgUrl(obj.optString("thumb"));
            // Converts "showtime" from seconds to milliseconds. For example, 1500 becomes
            // 1,500,000. A missing key gives 0.
            info.setAddTime(obj.optLong("showtime")*1000L);
            info.setLink(obj.optString("link"));
            favorites.add(info);
        }
        return favorites;

    }
}
