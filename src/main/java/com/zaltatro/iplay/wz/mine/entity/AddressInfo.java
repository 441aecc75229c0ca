/*
 * Holds a postal address as five text parts (province, city, district, town and street address)
 * plus three numeric region ids, and carries it across Android Parcel boundaries. writeToParcel
 * and CREATOR's readFromParcel must stay in step: five strings in field order, then three ints.
 * Any field that is added or reordered has to change both sides, or every later value is read into
 * the wrong field.
 */
package com.zaltatro.iplay.wz.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressInfo implements Parcelable {
    private String province;
    private String city;
    private String district;
    private String town;
    private String address;

    private int provinceId;
    private int cityId;
    private int areaId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.province);
        parcel.writeString(this.city);
        parcel.writeString(this.district);
        parcel.writeString(this.town);
        parcel.writeString(this.address);

        // The ints come after all the strings, and readFromParcel reads them back at that same
        // position.
        parcel.writeInt(provinceId);
        parcel.writeInt(cityId);
        parcel.writeInt(areaId);
    }

    /**
     * The Creator is declared raw, so its overrides return Object; createFromParcel and newArray
     * pass through to readFromParcel and createArray, which do the typed work.
     */
    public static final Parcelable.Creator<AddressInfo> CREATOR = new Parcelable.Creator() {
        public AddressInfo readFromParcel(Parcel parcel) {
            AddressInfo info = new AddressInfo();

            info.province = parcel.readString();
            info.city = parcel.readString();
            info.district = parcel.readString();
            info.town = parcel.readString();
            info.address = parcel.readString();

            info.provinceId = parcel.readInt();
            info.cityId = parcel.readInt();
            info.areaId = parcel.readInt();
            return info;
        }

        public AddressInfo[] createArray(int size) {
            return new AddressInfo[size];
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
