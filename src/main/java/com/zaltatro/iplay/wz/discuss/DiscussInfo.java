/*
 * Holds one discussion message parsed from JSON: its ids, the reply target's name and id, the
 * text, the add time and the author's UserProfile. Only fromJson fills every field. parentId,
 * toKugouId and addTime have setters but no getters here.
 */
package com.zaltatro.iplay.wz.discuss;

import com.zaltatro.iplay.wz.mine.entity.UserProfile;

import org.json.JSONObject;

public class DiscussInfo {
    private String content;
    private String toName;
    private UserProfile user;
    private int commentId;
    private int newsId;
    private String parentId;
    /**
     * The author's id, which DiscussAdapter.updateFollowState matches against.
     */
    private int kugouId;
    private int toKugouId;

    public int getKugouId() {
        return kugouId;
    }

    public void setKugouId(int kugouId) {
        this.kugouId = kugouId;
    }

    public void setToKugouId(int toKugouId) {
        this.toKugouId = toKugouId;
    }

    private long addTime;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String message) {
        this.content = message;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String responseTip) {
        this.toName = responseTip;
    }

    public UserProfile getUser() {
        return user;
    }

    public void setUser(UserProfile user) {
        this.user = user;
    }

    /**
     * Returns null for null json. Otherwise each field is read with the opt methods, so a missing
     * key gives 0 for numbers and an empty string for text instead of an exception.
     * UserProfile.parse receives null when the userinfo object is absent.
     */
    public static DiscussInfo fromJson(JSONObject json) {
        DiscussInfo info = null;
        if (json != null) {
            info = new DiscussInfo();
            info.setCommentId(json.optInt("commentid"));
            info.setNewsId(json.optInt("newsid"));
            info.setParentId(json.optString("parentid"));
            info.setKugouId(json.optInt("kugouid"));
            info.setToKugouId(json.optInt("to_kugouid"));
            info.setToName(json.optString("to_name"));
            info.setContent(json.optString("content"));
            info.setAddTime(json.optLong("addtime"));
            UserProfile user = UserProfile.parse(json.optJSONObject("userinfo"));
            info.setUser(user);
        }
        return info;
    }
}
