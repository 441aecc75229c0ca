/*
 * Holds one comment entry as a mutable bean and builds it from a JSON object. The static parse
 * reads top-level keys for the comment text, parent text, ids, time, news id, url and kugouid, and
 * reads the poster's avatar, nickname, sex and user id from a nested userinfo object.
 */
package com.zaltatro.iplay.wz.message.model;

import org.json.JSONObject;

public class CommentItem {
    String parentContent;// 评论原文
    String content;// 评论回复
    int id;
    int commentId;
    int parentId;
    long addTime;
    String headUrl;
    String nickname;
    String userId;
    int sex;

    int kugouId;
    String url;

    int newsId;
    public int getNewsId() {
        return newsId;
    }
    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getParentContent() {

        return parentContent;
    }

    public void setParentContent(String commentOrigin) {
        this.parentContent = commentOrigin;
    }

    public String getContent() {

        return content;
    }

    public void setContent(String commentReply) {
        this.content = commentReply;
    }

    public int getKugouId() {

        return kugouId;
    }

    public void setKugouId(int kugouId) {
        this.kugouId = kugouId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String name) {
        this.nickname = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserId(String userid) {
        this.userId = userid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null only for a null input. Otherwise it always returns an item, because the opt
     * getters fall back to an empty string or 0 for a missing or mistyped key instead of throwing.
     */
    public static CommentItem parse(JSONObject rootObject) {
        if (rootObject != null) {
            CommentItem item = new CommentItem();
            item.setParentContent(rootObject.optString("parent_content"));
            item.setContent(rootObject.optString("content"));
            item.setId(rootObject.optInt("id"));
            item.setCommentId(rootObject.optInt("commentid"));
            item.setParentId(rootObject.optInt("parentid"));
            // The server value is multiplied by 1000, so 1500000000 is stored as 1500000000000.
            // getAddTime returns the scaled number.
            item.setAddTime(rootObject.optLong("addtime") * 1000);
            JSONObject userInfoObject = rootObject.optJSONObject("userinfo");
            // Without a userinfo object, headUrl, nickname and userId stay null and sex stays 0.
            // The top-level string fields, by contrast, become empty strings.
            if (userInfoObject != null) {
                item.setHeadUrl(userInfoObject.optString("headurl"));
                item.setNickname(userInfoObject.optString("nickname"));
                item.setSex(userInfoObject.optInt("sex"));
                item.setUserId(userInfoObject.optString("userid"));
            }
            item.setNewsId(rootObject.optInt("newsid"));
            item.setUrl(rootObject.optString("url"));
            item.setKugouId(rootObject.optInt("kugouid"));
            return item;
        }
        return null;
    }
}
