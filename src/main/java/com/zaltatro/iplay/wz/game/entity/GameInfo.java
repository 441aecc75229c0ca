/*
 * Plain holder for a game's id, banner, name and icon, filled from a JSON object by fromJson; only
 * the banner can be read back through a getter.
 */
package com.zaltatro.iplay.wz.game.entity;

import org.json.JSONObject;

public class GameInfo {

    private int gameId;
    private String gameBanner;
    private String gameName;
    private String gameIcon;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameBanner() {
        return gameBanner;
    }

    public void setGameBanner(String gameBanner) {
        this.gameBanner = gameBanner;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Returns null for null input. Absent keys become 0 or "" through optInt and optString, and no
     * exception is thrown.
     */
    public static GameInfo fromJson(JSONObject data) {
        if (data == null) {
            return null;
        }
        GameInfo info = new GameInfo();
        info.setGameId(data.optInt("gameid"));
        info.setGameBanner(data.optString("gamebanner"));
        info.setGameName(data.optString("gamename"));
        info.setGameIcon(data.optString("gameicon"));
        return info;
    }
}
