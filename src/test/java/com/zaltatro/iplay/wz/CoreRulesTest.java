/*
 * Checks two app rules under the Robolectric application: the countdown format of
 * UiUtils.formatDuration, and which splash banner SplashInfoRepository chooses. Setup initialises
 * AppManager, ToastUtils and DatabaseManager before each test, and the splash test reads and
 * writes banners through the DAO session of DatabaseManager.
 */
package com.zaltatro.iplay.wz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.iplay.greendao.SplashInfo;
import com.zaltatro.iplay.greendao.SplashInfoDao;
import com.zaltatro.iplay.wz.a.DatabaseManager;
import com.zaltatro.iplay.wz.common.AppManager;
import com.zaltatro.iplay.wz.splash.SplashInfoRepository;
import com.zaltatro.iplay.wz.testing.AppDriver;
import com.zaltatro.iplay.wz.util.UiUtils;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
        ToastUtils.init(app);
        DatabaseManager.getInstance().init(app);
    }

    @Test
    public void countdownShowsMinutesSecondsAndHundredths() {
        // 125678 ms is 2 minutes, 5 seconds and 678 ms. The 678 ms shows as 67 hundredths, so the
        // last field is truncated, not rounded.
        assertEquals("02:05:67", UiUtils.formatDuration(125678));
        // 50 ms is 5 hundredths, and the minutes and seconds fields are zero-padded to two digits.
        assertEquals("00:00:05", UiUtils.formatDuration(50));
    }

    @Test
    public void splashChoosesTheBannerWhoseWindowHoldsNow() throws Exception {
        AppDriver.dropDatabaseStores();
        // Time in seconds; each banner's start and end below are placed relative to it.
        long now = System.currentTimeMillis() / 1000;
        SplashInfoDao dao = DatabaseManager.getInstance().getDaoSession().getSplashInfoDao();
        dao.deleteAll();
        dao.insert(new SplashInfo(1L, "http://img.example/old.png", null, 3, now - 200, now - 100));
        dao.insert(new SplashInfo(2L, "http://img.example/now.png", null, 3, now - 100, now + 100));
        // Only banner 2, running from 100 seconds ago to 100 seconds ahead, contains now. Banner 1
        // has already ended and banner 3 has not begun.
        dao.insert(new SplashInfo(3L, "http://img.example/later.png", null, 3, now + 100, now + 200));

        assertEquals(Long.valueOf(2), SplashInfoRepository.getInstance().getCurrentSplash().getBannerId());
        dao.deleteByKey(2L);
        // Once banner 2 is deleted, no window holds now, so the repository returns null rather
        // than falling back to a past or future banner.
        assertNull(SplashInfoRepository.getInstance().getCurrentSplash());
    }
}
