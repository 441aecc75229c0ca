/*
 * Holds one hero search hit: name, head image URL, detail link, and counts of videos and strategy
 * articles. fromJson builds it from a JSON object, and describe() formats the two counts into a
 * localized string resource for display.
 */
package com.zaltatro.iplay.wz.search.model;

import android.content.Context;

import com.zaltatro.iplay.wz.R;

import org.json.JSONObject;

public class HeroInfo {
    private String name;
    private String headUrl;
    private String detailUrl;

    private int videoNum;
    private int strategyNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setStrategyNum(int strategyNum) {
        this.strategyNum = strategyNum;
    }

    public String describe(Context context) {
        String template = context.getString(R.string.search_hero_info);
        // The strategy count fills the first placeholder and the video count the second. For
        // example, 12 articles and 3 videos give 12 then 3.
        return String.format(template, strategyNum, videoNum);
    }


    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }


    /**
     * Returns null for null input. Missing keys become "" through optString and 0 through optInt.
     * The key news_num feeds strategyNum, and link feeds detailUrl.
     */
    public static HeroInfo fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            HeroInfo heroInfo = new HeroInfo();
            heroInfo.setHeadUrl(jsonObject.optString("head"));
            heroInfo.setName(jsonObject.optString("name"));
            heroInfo.setDetailUrl(jsonObject.optString("link"));
            heroInfo.setVideoNum(jsonObject.optInt("video_num"));
            heroInfo.setStrategyNum(jsonObject.optInt("news_num"));
            return heroInfo;
        }
        return null;
    }
}
