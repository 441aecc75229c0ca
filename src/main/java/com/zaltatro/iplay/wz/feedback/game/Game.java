/*
 * Holds one feedback game entry (numeric id, display name and a selection flag) and builds a list
 * of them from a JSON array whose objects carry "gameid" and "gamename". The selected flag is not
 * read from JSON and starts false.
 */
package com.zaltatro.iplay.wz.feedback.game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Game {
    int id;
    String name;
    boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static ArrayList<Game> parseGames(JSONArray issuesArray) {
        // Returns null, not an empty list, when the array is null. Missing keys fall back to
        // optInt's 0 and optString's empty string.
        ArrayList<Game> issues = null;
        if (issuesArray != null) {
            issues = new ArrayList<>(issuesArray.length());
            for (int i = 0; i < issuesArray.length(); i++) {
                JSONObject issueJson = issuesArray.optJSONObject(i);
                Game game = new Game();
                game.setId(issueJson.optInt("gameid"));
                game.setName(issueJson.optString("gamename"));
                issues.add(game);
            }
        }

        return issues;
    }
}
