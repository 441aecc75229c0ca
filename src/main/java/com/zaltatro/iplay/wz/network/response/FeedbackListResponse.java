/*
 * Parses the data payload as a JSON array and passes it to Game.parseGames, storing the resulting
 * list of Game entries. A payload that is not an array throws JSONException before the list
 * changes.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.feedback.game.Game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 游戏反馈列表相应
 */

public class FeedbackListResponse extends BaseResponse {

    ArrayList<Game> feedbackList;

    public ArrayList<Game> getFeedbackList() {
        return feedbackList;
    }

    public void setFeedbackList(ArrayList<Game> feedbackList) {
        this.feedbackList = feedbackList;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        setFeedbackList(Game.parseGames(array));
    }
}
