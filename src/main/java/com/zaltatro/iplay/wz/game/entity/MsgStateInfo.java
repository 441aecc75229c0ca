/*
 * Holds message counts (a total, a comment count and a notification count) parsed from JSON, and
 * is Parcelable so the counts can travel between components. The unread count is derived from the
 * two parts, not from the stored total.
 */
package com.zaltatro.iplay.wz.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MsgStateInfo implements Parcelable {

    private int total;
    private int commentNum;
    private int notifyNum;

    public MsgStateInfo() {

    }

    /**
     * The three ints are read in the order writeToParcel writes them; reordering either side would
     * silently swap the counts.
     */
    protected MsgStateInfo(Parcel in) {
        total = in.readInt();
        commentNum = in.readInt();
        notifyNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(commentNum);
        dest.writeInt(notifyNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgStateInfo> CREATOR = new Creator<MsgStateInfo>() {
        @Override
        public MsgStateInfo createFromParcel(Parcel in) {
            return new MsgStateInfo(in);
        }

        @Override
        public MsgStateInfo[] newArray(int size) {
            return new MsgStateInfo[size];
        }
    };

    // sum of comments and notifications, not the stored total
    public int getUnreadCount() {
        // For example, comment 2 and notify 3 give 5, whatever total holds.
        return commentNum + notifyNum;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getNotifyNum() {
        return notifyNum;
    }

    public void setNotifyNum(int notifyNum) {
        this.notifyNum = notifyNum;
    }

    /**
     * Returns null for null root. Each missing key reads as 0, so an empty object gives all counts
     * 0 and an unread count of 0.
     */
    public static MsgStateInfo fromJson(JSONObject root) {
        if (root == null) {
            return null;
        }
        MsgStateInfo info = new MsgStateInfo();
        info.setTotal(root.optInt("total"));
        info.setCommentNum(root.optInt("comment"));
        info.setNotifyNum(root.optInt("notify"));
        return info;
    }
}
