/*
 * Drives the app shell from launch under Robolectric, through AppDriver, Accounts and a
 * LocalServer started as a proxy. It covers the guide and splash, the main tabs and side menu,
 * login, update download and install, settings and the debug page, push notifications, and
 * PageJumper's jump types. Before each test the server starts and static singletons are cleared,
 * and after it the server stops. Started activities are read from the shadow application's queue
 * through nextStarted, and an intent only runs when a test hands it to AppDriver.start, so each
 * test steps through screens one at a time. Time advances through AppDriver.idle and idleUntil.
 */
package com.zaltatro.iplay.wz.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.gesture.GestureOverlayView;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.zaltatro.downloader.DownloadFile;
import com.zaltatro.downloader.DownloadObserver;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.widget.banner.DotView;
import com.zaltatro.game.openid.OpenIDManager;
import com.zaltatro.game.openid.plugins.kugou.Account;
import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.ServerConfig;
import com.zaltatro.iplay.wz.cache.AppPrefs;
import com.zaltatro.iplay.wz.common.PageJumper;
import com.zaltatro.iplay.wz.download.DownloadConnector;
import com.zaltatro.iplay.wz.download.DownloadService;
import com.zaltatro.iplay.wz.feedback.FeedbackActivity;
import com.zaltatro.iplay.wz.feedback.FeedbackGameActivity;
import com.zaltatro.iplay.wz.game.activity.CommonWebActivity;
import com.zaltatro.iplay.wz.game.activity.NewsListActivity;
import com.zaltatro.iplay.wz.game.activity.StrategyDetailActivity;
import com.zaltatro.iplay.wz.message.MessageActivity;
import com.zaltatro.iplay.wz.mine.ui.FollowActivity;
import com.zaltatro.iplay.wz.mine.ui.GuestActivity;
import com.zaltatro.iplay.wz.mine.ui.UserCenterActivity;
import com.zaltatro.iplay.wz.push.NotificationHelper;
import com.zaltatro.iplay.wz.setting.GameDebugActivity;
import com.zaltatro.iplay.wz.splash.NavigationActivity;
import com.zaltatro.iplay.wz.splash.SplashActivity;
import com.zaltatro.iplay.wz.testing.Accounts;
import com.zaltatro.iplay.wz.testing.AppDriver;
import com.zaltatro.iplay.wz.update.UpdateDialog;
import com.zaltatro.iplay.wz.util.AppDirs;
import com.zaltatro.iplay.wz.util.UserManager;
import com.zaltatro.iplay.wz.welfare.ui.DuoBaoDetailActivity;
import com.zaltatro.iplay.wz.welfare.widget.LooperMsgView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The app shell's jobs, each run as a user runs it from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    @Before
    public void startServer() throws Exception {
        LocalServer.startAsProxy();
        // Robolectric keeps the singletons of earlier tests in this JVM where a device starts a
        // new process: no one is logged in, and settings and notifications are this test's app's.
        clear(OpenIDManager.class, null, "currentAccount");
        clear(AppPrefs.class, null, "instance");
        // UserManager's field belongs to its singleton, so the owner is getInstance(); the other
        // three fields are static and take a null owner.
        clear(UserManager.class, UserManager.getInstance(), "currentUser");
        clear(NotificationHelper.class, null, "instance");
    }

    private static void clear(Class<?> type, Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on that class itself. A missing name throws
        // NoSuchFieldException, which fails the test before it runs.
        Field field = type.getDeclaredField(name);
        // Needed to write a private field.
        field.setAccessible(true);
        field.set(owner, null);
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /** The next activity of this app that was started (system ones passed over), or null. */
    private static Intent nextStarted() {
        Intent intent;
        do {
            // Each call removes the intent from the queue, so a test that reads an intent must
            // keep it to use it again.
            intent = shadowOf(AppDriver.app()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static String nextStartedName() {
        Intent intent = nextStarted();
        // Null when no further activity of the app was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Launches the app again, as a user does from the launcher once the app has run. */
    private static Activity relaunch() throws Exception {
        // Drains every queued start, so the next read sees only what this launch starts.
        while (nextStarted() != null) {
        }
        Activity splash = AppDriver.launch();
        // 2000 ms lets the splash reach its next step before the caller looks.
        AppDriver.idle(2000);
        return splash;
    }


    private static boolean onScreen(View root, int id) {
        View view = AppDriver.findShown(root, id);
        // getGlobalVisibleRect is false for a view clipped entirely off screen, so a button on a
        // page the pager is not showing counts as not shown.
        return view != null && view.getGlobalVisibleRect(new Rect());
    }

    @Test
    public void firstStartShowsTheGuideAndALaterStartSkipsIt() throws Exception {
        Activity splash = AppDriver.launch();
        // Permissions are granted only on this first launch; the later relaunch needs none.
        AppDriver.grantPermissions(splash);
        AppDriver.idle(2000);
        Activity guide = AppDriver.next(splash);
        assertTrue(String.valueOf(guide), guide instanceof NavigationActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        int pages = pager.getAdapter().getCount();
        assertEquals(3, pages);
        assertEquals(pages, ((DotView) guide.findViewById(R.id.dot_view)).getTotalCount());
        View root = guide.getWindow().getDecorView();
        // Checks that the start button is hidden on pages 0 and 1 (each check comes before the
        // move), ending on the last page, index 2.
        for (int i = 1; i < pages; i++) {
            assertFalse(onScreen(root, R.id.btn_start));
            pager.setCurrentItem(i, false);
            AppDriver.idle(500);
        }
        // On the last page Back must not close the guide; only the start button leaves it, for
        // MainActivity.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        assertTrue(onScreen(root, R.id.btn_start));
        AppDriver.findShown(root, R.id.btn_start).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStartedName());

        // The second launch opens MainActivity directly, without the guide.
        relaunch();
        assertEquals(MainActivity.class.getName(), nextStartedName());
    }

    @Test
    public void splashAdFromTheBoardCountsDownAndSkipsOrJumps() throws Exception {
        // The later launches expect the banner, so the test waits until its image is in Fresco's
        // cache.
        AppDriver.startToMain();
        Uri image = Uri.parse("http://img.example/splash/season.png");
        AppDriver.idleUntil(() -> FrescoHelper.isCached(image));

        // Counted down: the banner shows for its 3 seconds, then MainActivity opens, once. Each
        // frame that an animation asks for moves Robolectric's clock on by itself, so times are
        // taken from the start, and the opening is waited for.
        long started = SystemClock.uptimeMillis();
        Activity splash = relaunch();
        // Idles to 4900 ms after the start time. relaunch has already idled 2000 ms, and animation
        // frames may have moved the clock further, so the remainder is computed. For example, a
        // clock at started+2600 idles 2300 ms more; Math.max keeps the value from going negative.
        AppDriver.idle(Math.max(0, started + 4900 - SystemClock.uptimeMillis()));
        assertTrue(onScreen(splash.getWindow().getDecorView(), R.id.banner_img));
        assertNull(nextStarted());
        Intent opened = null;
        // Waits at most 3000 ms in 50 ms steps for MainActivity to be started.
        for (int waited = 0; opened == null && waited < 3000; waited += 50) {
            AppDriver.idle(50);
            opened = nextStarted();
        }
        assertEquals(MainActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
        // Another 3 s with no start shows that the countdown opened MainActivity only once.
        AppDriver.idle(3000);
        assertNull(nextStarted());

        // Skipped: MainActivity at once, and only once.
        splash = relaunch();
        splash.findViewById(R.id.banner_skip).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStartedName());
        // 4 s after the skip, the countdown must not start MainActivity a second time.
        AppDriver.idle(4000);
        assertNull(nextStarted());

        // Tapped: MainActivity, once, with the banner's jump, which opens the article.
        splash = relaunch();
        splash.findViewById(R.id.banner_img).performClick();
        Intent main = nextStarted();
        AppDriver.idle(4000);
        assertNull(nextStarted());
        // The main intent from the tap is run, and it starts the article page with the banner's
        // link.
        AppDriver.start(main);
        Intent article = nextStarted();
        assertEquals(StrategyDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://portal.example/news/1008.html", article.getStringExtra("link"));
    }

    @Test
    public void mainScreenSwitchesTabsOpensTheMenuAndExitsOnBackTwice() throws Exception {
        MainActivity main = (MainActivity) AppDriver.startToMain();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_home_tab);
        // Tab and pager stay in step both ways: a tab click moves the pager, and moving the pager
        // checks the matching tab.
        main.findViewById(R.id.rb_tab_welfare).performClick();
        assertEquals(1, main.getViewPager().getCurrentItem());
        main.getViewPager().setCurrentItem(0);
        assertEquals(R.id.rb_tab_game, tabs.getCheckedRadioButtonId());
        main.getViewPager().setCurrentItem(1);
        assertEquals(R.id.rb_tab_welfare, tabs.getCheckedRadioButtonId());
        main.findViewById(R.id.rb_tab_game).performClick();
        assertEquals(0, main.getViewPager().getCurrentItem());

        assertFalse(AppDriver.screenTexts(main).contains("设置"));
        // The menu's entries are absent until the icon is clicked and 500 ms of its opening have
        // run.
        AppDriver.findShown(main.getWindow().getDecorView(), R.id.img_nagvation_menu_icon).performClick();
        AppDriver.idle(500);
        assertTrue(AppDriver.screenTexts(main).contains("设置\n意见反馈"));

        // The first Back shows the toast and keeps the screen, and a second Back 100 ms later
        // finishes it.
        main.onBackPressed();
        AppDriver.idle(100);
        assertEquals("再按一次退出", AppDriver.latestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void sideMenuOpensLoginOrTheUserCentreAndItsScreens() throws Exception {
        MainActivity main = (MainActivity) AppDriver.startToMain();
        while (nextStarted() != null) {
        }
        main.findViewById(R.id.menu_top_layout).performClick();
        // With no one logged in, the header opens the login screen, named here by class name.
        assertEquals("com.zaltatro.game.openid.KGOpenIDActivity", nextStartedName());

        Accounts.register("13900001111", "secret123");
        Account account = Accounts.logIn("13900001111", "secret123");
        // After login the menu shows the account's nickname without the screen being restarted.
        assertEquals(account.getNickname(), ((TextView) main.findViewById(R.id.menu_user_name)).getText().toString());
        main.findViewById(R.id.menu_top_layout).performClick();
        Intent centre = nextStarted();
        assertEquals(UserCenterActivity.class.getName(), centre.getComponent().getClassName());
        Activity centreScreen = AppDriver.start(centre);
        // The user centre shows the profile the server answers (1000).
        AppDriver.idleUntil(() -> AppDriver.screenTexts(centreScreen).contains(account.getNickname()));
        assertTrue(AppDriver.screenTexts(centreScreen).contains(account.getNickname()));

        main.findViewById(R.id.menu_setting).performClick();
        assertTrue(AppDriver.screenTexts(AppDriver.start(nextStarted())).contains("设置\n接收消息通知"));
        main.findViewById(R.id.menu_feedback).performClick();
        Intent feedback = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(AppDriver.screenTexts(AppDriver.start(feedback)).startsWith("反馈"));
        main.findViewById(R.id.menu_game_feedback).performClick();
        Intent gameFeedback = nextStarted();
        assertEquals(FeedbackGameActivity.class.getName(), gameFeedback.getComponent().getClassName());
        assertTrue(AppDriver.screenTexts(AppDriver.start(gameFeedback)).startsWith("反馈"));
    }

    /** The install screen's intent that the app started, or null. */
    private static Intent installIntent() {
        // Unlike nextStarted, this keeps intents with no component. It discards every intent it
        // passes that is not an APK view, including intents that name activities.
        for (Intent intent; (intent = shadowOf(AppDriver.app()).getNextStartedActivity()) != null; ) {
            if ("application/vnd.android.package-archive".equals(intent.getType())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The host's part of a device's service start: the app starts DownloadService and binds it
     * without BIND_AUTO_CREATE, so the binding connects once the started service is created.
     */
    private static void createDownloadService() {
        ComponentName name = new ComponentName(AppDriver.app(), DownloadService.class);
        // setupService creates the service, and the binder from its onBind goes to each connection
        // the app has bound so far. This must run after the app has bound, which startToMain does.
        IBinder binder = Robolectric.setupService(DownloadService.class).onBind(new Intent().setComponent(name));
        for (ServiceConnection connection : shadowOf(AppDriver.app()).getBoundServiceConnections()) {
            connection.onServiceConnected(name, binder);
        }
    }

    private static UpdateDialog updateDialog() {
        // 2000 ms of idle first, then a wait until the newest dialog is a showing UpdateDialog.
        AppDriver.idle(2000);
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateDownloadsThroughTheServiceChecksItAndInstalls() throws Exception {
        // The device: external storage mounted where the app first found it, with free space.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppDirs.externalStorageDir));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for the storage root: 100000 in total, 50000 free and 50000
        // available.
        ShadowStatFs.registerStats(AppDirs.externalStorageDir, 100000, 50000, 50000);
        // A release of this app (an APK that the package manager can read).
        byte[] apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
        // Version "1.1.0", code 2, not forced, with the APK as its download.
        LocalServer.publishUpdate("1.1.0", 2, false, apk);
        AppDriver.startToMain();
        createDownloadService();
        List<String> progress = new CopyOnWriteArrayList<>();
        NotificationManager notifications = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        DownloadConnector.addListener(new DownloadObserver() {
            // On every state change, records the text of each notification shown at that moment,
            // so progress holds the notification's texts over time.
            public void onStateChanged(DownloadFile file, int state) {
                for (Notification n : shadowOf(notifications).getAllNotifications()) {
                    progress.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
                }
            }

            public void onError(DownloadFile file, int errorType) {
            }
        });

        // Not forced: "update now" closes the dialog, a notification shows the progress, then the installer opens.
        UpdateDialog dialog = updateDialog();
        View window = dialog.getWindow().getDecorView();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.message_title)).getText().toString());
        assertTrue(onScreen(window, R.id.dialog_btn_cancel));
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        assertFalse(dialog.isShowing());
        Intent install = null;
        // Waits at most 10 s of real time, 50 ms of idle per round, for the installer intent.
        for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; ) {
            AppDriver.idle(50);
            install = installIntent();
        }
        // Progress starts at 0%, passes through more than ten records, and the notification is
        // gone once the installer opens.
        assertEquals("下载进度 0%", progress.get(0));
        assertTrue(progress.toString(), progress.size() > 10);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is saved as iplay_<version>.apk in the download directory, byte for byte as long
        // as the one served.
        assertEquals(apk.length, new File(AppDirs.downloadDir + "iplay_1.1.0.apk").length());

        // Forced: Back keeps the dialog; the dialog shows the progress, checks the MD5 and opens the installer.
        LocalServer.publishUpdate("1.2.0", 3, true, apk);
        relaunch();
        // The 3500 ms on top of relaunch's 2000 ms let the splash countdown start MainActivity,
        // which is then run.
        AppDriver.idle(3500);
        AppDriver.start(nextStarted());
        UpdateDialog forced = updateDialog();
        // A forced update offers no cancel button, and Back leaves the dialog showing.
        assertFalse(onScreen(forced.getWindow().getDecorView(), R.id.dialog_btn_cancel));
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        TextView button = (TextView) forced.findViewById(R.id.dialog_btn);
        button.performClick();
        assertEquals("正在下载新版本…", ((TextView) forced.findViewById(R.id.message_content)).getText().toString());
        // The button stays disabled while the download runs, and is enabled again once it reaches
        // 100% with the install label.
        assertFalse(button.isEnabled());
        AppDriver.idleUntil(() -> button.isEnabled());
        assertEquals("100%", ((TextView) forced.findViewById(R.id.update_download_progress)).getText().toString());
        assertEquals("安装", button.getText().toString());
        assertTrue(forced.isShowing());
        AppDriver.idle(500);
        assertTrue(installIntent() != null);
    }

    /** Draws the gesture "info" (a Z: right, down-left, right) on the overlay. */
    private static void drawInfoGesture(GestureOverlayView overlay) {
        // Z corners: right along the top, diagonally down to the left, then right along the
        // bottom.
        float[][] corners = {{100, 100}, {400, 100}, {100, 400}, {400, 400}};
        // Every event shares this downTime, so the overlay sees a single stroke.
        long down = SystemClock.uptimeMillis();
        long t = down;
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int c = 0; c < 3; c++) {
            for (int i = 1; i <= 16; i++) {
                // Linear step from one corner to the next. For example, c=1, i=8 gives x = 400 +
                // (100 - 400) * 8 / 16 = 250 and y = 100 + 300 * 8 / 16 = 250, the diagonal's
                // midpoint.
                float x = corners[c][0] + (corners[c + 1][0] - corners[c][0]) * i / 16f;
                float y = corners[c][1] + (corners[c + 1][1] - corners[c][1]) * i / 16f;
                // 3 segments × 16 moves, 10 ms apart, make 480 ms of movement before the up event.
                t += 10;
                overlay.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, 400, 400, 0));
        // Gives the overlay time to finish the gesture and act on it.
        AppDriver.idle(1000);
    }

    @Test
    public void settingsKeepTheNotifySwitchCheckForUpdatesAndOpenHelpAboutAndDebug() throws Exception {
        MainActivity main = (MainActivity) AppDriver.startToMain();
        AppDriver.idle(2500);
        while (nextStarted() != null) {
        }
        main.findViewById(R.id.menu_setting).performClick();
        Activity settings = AppDriver.start(nextStarted());
        AppDriver.idle(100);
        CheckBox notify = (CheckBox) settings.findViewById(R.id.setting_cb_receive_notify);
        // Notifications are on by default. Unchecking them and reopening settings shows them off,
        // so the choice is kept across screens.
        assertTrue(notify.isChecked());
        notify.performClick();
        main.findViewById(R.id.menu_setting).performClick();
        settings = AppDriver.start(nextStarted());
        AppDriver.idle(100);
        assertFalse(((CheckBox) settings.findViewById(R.id.setting_cb_receive_notify)).isChecked());
        assertTrue(AppDriver.screenTexts(settings).contains("当前版本\nv1.0.0"));

        settings.findViewById(R.id.setting_rl_check_update).performClick();
        // With no published update the check ends in a toast. After publishing version code 2, the
        // same check shows the update dialog, which is then cancelled.
        AppDriver.idleUntil(() -> "您当前使用的是最新版本".equals(AppDriver.latestToast()));
        assertEquals("您当前使用的是最新版本", AppDriver.latestToast());
        LocalServer.publishUpdate("1.1.0", 2, false, new byte[] {1, 2, 3});
        settings.findViewById(R.id.setting_rl_check_update).performClick();
        UpdateDialog dialog = updateDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.message_title)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_cancel).performClick();

        settings.findViewById(R.id.setting_rl_help).performClick();
        // Help opens a web screen with ServerConfig.helpUrl as its link.
        assertEquals(ServerConfig.helpUrl, nextStarted().getStringExtra("link"));
        settings.findViewById(R.id.setting_rl_about).performClick();
        Activity about = AppDriver.start(nextStarted());
        assertTrue(AppDriver.screenTexts(about).contains("版本：1.0.0"));
        // The protocol and clause pages each load their own asset file into the WebView.
        about.findViewById(R.id.about_protocal).performClick();
        Activity clause = AppDriver.start(nextStarted());
        assertTrue(AppDriver.screenTexts(clause).contains("用户协议"));
        assertEquals("file:///android_asset/protocal.html", shadowOf((WebView) clause.findViewById(R.id.webview)).getLastLoadedUrl());
        about.findViewById(R.id.about_clause).performClick();
        clause = AppDriver.start(nextStarted());
        assertTrue(AppDriver.screenTexts(clause).contains("隐私条款"));
        assertEquals("file:///android_asset/clause.html", shadowOf((WebView) clause.findViewById(R.id.webview)).getLastLoadedUrl());

        // The debug page opens in a debuggable build only (the host's flag, as a debug install has).
        drawInfoGesture((GestureOverlayView) about.findViewById(R.id.view_gesture));
        assertNull(nextStarted());
        // The flag is set on the app's ApplicationInfo in place; the same gesture then opens
        // GameDebugActivity where it opened nothing before.
        AppDriver.app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        drawInfoGesture((GestureOverlayView) about.findViewById(R.id.view_gesture));
        Intent debugIntent = nextStarted();
        assertEquals(GameDebugActivity.class.getName(), debugIntent.getComponent().getClassName());
        Activity debug = AppDriver.start(debugIntent);
        Switch log = (Switch) debug.findViewById(R.id.switch_log);
        // Logging starts off, and the switch turns LogUtils on and off again.
        assertFalse(log.isChecked());
        log.performClick();
        assertTrue(LogUtils.isEnabled());
        log.performClick();
        assertFalse(LogUtils.isEnabled());
        // Kept so the finally block puts the static value back, since choosing a host can change
        // it and it would carry into later tests.
        String host = ServerConfig.apiUrl;
        try {
            debug.findViewById(R.id.rb_online).performClick();
            // Picking a host finishes the main and settings screens and starts SplashActivity;
            // reopened, the debug page shows that host checked.
            assertTrue(main.isFinishing() && settings.isFinishing());
            assertEquals(SplashActivity.class.getName(), nextStartedName());
            debug = AppDriver.start(debugIntent);
            assertEquals(R.id.rb_online, ((RadioGroup) debug.findViewById(R.id.rg_host)).getCheckedRadioButtonId());
        } finally {
            ServerConfig.apiUrl = host;
        }
    }

    private static void push(String message) {
        // Delivers the message through the push SDK as if it had arrived, then idles 100 ms for
        // the app to handle it.
        PushManager.getInstance().deliverMessage(AppDriver.app(), "task", "msg", message.getBytes());
        AppDriver.idle(100);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /** Every message text the welfare tab's message bar holds (it shows one at a time). */
    private static String welfareMessages(Activity main) {
        // Takes the first LooperMsgView on screen and, from each of its children, the first
        // TextView's text, one per line.
        ViewGroup bar = AppDriver.find(main.getWindow().getDecorView(), LooperMsgView.class);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView text = AppDriver.find(bar.getChildAt(i), TextView.class);
            texts.append(text.getText()).append('\n');
        }
        return texts.toString();
    }

    @Test
    public void pushBindsOnLoginNotifiesWhileTheSettingIsOnAndOpensTheJump() throws Exception {
        MainActivity main = (MainActivity) AppDriver.startToMain();
        Account account = Accounts.register("13900002222", "secret123");
        Accounts.logIn("13900002222", "secret123");
        String cid = PushManager.getInstance().getClientid(AppDriver.app());
        // Waits until the server has stored this device's client id for the logged-in user.
        AppDriver.idleUntil(() -> cid.equals(LocalServer.pushClientId(account.getUid())));
        assertEquals(cid, LocalServer.pushClientId(account.getUid()));

        push("{\"type\":0,\"context\":\"新攻略\",\"small_context\":\"点击查看\",\"jumpinfo\":{\"jumptype\":0,"
                + "\"jumpdata\":{\"url\":\"http://portal.example/news/1001.html\",\"title\":\"攻略\"}}}");
        push("{\"type\":1,\"data\":{\"messageid\":9,\"title\":\"恭喜获得限定皮肤\",\"jumpinfo\":{\"jumptype\":6}}}");
        // Of the three pushes, types 0 and 2 become notifications while type 1 goes to the welfare
        // message bar, as the counts below check.
        push("{\"type\":2,\"data\":{\"title\":\"新消息\",\"context\":\"你好\",\"userid\":" + account.getUid()
                + ",\"jumpinfo\":{\"jumptype\":2}}}");
        List<Notification> shown = notifications();
        assertEquals(2, shown.size());
        assertEquals("新攻略", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("新消息", shown.get(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(welfareMessages(main).contains("恭喜获得限定皮肤"));

        // Each notification opens its own jump: the older one the article page, the chat one the messages.
        while (nextStarted() != null) {
        }
        // The notification first starts an app screen; running it then starts the target screen
        // with the link.
        shown.get(0).contentIntent.send();
        AppDriver.idle(100);
        AppDriver.start(nextStarted());
        Intent web = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://portal.example/news/1001.html", web.getStringExtra("link"));
        shown.get(1).contentIntent.send();
        AppDriver.idle(100);
        AppDriver.start(nextStarted());
        assertEquals(MessageActivity.class.getName(), nextStartedName());

        // With the setting off, messages show no notification.
        main.findViewById(R.id.menu_setting).performClick();
        // Turns notifications off; the next two pushes leave the count at 2.
        AppDriver.start(nextStarted()).findViewById(R.id.setting_cb_receive_notify).performClick();
        push("{\"type\":0,\"context\":\"又一篇攻略\",\"jumpinfo\":{\"jumptype\":5,\"jumpdata\":{\"newsid\":1002}}}");
        push("{\"type\":2,\"data\":{\"title\":\"又一条消息\",\"userid\":" + account.getUid() + "}}");
        assertEquals(2, notifications().size());

        // Logging out in the user centre unbinds the device.
        main.findViewById(R.id.menu_top_layout).performClick();
        Activity centre = AppDriver.start(nextStarted());
        centre.findViewById(R.id.btn_login_out).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_btn_ok).performClick();
        // Waits until the server holds an empty client id for the user after logout is confirmed.
        AppDriver.idleUntil(() -> "".equals(LocalServer.pushClientId(account.getUid())));
        assertEquals("", LocalServer.pushClientId(account.getUid()));
    }

    @Test
    public void pageJumperOpensTheScreenOfEachJumpType() throws Exception {
        MainActivity main = (MainActivity) AppDriver.startToMain();
        // Two accounts: jumptype 291 with the logged-in user's id opens the user centre, and with
        // the other user's id the guest page.
        long other = Accounts.register("13900003333", "secret123").getUid();
        Accounts.register("13900004444", "secret123");
        long me = Accounts.logIn("13900004444", "secret123").getUid();
        // Each row holds the jump JSON, the activity expected, a text expected on that screen, and
        // for some rows the expected SHOW_NOTIFY_PAGE value.
        Object[][] jumps = {
            {"{jumptype:0,jumpdata:{url:'http://portal.example/help/index.html',title:'帮助'}}", CommonWebActivity.class, "帮助"},
            {"{jumptype:1,jumpdata:{cateid:1,catename:'新手攻略'}}", NewsListActivity.class, "新手入门：五分钟了解基本玩法"},
            {"{jumptype:2}", MessageActivity.class, "消息", true},
            {"{jumptype:3}", FollowActivity.class, "粉丝"},
            {"{jumptype:4}", MessageActivity.class, "消息", false},
            {"{jumptype:5,jumpdata:{newsid:1008,url:'http://portal.example/news/1008.html'}}", StrategyDetailActivity.class, "攻略详情"},
            {"{jumptype:6}", MainActivity.class, "我的夺宝\n您还没有参与过夺宝"},
            {"{jumptype:7,jumpdata:{goodsid:1,periodid:101}}", DuoBaoDetailActivity.class, "限定皮肤兑换卡\n开奖后凭兑换码领取限定皮肤。\n期号:101"},
            {"{jumptype:291,jumpdata:{kugouid:" + me + "}}", UserCenterActivity.class, "玩家" + me + "\n余额"},
            {"{jumptype:291,jumpdata:{kugouid:" + other + "}}", GuestActivity.class, "玩家" + other + "\n0\n关注"},
        };
        for (Object[] jump : jumps) {
            // Drains the queue so the jump's own start is the next one read.
            while (nextStarted() != null) {
            }
            PageJumper.jump(main, (String) jump[0], 10030);
            Intent intent = nextStarted();
            assertEquals((String) jump[0], ((Class<?>) jump[1]).getName(), intent.getComponent().getClassName());
            // Only the jumptype 2 and 4 rows have a fourth entry. Both open MessageActivity and
            // differ only in this extra: true and false.
            if (jump.length > 3) {
                assertEquals(jump[3], intent.getBooleanExtra("SHOW_NOTIFY_PAGE", false));
            }
            Activity screen = AppDriver.start(intent);
            // Waits for the text, because several screens load their content from the server.
            AppDriver.idleUntil(() -> AppDriver.screenTexts(screen).contains((String) jump[2]));
            assertTrue(jump[0] + "\n" + AppDriver.screenTexts(screen), AppDriver.screenTexts(screen).contains((String) jump[2]));
        }
    }
}
