/*
 * Holds a game account's login data (name, password, token, open id, expiry, status and login
 * type) and moves it between Android components as a Parcel. writeToParcel and CREATOR's
 * readFromParcel must agree on order: four strings in field order, then three ints. Changing only
 * one side would shift every later value.
 */
package com.zaltatro.iplay.wz.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: <br> 王者荣耀账户信息
 */
public class WzAccountInfo implements Parcelable {
    private String accountName;
    private String password;
    private String token;
    private String openId;
    private int expireTime;
    private int status;
    private int loginType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountName);
        parcel.writeString(this.password);
        parcel.writeString(this.token);
        parcel.writeString(this.openId);
        parcel.writeInt(this.expireTime);
        parcel.writeInt(this.status);
        parcel.writeInt(this.loginType);
    }

    /**
     * The raw Creator's Object-typed createFromParcel and newArray pass through to readFromParcel
     * and createArray, which do the typed work.
     */
    public static final Parcelable.Creator<WzAccountInfo> CREATOR = new Parcelable.Creator() {
        public WzAccountInfo readFromParcel(Parcel parcel) {
            WzAccountInfo info = new WzAccountInfo();

            info.accountName = parcel.readString();
            info.password = parcel.readString();
            info.token = parcel.readString();
            info.openId = parcel.readString();
            info.expireTime = parcel.readInt();
            info.status = parcel.readInt();
            info.loginType = parcel.readInt();
            return info;
        }

        public WzAccountInfo[] createArray(int size) {
            return new WzAccountInfo[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };
}
