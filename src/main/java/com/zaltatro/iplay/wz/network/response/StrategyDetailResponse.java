/*
 * Reads one data object in three ways. The object itself becomes a StrategyNewsInfo, its
 * "shareinfo" child becomes a ShareInfo, and its "isfavorite" field becomes the favorite flag, so
 * the article, share data and favorite state all come from one reply.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;
import com.zaltatro.iplay.wz.share.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略详情
 */

public class StrategyDetailResponse extends BaseResponse {

    private StrategyNewsInfo newsInfo;
    private ShareInfo shareInfo;
    private boolean favorite;

    public StrategyNewsInfo getNewsInfo() {
        return newsInfo;
    }

    public void setNewsInfo(StrategyNewsInfo newsInfo) {
        this.newsInfo = newsInfo;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject dataObj = new JSONObject(data);
        setNewsInfo(StrategyNewsInfo.fromJson(dataObj));
        // optJSONObject yields null when "shareinfo" is absent or not an object, and that null is
        // passed on to ShareInfo.fromJson.
        setShareInfo(ShareInfo.fromJson(dataObj.optJSONObject("shareinfo")));
        // Only the value 1 counts as favorited.
        setFavorite(dataObj.optInt("isfavorite") == 1);
    }
}
