/*
 * Models one item from a user's favorites list, built from server JSON. parseList walks a
 * JSONArray and hands each element to parse. parse reads the favorite's own id, kind and time from
 * the top level, then takes the linked content's game id, news id, type, title, intro, thumbnail
 * and link from the nested "info" object.
 */
package com.zaltatro.iplay.wz.mine.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteInfo {

    private int favoriteId;
    private long addTime;
    private String imgUrl;
    private int favoriteType;
    private int gameId;
    private int strategyId;
    private String title;
    private String introduction;
    private int contentType;
    private String link;

    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public int getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(int strategyId) {
        this.strategyId = strategyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns null when array is null; otherwise returns a list, which is empty for an empty
     * array. Elements that are not JSON objects give null from optJSONObject and then from parse,
     * so they are skipped and the list can be shorter than the array.
     */
    public static ArrayList<FavoriteInfo> parseList(JSONArray array) {

        ArrayList<FavoriteInfo> favoriteInfoList = null;
        FavoriteInfo tempInformationInfo = null;
        if (array != null) {
            favoriteInfoList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                tempInformationInfo = parse(array.optJSONObject(i));
                if (tempInformationInfo != null) {
                    favoriteInfoList.add(tempInformationInfo);
                }
            }
        }

        return favoriteInfoList;
    }

    /**
     * Returns null for a null root. Missing numeric keys become 0 and missing string keys become
     * the empty string through optInt, optLong and optString; for example, addtime 90 gives
     * addTime 90000. The content fields are read from root's "info" object, which must be present
     * for the calls that follow it.
     */
    public static FavoriteInfo parse(JSONObject root) {
        FavoriteInfo tempInformationInfo = null;
        if (root != null) {
            tempInformationInfo = new FavoriteInfo();
            tempInformationInfo.setFavoriteId(root.optInt("favoriteid"));
            // This top-level "type" is the favorite's kind. The "type" inside "info" is a separate
            // key and is stored as contentType.
            tempInformationInfo.setFavoriteType(root.optInt("type"));
            // server sends seconds, stored as milliseconds
            tempInformationInfo.setAddTime(root.optLong("addtime") * 1000L);
            JSONObject jsonStrategy = root.optJSONObject("info");
            tempInformationInfo.setGameId(jsonStrategy.optInt("gameid"));
            tempInformationInfo.setStrategyId(jsonStrategy.optInt("newsid"));
            tempInformationInfo.setContentType(jsonStrategy.optInt("type"));
            tempInformationInfo.setTitle(jsonStrategy.optString("title"));
            tempInformationInfo.setIntroduction(jsonStrategy.optString("intro"));
            tempInformationInfo.setImgUrl(jsonStrategy.optString("thumb"));
            tempInformationInfo.setLink(jsonStrategy.optString("link"));
        }
        return tempInformationInfo;
    }
}
