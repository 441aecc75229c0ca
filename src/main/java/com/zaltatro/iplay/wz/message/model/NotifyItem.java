/*
 * Holds one system notification and builds it from a JSON object. parse maps messageid to id and
 * message to content, stores addtime multiplied by 1000 as addTime, and copies type, title,
 * gameid, kugouid and jumpinfo. NotifyAdapter shows the time and content and uses jumpInfo to
 * decide whether the look button appears.
 */
package com.zaltatro.iplay.wz.message.model;

import org.json.JSONObject;

public class NotifyItem {
    private String title;
    private String content;
    /**
     * An empty jumpInfo hides the look button in NotifyAdapter. NotifyFragment passes a non-empty
     * one to PageJumper on click.
     */
    private String jumpInfo;
    private int id;
    private int type;
    private long addTime;
    private int gameId;
    /**
     * Kept as a string here, while CommentItem holds its kugouId as an int.
     */
    private String kugouId;

    public String getJumpInfo() {
        return jumpInfo;
    }
    public void setJumpInfo(String jumpInfo) {
        this.jumpInfo = jumpInfo;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }
    public void setGameId(int gameid) {
        this.gameId = gameid;
    }
    public void setKugouId(String kugouid) {
        this.kugouId = kugouid;
    }


    public static NotifyItem parse(JSONObject rootObject) {
        if (rootObject != null) {
            NotifyItem item = new NotifyItem();
            // The id comes from messageid. NotifyPresenter hands the last item's id to the view as
            // the starting point for the next page.
            item.setId(rootObject.optInt("messageid"));
            item.setType(rootObject.optInt("type"));
            item.setAddTime(rootObject.optLong("addtime") * 1000);
            item.setTitle(rootObject.optString("title"));
            item.setContent(rootObject.optString("message"));
            item.setGameId(rootObject.optInt("gameid"));
            item.setKugouId(rootObject.optString("kugouid"));
            item.setJumpInfo(rootObject.optString("jumpinfo"));
            return item;
        }
        return null;
    }

}
