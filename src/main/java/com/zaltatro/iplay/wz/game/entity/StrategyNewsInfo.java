/*
 * One strategy article entry: its ids, title, intro, counters, thumbnail, detail link, category
 * and parent ids. fromJson maps server keys, whose names differ from the field names, onto the
 * fields, and listFromJson applies fromJson across an array. Parcelable lets entries travel
 * between components. timestamp has no accessor and fromJson never sets it, so it is 0 unless read
 * from a parcel.
 */
package com.zaltatro.iplay.wz.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyNewsInfo implements Parcelable{

    /**
     * Filled from "newsid" by fromJson.
     */
    private int newsId;
    private String title;
    /**
     * Filled from "intro" by fromJson.
     */
    private String desc;
    /**
     * readNum, agreeNum and commentNum come from "hits", "likes" and "comments" respectively.
     */
    private int readNum;
    private int agreeNum;
    private int commentNum;
    /**
     * imgUrl comes from "thumb" and detailUrl from "link".
     */
    private String imgUrl;
    private String detailUrl;
    private int cateId;
    /**
     * Filled from "type" by fromJson.
     */
    private int contentType;
    private long timestamp;
    private int parentId;

    public StrategyNewsInfo() {
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newId) {
        this.newsId = newId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getAgreeNum() {
        return agreeNum;
    }

    public void setAgreeNum(int agreeNum) {
        this.agreeNum = agreeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgurl) {
        this.imgUrl = imgurl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateid) {
        this.cateId = cateid;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentid) {
        this.parentId = parentid;
    }

    /**
     * Reads the twelve values, including the long timestamp, in the exact order writeToParcel
     * writes them. A new field must be added at the same position on both sides, or every later
     * value is misread.
     */
    protected StrategyNewsInfo(Parcel in) {
        newsId = in.readInt();
        title = in.readString();
        desc = in.readString();
        readNum = in.readInt();
        agreeNum = in.readInt();
        commentNum = in.readInt();
        imgUrl = in.readString();
        detailUrl = in.readString();
        cateId = in.readInt();
        contentType = in.readInt();
        timestamp = in.readLong();
        parentId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(newsId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(readNum);
        dest.writeInt(agreeNum);
        dest.writeInt(commentNum);
        dest.writeString(imgUrl);
        dest.writeString(detailUrl);
        dest.writeInt(cateId);
        dest.writeInt(contentType);
        dest.writeLong(timestamp);
        dest.writeInt(parentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StrategyNewsInfo> CREATOR = new Creator<StrategyNewsInfo>() {
        @Override
        public StrategyNewsInfo createFromParcel(Parcel in) {
            return new StrategyNewsInfo(in);
        }

        @Override
        public StrategyNewsInfo[] newArray(int size) {
            return new StrategyNewsInfo[size];
        }
    };

    /**
     * Returns null for null root. Each missing key reads as 0 or "" and does not throw, so an
     * empty object gives an entry whose ids are 0 and whose strings are empty.
     */
    public static StrategyNewsInfo fromJson(JSONObject root) {
        if (root == null) {
            return null;
        }
        StrategyNewsInfo info = new StrategyNewsInfo();
        info.setNewsId(root.optInt("newsid"));
        info.setCateId(root.optInt("cateid"));
        info.setTitle(root.optString("title"));
        info.setImgUrl(root.optString("thumb"));
        info.setDesc(root.optString("intro"));
        info.setContentType(root.optInt("type"));
        info.setReadNum(root.optInt("hits"));
        info.setAgreeNum(root.optInt("likes"));
        info.setCommentNum(root.optInt("comments"));
        info.setDetailUrl(root.optString("link"));
        info.setParentId(root.optInt("parentid"));
        return info;
    }

    /**
     * A null array gives null, not an empty list, while an empty array gives an empty list.
     * Non-object elements make fromJson return null and are skipped; for example, three elements
     * with one string among them yield two entries.
     */
    public static ArrayList<StrategyNewsInfo> listFromJson(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<StrategyNewsInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            StrategyNewsInfo info = StrategyNewsInfo.fromJson(array.optJSONObject(i));
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }
}
