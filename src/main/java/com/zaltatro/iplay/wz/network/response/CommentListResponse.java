/*
 * Parses a comment list reply into the raw "hasnext" integer and a list of CommentItem. Each
 * "list" entry goes through CommentItem.parse.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.message.model.CommentItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListResponse extends BaseResponse {
    private ArrayList<CommentItem> commentList;
    private int hasNext;

    public ArrayList<CommentItem> getCommentList() {
        return commentList;
    }

    public int getHasNext() {
        return hasNext;
    }

    @Override
    protected void parseData(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        hasNext = jsonObject.optInt("hasnext");
        // A missing "list" gives len 0, so commentList becomes an empty list rather than null.
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        ArrayList<CommentItem> list = new ArrayList<>();
        int len = jsonArray == null ? 0 : jsonArray.length();
        for (int i = 0; i < len; i++) {
            // optJSONObject yields null for a non-object entry, and whatever CommentItem.parse
            // returns is added without a null check.
            CommentItem comment = CommentItem.parse(jsonArray.optJSONObject(i));
            list.add(comment);
        }
        commentList = list;
    }
}
