/*
 * Holds one share's title, description, link and icon URL. It is built from a JSON object by
 * fromJson and passed between activities as a Parcelable.
 */
package com.zaltatro.iplay.wz.share;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 数据格式：
 * title string 分享标题
 * intro string 分享简介
 * link string 分享点击跳转链接
 * image string 分享资源url
 */

public class ShareInfo implements Parcelable {

    private String title;

    private String desc;

    private String linkUrl;

    private String iconResUrl;

    private int type;//暂时没用到过

    public ShareInfo(){

    }
    /**
     * Reads the fields in exactly the order writeToParcel writes them, four strings and then the
     * int; changing one side without the other scrambles the fields.
     */
    protected ShareInfo(Parcel in) {
        title = in.readString();
        desc = in.readString();
        linkUrl = in.readString();
        iconResUrl = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(linkUrl);
        dest.writeString(iconResUrl);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel, as needed when one is put in an Intent extra.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>(){

        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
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

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getIconResUrl() {
        return iconResUrl;
    }

    public void setIconResUrl(String iconResUrl) {
        this.iconResUrl = iconResUrl;
    }

    /**
     * Returns null for a null object. The JSON keys differ from the field names: intro fills desc,
     * image fills iconResUrl and link fills linkUrl. optString does not throw when a key is
     * absent.
     */
    public static ShareInfo fromJson(JSONObject jsonObject){

        ShareInfo info = null;
        if(jsonObject != null){
            info = new ShareInfo();
            info.setTitle(jsonObject.optString("title"));
            info.setDesc(jsonObject.optString("intro"));
            info.setIconResUrl(jsonObject.optString("image"));
            info.setLinkUrl(jsonObject.optString("link"));
        }
        return info;
    }
}
