package com.zaltatro.iplay.wz.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.zaltatro.iplay.wz.game.entity.EntranceInfo;
import com.zaltatro.iplay.wz.game.entity.StrategyClassInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home tab's entrances and strategy categories as the server sends them (gaps/server.md 2.4):
 * an entrance's jumptype picks a web link or a news category, and categories nest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameEntityRulesTest {

    @Test
    public void entranceJumpTypeChoosesLinkOrCategory() throws Exception {
        EntranceInfo web = EntranceInfo.fromJson(new JSONObject(
                "{\"title\":\"官网\",\"icon\":\"i\",\"jumptype\":0,\"jumpdata\":{\"url\":\"http://web.example/a\"}}"));
        assertEquals("http://web.example/a", web.getLink());
        assertNull(web.getStrategyClass());

        EntranceInfo news = EntranceInfo.fromJson(new JSONObject(
                "{\"title\":\"英雄攻略\",\"jumptype\":1,\"jumpdata\":{\"cateid\":12,\"catename\":\"英雄\"}}"));
        // No link: the home tab opens the category's news list instead of a web page.
        assertNull(news.getLink());
        assertEquals(12, news.getStrategyClass().getCatId());
        assertEquals("英雄", news.getStrategyClass().getName());

        EntranceInfo other = EntranceInfo.fromJson(new JSONObject("{\"title\":\"x\",\"jumptype\":7,\"jumpdata\":{}}"));
        assertNull(other.getLink());
        assertNull(other.getStrategyClass());
    }

    @Test
    public void categoriesNestAndSurviveAParcel() throws Exception {
        StrategyClassInfo root = StrategyClassInfo.fromJson(new JSONObject(
                "{\"cateid\":1,\"catename\":\"攻略\",\"subcate\":[{\"cateid\":11,\"catename\":\"新手\"},"
                        + "7,{\"cateid\":12,\"catename\":\"进阶\",\"subcate\":[]}]}"));
        assertEquals(2, root.getSubTypes().size());
        assertNull(root.getSubTypes().get(0).getSubTypes());
        assertTrue(root.getSubTypes().get(1).getSubTypes().isEmpty());

        // The category travels to StrategyNewsFragment and NewsListActivity as a Parcelable.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(root, 0);
        parcel.setDataPosition(0);
        StrategyClassInfo copy = parcel.readParcelable(StrategyClassInfo.class.getClassLoader());
        parcel.recycle();
        assertEquals(1, copy.getCatId());
        assertEquals("进阶", copy.getSubTypes().get(1).getName());
        assertEquals(12, copy.getSubTypes().get(1).getCatId());
    }
}
