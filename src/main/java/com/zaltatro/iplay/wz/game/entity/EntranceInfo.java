/*
 * Holds one entrance entry, with a title, an icon and a jump target that is either a link or a
 * strategy category. fromJson builds it from a server JSON object and sets only the target that
 * matches jumptype. The object is Parcelable so it can be passed between Android components. The
 * parcel constructor and writeToParcel must read and write the same fields in the same order.
 */
package com.zaltatro.iplay.wz.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class EntranceInfo implements Parcelable{

    private String icon;
    private String title;
    private StrategyClassInfo strategyClass;
    private String link;
    private int jumpType;

    public EntranceInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. The nested category needs
     * StrategyClassInfo's class loader so readParcelable can find its CREATOR.
     */
    protected EntranceInfo(Parcel in) {
        icon = in.readString();
        title = in.readString();
        strategyClass = in.readParcelable(StrategyClassInfo.class.getClassLoader());
        link = in.readString();
        jumpType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(title);
        // When strategyClass is null, for example on a link entry, writeParcelable writes a null
        // marker and readParcelable gives null back.
        dest.writeParcelable(strategyClass, flags);
        dest.writeString(link);
        dest.writeInt(jumpType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EntranceInfo> CREATOR = new Creator<EntranceInfo>() {
        @Override
        public EntranceInfo createFromParcel(Parcel in) {
            return new EntranceInfo(in);
        }

        @Override
        public EntranceInfo[] newArray(int size) {
            return new EntranceInfo[size];
        }
    };

    public String getIcon() {
        return icon;
    }

    public void setIcon(String iconUrl) {
        this.icon = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String entanceTitle) {
        this.title = entanceTitle;
    }

    public StrategyClassInfo getStrategyClass() {
        return strategyClass;
    }

    public void setStrategyClass(StrategyClassInfo info) {
        this.strategyClass = info;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String linkUrl) {
        this.link = linkUrl;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * Returns null for null input. Missing keys read as "" through optString and as 0 through
     * optInt. For example, with no jumptype the type is 0, so the entry becomes a link whose url
     * is "" if jumpdata lacks it.
     */
    public static EntranceInfo fromJson(JSONObject root) {
        if (root == null) {
            return null;
        }
        EntranceInfo info = new EntranceInfo();
        info.setTitle(root.optString("title"));
        info.setIcon(root.optString("icon"));
        int type = root.optInt("jumptype");
        info.setJumpType(type);
        JSONObject jumpObject = root.optJSONObject("jumpdata");
        // An empty object stands in for an absent jumpdata so the branches below can call the opt
        // methods without null checks.
        if (jumpObject == null) {
            jumpObject = new JSONObject();
        }
        // jump type 0 opens a link, jump type 1 opens a strategy category
        if (type == 0) {
            info.setLink(jumpObject.optString("url"));
        } else if (type == 1) {
            StrategyClassInfo classInfo = new StrategyClassInfo();
            classInfo.setName(jumpObject.optString("catename"));
            classInfo.setCatId(jumpObject.optInt("cateid"));
            info.setStrategyClass(classInfo);
        }
        return info;
    }
}
