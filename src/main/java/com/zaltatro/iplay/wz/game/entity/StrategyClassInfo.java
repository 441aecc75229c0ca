/*
 * A strategy category with a name, an id and an optional list of subcategories, which forms a
 * tree. fromJson builds the tree by calling itself on each subcate entry. Parcel serialization
 * writes the children with writeTypedList and reads them back through CREATOR, so the whole tree
 * round-trips recursively.
 */
package com.zaltatro.iplay.wz.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyClassInfo implements Parcelable{

    private String name;
    private int catId;
    private ArrayList<StrategyClassInfo> subTypes;

    public StrategyClassInfo() {
    }

    protected StrategyClassInfo(Parcel in) {
        name = in.readString();
        catId = in.readInt();
        // createTypedArrayList gives null when writeTypedList wrote a null list, so a category
        // without children keeps null after the round trip.
        subTypes = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(catId);
        dest.writeTypedList(subTypes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StrategyClassInfo> CREATOR = new Creator<StrategyClassInfo>() {
        @Override
        public StrategyClassInfo createFromParcel(Parcel in) {
            return new StrategyClassInfo(in);
        }

        @Override
        public StrategyClassInfo[] newArray(int size) {
            return new StrategyClassInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catid) {
        this.catId = catid;
    }

    public ArrayList<StrategyClassInfo> getSubTypes() {
        return subTypes;
    }

    public void setSubTypes(ArrayList<StrategyClassInfo> subType) {
        this.subTypes = subType;
    }

    public static StrategyClassInfo fromJson(JSONObject root) {
        if (root == null) {
            return null;
        }
        StrategyClassInfo info = new StrategyClassInfo();
        info.setCatId(root.optInt("cateid"));
        info.setName(root.optString("catename"));
        // Without a subcate key, subTypes stays null, but a subcate of [] yields an empty list;
        // callers see the difference.
        JSONArray array = root.optJSONArray("subcate");
        if (array != null) {
            ArrayList<StrategyClassInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for non-object entries and fromJson then returns null,
                // so those entries are skipped. For example, [{...}, 5, {...}] yields two
                // children. Recursion depth follows the JSON nesting.
                StrategyClassInfo strategyClassInfo = StrategyClassInfo.fromJson(array.optJSONObject(i));
                if (strategyClassInfo != null) {
                    list.add(strategyClassInfo);
                }
            }
            info.setSubTypes(list);
        }
        return info;
    }
}
