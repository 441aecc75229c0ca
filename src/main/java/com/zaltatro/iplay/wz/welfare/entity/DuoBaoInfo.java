/*
 * Holds one goods-and-period entry: ids for this and the next period, total and left counts,
 * times, image URLs, title and intro, plus the current user's join codes, join count, win and
 * receive flags and the winner's JoinInfo. fromJson builds it from a server JSON object using
 * org.json opt getters, so a missing key leaves a default instead of throwing. fromJsonArray runs
 * fromJson over each array element. The object is passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because a Parcel stores values by position and not by name.
 */
package com.zaltatro.iplay.wz.welfare.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DuoBaoInfo implements Parcelable {
    private long finishTime;
    private long addTime;
    /**
     * Filled from the JSON key remain_time as sent by the server; nothing in this class counts it
     * down.
     */
    private long countDownTime;
    private String detailImgUrl;
    private String title;
    private String gameName;
    private String thumb;
    private int totalNum;
    /**
     * Filled from remain_num, while totalNum comes from total_num; the class does not check that
     * leftNum is at most totalNum.
     */
    private int leftNum;
    /**
     * The raw server code is stored as is; no meaning is assigned to its values here.
     */
    private int status;
    private int goodsId;
    private int periodId;
    private int nextGoodsId;
    private int nextPeriodId;

    private String banner;

    private String intro;

    private int type;

    //我已参与的码列表
    private ArrayList<String> myJoinCodeList;
    private int joinNum;
    /**
     * Kept as the raw int from iswin; the boolean view of it is isWin().
     */
    private int isWin;
    private int winKugouid;
    private int isReceived;
    private String receiveUrl;

    /**
     * Parsed from the nested win_info object, and null when that key is missing or is not an
     * object.
     */
    private JoinInfo prizeJoinInfo;

    public ArrayList<String> getMyJoinCodeList() {
        return myJoinCodeList;
    }

    public void setMyJoinCodeList(ArrayList<String> myJoinCodeList) {
        this.myJoinCodeList = myJoinCodeList;
    }

    public int getNextPeriodId() {
        return nextPeriodId;
    }

    public void setNextPeriodId(int nextPeriodId) {
        this.nextPeriodId = nextPeriodId;
    }

    public int getNextGoodsId() {
        return nextGoodsId;
    }

    public void setNextGoodsId(int nextGoodsId) {
        this.nextGoodsId = nextGoodsId;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    /**
     * Only the value 1 counts as a win, so 0, 2 or -1 all return false.
     */
    public boolean isWin() {
        return isWin == 1;
    }

    public void setIsWin(int isWin) {
        this.isWin = isWin;
    }

    public void setWinKugouid(int winKugouid) {
        this.winKugouid = winKugouid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReceiveUrl() {
        return receiveUrl;
    }

    public void setReceiveUrl(String receiveUrl) {
        this.receiveUrl = receiveUrl;
    }

    public void setIsReceived(int isReceived) {
        this.isReceived = isReceived;
    }

    /**
     * Same rule as isWin: only 1 means received, and any other stored value gives false.
     */
    public boolean isReceived() {
        return isReceived == 1;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    public JoinInfo getPrizeJoinInfo() {
        return prizeJoinInfo;
    }

    public void setPrizeJoinInfo(JoinInfo prizeJoinInfo) {
        this.prizeJoinInfo = prizeJoinInfo;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long publishTime) {
        this.finishTime = publishTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String name) {
        this.title = name;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String icon) {
        this.thumb = icon;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalPart) {
        this.totalNum = totalPart;
    }

    public int getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(int leftPart) {
        this.leftNum = leftPart;
    }

    public int getPeriodId() {
        return periodId;
    }

    public void setPeriodId(int periodId) {
        this.periodId = periodId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int id) {
        this.goodsId = id;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int state) {
        this.status = state;
    }

    public String getDetailImgUrl() {
        return detailImgUrl;
    }

    public void setDetailImgUrl(String detailImgUrl) {
        this.detailImgUrl = detailImgUrl;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long startTime) {
        this.addTime = startTime;
    }

    public DuoBaoInfo() {
        super();
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them: 12 ints, then 3 longs, then
     * 7 strings, then the code list, then the JoinInfo. Moving or adding a read without the
     * matching write shifts every later field.
     */
    protected DuoBaoInfo(Parcel in) {
        nextPeriodId = in.readInt();
        nextGoodsId = in.readInt();
        this.periodId = in.readInt();
        this.totalNum = in.readInt();
        this.leftNum = in.readInt();
        this.status = in.readInt();
        this.type = in.readInt();
        this.isWin = in.readInt();
        this.isReceived = in.readInt();

        this.goodsId = in.readInt();
        winKugouid = in.readInt();
        joinNum = in.readInt();

        this.finishTime = in.readLong();
        this.addTime = in.readLong();
        this.countDownTime = in.readLong();

        this.detailImgUrl = in.readString();
        this.title = in.readString();
        this.gameName = in.readString();
        this.thumb = in.readString();
        banner = in.readString();
        intro = in.readString();
        receiveUrl = in.readString();

        // A null list written by writeStringList comes back as null here, so a missing code list
        // stays null after a round trip.
        myJoinCodeList = in.createStringArrayList();
        // JoinInfo's class loader is passed so that readParcelable can find JoinInfo's CREATOR; a
        // null prizeJoinInfo written by writeParcelable reads back as null.
        prizeJoinInfo = in.readParcelable(JoinInfo.class.getClassLoader());
    }

    /**
     * Returns null for a null input, so callers that parse nested or optional objects can pass the
     * result of optJSONObject straight in.
     */
    public static DuoBaoInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            DuoBaoInfo asperInfo = new DuoBaoInfo();
            // optInt and optLong give 0 for a missing or unparsable key, so an absent id reads as
            // 0 and not as an error.
            asperInfo.setNextPeriodId(json.optInt("next_periodid"));
            asperInfo.setNextGoodsId(json.optInt("next_goodsid"));
            asperInfo.setPeriodId(json.optInt("periodid"));
            asperInfo.setGoodsId(json.optInt("goodsid"));

            asperInfo.setTitle(json.optString("title"));
            asperInfo.setThumb(json.optString("thumb"));
            asperInfo.setBanner(json.optString("bannerimg"));
            asperInfo.setDetailImgUrl(json.optString("detail_url"));
            asperInfo.setIntro(json.optString("intro"));

            asperInfo.setType(json.optInt("type"));
            asperInfo.setReceiveUrl(json.optString("receive_url"));

            asperInfo.setTotalNum(json.optInt("total_num"));
            asperInfo.setLeftNum(json.optInt("remain_num"));
            asperInfo.setStatus(json.optInt("status"));

            asperInfo.setCountDownTime(json.optLong("remain_time"));
            asperInfo.setFinishTime(json.optLong("finish_time"));
            asperInfo.setWinKugouid(json.optInt("win_kugouid"));
            asperInfo.setIsReceived(json.optInt("is_receive"));
            asperInfo.setIsWin(json.optInt("iswin"));
            asperInfo.setJoinNum(json.optInt("join_num"));

            asperInfo.setAddTime(json.optLong("addtime"));

            asperInfo.setGameName(json.optString("gamename"));

            asperInfo.setPrizeJoinInfo(JoinInfo.fromJson(json.optJSONObject("win_info")));
            // my_code is read as an array of code strings for the current user.
            JSONArray array = json.optJSONArray("my_code");
            // A missing or empty array leaves myJoinCodeList null rather than an empty list. An
            // array like [""] has length 1, so it still sets a list, and that list ends up empty
            // after the filter below.
            if (array != null && array.length() > 0) {
                ArrayList<String> codeList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String code = array.optString(i);
                    // Empty entries are dropped; for example ["A1","","B2"] yields a two-element
                    // list [A1, B2].
                    if (!TextUtils.isEmpty(code)) {
                        codeList.add(code);
                    }
                }
                asperInfo.setMyJoinCodeList(codeList);
            }

            return asperInfo;
        }
    }

    /**
     * Returns null for both a null and an empty array, so callers must null-check before
     * iterating. Elements that are not JSON objects give null from optJSONObject and then from
     * fromJson, and are skipped; for example [obj, 5, obj] yields two entries.
     */
    public static ArrayList<DuoBaoInfo> fromJsonArray(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return null;
        } else {
            ArrayList<DuoBaoInfo> asperList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                DuoBaoInfo asperInfo = DuoBaoInfo.fromJson(array.optJSONObject(i));
                if (asperInfo != null) {
                    asperList.add(asperInfo);
                }
            }
            return asperList;
        }
    }

    @Override
    public int describeContents() {
        // 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the read contract for the Parcel constructor; keep both lists in step
        // when changing fields.
        dest.writeInt(nextPeriodId);
        dest.writeInt(nextGoodsId);
        dest.writeInt(periodId);
        dest.writeInt(totalNum);
        dest.writeInt(leftNum);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeInt(isWin);
        dest.writeInt(isReceived);

        dest.writeInt(goodsId);
        dest.writeInt(winKugouid);
        dest.writeInt(joinNum);

        dest.writeLong(finishTime);
        dest.writeLong(addTime);
        dest.writeLong(countDownTime);

        dest.writeString(detailImgUrl);
        dest.writeString(title);
        dest.writeString(gameName);
        dest.writeString(thumb);
        dest.writeString(banner);
        dest.writeString(intro);
        dest.writeString(receiveUrl);

        // writeStringList accepts null, which pairs with createStringArrayList on the read side.
        dest.writeStringList(myJoinCodeList);

        // The nested JoinInfo writes itself through its own writeToParcel, so its field order is
        // governed by JoinInfo.
        dest.writeParcelable(prizeJoinInfo, flags);
    }

    /**
     * Android looks up this static CREATOR field by name when unparceling, and it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<DuoBaoInfo> CREATOR = new Creator<DuoBaoInfo>() {
        @Override
        public DuoBaoInfo createFromParcel(Parcel in) {
            return new DuoBaoInfo(in);
        }

        @Override
        public DuoBaoInfo[] newArray(int size) {
            return new DuoBaoInfo[size];
        }
    };
}
