/*
 * Parses the data payload as a JSON object and converts it with HeroInfo.fromJson. The local
 * variable of the same name shadows the field, so the result reaches the field through
 * setHeroInfo.
 */
package com.zaltatro.iplay.wz.network.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.search.model.HeroInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroInfoResponse extends BaseResponse {

    private HeroInfo heroInfo;

    public HeroInfo getHeroInfo() {
        return heroInfo;
    }

    public void setHeroInfo(HeroInfo heroInfo) {
        this.heroInfo = heroInfo;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        HeroInfo heroInfo = HeroInfo.fromJson(jsonObject);
        setHeroInfo(heroInfo);
    }
}
