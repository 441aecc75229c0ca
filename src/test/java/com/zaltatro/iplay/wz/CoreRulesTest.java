package com.zaltatro.iplay.wz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.igexin.sdk.PushManager;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.iplay.greendao.SplashInfo;
import com.zaltatro.iplay.greendao.SplashInfoDao;
import com.zaltatro.iplay.wz.a.DatabaseManager;
import com.zaltatro.iplay.wz.cache.AppPrefs;
import com.zaltatro.iplay.wz.common.AppManager;
import com.zaltatro.iplay.wz.common.PageJumper;
import com.zaltatro.iplay.wz.game.activity.CommonWebActivity;
import com.zaltatro.iplay.wz.push.NotificationHelper;
import com.zaltatro.iplay.wz.setting.GameDebugActivity;
import com.zaltatro.iplay.wz.setting.about.AboutActivity;
import com.zaltatro.iplay.wz.splash.SplashInfoRepository;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.welfare.ui.DuoBaoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
        assertEquals("02:05:67", UiUtils.formatDuration(125678));
        assertEquals("00:00:05", UiUtils.formatDuration(50));
    }

    @Test
    public void splashChoosesTheBannerWhoseWindowHoldsNow() throws Exception {
        // The repository keeps the DAO of the app an earlier test in this JVM started.
        Field repository = SplashInfoRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        repository.set(null, null);
        long now = System.currentTimeMillis() / 1000;
        SplashInfoDao dao = DatabaseManager.getInstance().getDaoSession().getSplashInfoDao();
        dao.deleteAll();
        dao.insert(new SplashInfo(1L, "http://img.example/old.png", null, 3, now - 200, now - 100));
        dao.insert(new SplashInfo(2L, "http://img.example/now.png", null, 3, now - 100, now + 100));
        dao.insert(new SplashInfo(3L, "http://img.example/later.png", null, 3, now + 100, now + 200));

        assertEquals(Long.valueOf(2), SplashInfoRepository.getInstance().getCurrentSplash().getBannerId());
        dao.deleteByKey(2L);
        assertNull(SplashInfoRepository.getInstance().getCurrentSplash());
    }

    @Test
    public void pageJumperOpensTheScreenItsJumpTypeNames() {
        ShadowApplication shadowApp = shadowOf(app);
        PageJumper.jump(app, "{\"jumptype\":0,\"jumpdata\":{\"url\":\"http://portal.example/help\",\"title\":\"帮助\"}}", 10030);
        Intent web = shadowApp.getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://portal.example/help", web.getStringExtra("link"));

        PageJumper.jump(app, "{\"jumptype\":6}", 10030);
        Intent tab = shadowApp.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(1, tab.getIntExtra("KEY_JUMP_TAB", 0));

        PageJumper.jump(app, "{\"jumptype\":7,\"jumpdata\":{\"goodsid\":5,\"periodid\":9}}", 10030);
        Intent lottery = shadowApp.getNextStartedActivity();
        assertEquals(DuoBaoDetailActivity.class.getName(), lottery.getComponent().getClassName());
        assertEquals(9, lottery.getIntExtra("periodid", 0));
    }

    @Test
    public void pushedMessagesNotifyWithTheirOwnJumpOnlyWhileTheSettingIsOn() throws Exception {
        Field instance = NotificationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PushManager.getInstance().initialize(app);
        AppPrefs.getPreferences().setReceiveMsgNotify(true);

        push("t1", "http://portal.example/news/1");
        push("t2", "http://portal.example/news/2");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        Set<String> jumps = new HashSet<>();
        for (Notification notification : shown) {
            jumps.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("jumpinfo"));
        }
        assertEquals(2, jumps.size());

        // A tap while the app has no task opens MainActivity with that notification's jump.
        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("jumpinfo"),
                main.getStringExtra("key_common_jump"));

        AppPrefs.getPreferences().setReceiveMsgNotify(false);
        push("t3", "http://portal.example/news/3");
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        AppPrefs.getPreferences().setReceiveMsgNotify(true);
    }

    private void push(String taskId, String url) {
        String message = "{\"type\":0,\"context\":\"新攻略\",\"small_context\":\"点击查看\","
                + "\"jumpinfo\":{\"jumptype\":0,\"jumpdata\":{\"url\":\"" + url + "\",\"title\":\"攻略\"}}}";
        PushManager.getInstance().deliverMessage(app, taskId, taskId + "-m", message.getBytes());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gestureInfoOpensTheDebugPageInADebuggableBuild() {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        GestureOverlayView overlay = (GestureOverlayView) about.findViewById(R.id.view_gesture);
        float[][] corners = {{100, 100}, {400, 100}, {100, 400}, {400, 400}};
        long down = SystemClock.uptimeMillis();
        long t = down;
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int c = 0; c < 3; c++) {
            for (int i = 1; i <= 16; i++) {
                float x = corners[c][0] + (corners[c + 1][0] - corners[c][0]) * i / 16f;
                float y = corners[c][1] + (corners[c + 1][1] - corners[c][1]) * i / 16f;
                t += 10;
                overlay.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, 400, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(about).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GameDebugActivity.class.getName(), next.getComponent().getClassName());
    }
}
