/*
 * Each test starts the app to MainActivity's game tab through AppDriver, with LocalServer running
 * and any user left from the last test logged out. It then taps and waits its way through one job
 * and checks screen text, toasts, started intents or the calls sent back through a page's JS
 * bridge. The helpers share one pattern: act, poll the main looper until the expected text, toast
 * or JS URL appears, then assert it again with what was found as the message. Started intents are
 * read from the activity's shadow, and logins go through Accounts.
 */
package com.zaltatro.iplay.wz.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.widget.PressImageView;
import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.discuss.DiscussActivity;
import com.zaltatro.iplay.wz.game.activity.CommonWebActivity;
import com.zaltatro.iplay.wz.game.activity.NewsListActivity;
import com.zaltatro.iplay.wz.game.activity.StrategyDetailActivity;
import com.zaltatro.iplay.wz.search.SearchActivity;
import com.zaltatro.iplay.wz.testing.Accounts;
import com.zaltatro.iplay.wz.testing.AppDriver;
import com.zaltatro.iplay.wz.util.JSMethodProvider;
import com.zaltatro.iplay.wz.util.UserManager;
import com.zaltatro.iplay.wz.wxapi.WXEntryActivity;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The jobs of news and strategy, each run as a user runs it from the game tab of MainActivity,
 * against the server replacement: the home tab, the strategy list, the news list screen, the
 * article page, sharing, web pages with their JS bridge, and search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewsJobsTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.startAsProxy();
        // A device starts each run as a new process; Robolectric keeps the last test's user.
        UserManager.getInstance().logoutSilently(AppDriver.app());
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Polls until the text appears, then asserts with the whole screen text as the message, so a
     * timeout shows what was there instead.
     */
    private static void waitFor(Activity activity, String text) {
        AppDriver.idleUntil(() -> AppDriver.screenTexts(activity).contains(text));
        assertTrue(AppDriver.screenTexts(activity), AppDriver.screenTexts(activity).contains(text));
    }

    private static void waitForToast(String text) {
        AppDriver.idleUntil(() -> AppDriver.toasts().contains(text));
        assertTrue(AppDriver.toasts(), AppDriver.toasts().contains(text));
    }

    private static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text, or the clickable view around it, as a finger does. */
    private static void tap(View root, String text) {
        View view = AppDriver.shownText(root, text);
        assertNotNull(text + " is not shown", view);
        // Climbs to the nearest clickable ancestor, as a touch on a label reaches the row or
        // button around it.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The display draws frames as time passes; drawing runs scroll animations such as a pager's.
        View window = view.getRootView();
        // The bitmap is at least 1×1, because a window not yet laid out has zero width or height,
        // which Bitmap.createBitmap rejects.
        Canvas canvas = new Canvas(Bitmap.createBitmap(
                Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888));
        // Twenty frames 50 ms apart, about a second of drawing, which is long enough for scroll
        // animations to settle.
        for (int i = 0; i < 20; i++) {
            AppDriver.idle(50);
            window.draw(canvas);
        }
    }

    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Skips started intents that have no component, such as implicit ones, and fails if none with
     * a component is left. Each call consumes the intents it reads.
     */
    private static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertNotNull(intent);
        return intent;
    }

    private static String startedClass(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    private static void finish(Activity activity) {
        activity.finish();
        AppDriver.idle(100);
    }

    /** The list on screen (a pager's other pages lie outside it). */
    private static IRecyclerView shownList(View root) {
        // A list counts only when it is shown and part of it lies inside the window.
        // getGlobalVisibleRect is false for a pager page scrolled off screen. The search is depth
        // first, and the first match wins.
        if (root instanceof IRecyclerView && root.isShown() && root.getGlobalVisibleRect(new Rect())) {
            return (IRecyclerView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            IRecyclerView found = shownList(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Activity startToGameTab() throws Exception {
        Activity main = AppDriver.startToMain();
        // "版本资讯" on screen is taken as the sign that the game tab has loaded its categories.
        waitFor(main, "版本资讯");
        return main;
    }

    private static StrategyDetailActivity openArticle(Activity from, String title) throws Exception {
        waitFor(from, title);
        tap(from, title);
        StrategyDetailActivity page = (StrategyDetailActivity) AppDriver.next(from);
        // "有用" on screen is taken as the sign that the article's bottom bar has loaded.
        waitFor(page, "有用");
        return page;
    }

    @Test
    public void homeTabShowsBannerEntrancesAndCategoriesFromCacheFirst() throws Exception {
        Activity main = startToGameTab();
        String texts = AppDriver.screenTexts(main);
        // Checked as one block of text, so any reordering of the entrances or the category tabs
        // fails the test.
        assertTrue(texts, texts.contains("新手攻略\n英雄攻略\n使用帮助\n新手攻略\n英雄攻略\n版本资讯\n"));
        SimpleDraweeView banner = main.findViewById(R.id.home_game_top_banner);
        // The banner asks for the game's picture (under Robolectric the window never shows, so
        // Fresco does not fetch it).
        assertTrue(String.valueOf(banner.getController()).contains("uri=http://img.example/game/banner.png"));

        tap(main, "使用帮助");
        Intent web = nextStarted(main);
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://portal.example/help/index.html", web.getStringExtra("link"));

        // Without the server a new start shows the last configs, which the failed fetch keeps.
        LocalServer.stop();
        Activity again = AppDriver.start(new Intent(AppDriver.app(), MainActivity.class));
        waitFor(again, "使用帮助\n新手攻略\n英雄攻略\n版本资讯\n");
    }

    @Test
    public void strategyListOpensRefreshesPagesOnAndFilters() throws Exception {
        Activity main = startToGameTab();
        tap(main, "版本资讯");
        waitFor(main, "55阅读");
        // A row opens its article, whose load counts one more read.
        StrategyDetailActivity page = openArticle(main, "版本资讯：问题修复汇总");
        finish(page);
        IRecyclerView list = shownList(main.getWindow().getDecorView());
        // Pull-to-refresh reloads the list, so the read counted by opening the article shows as
        // 56.
        AppDriver.pullDown(list);
        waitFor(main, "56阅读");

        // Scrolling to the end asks for the page after the last row.
        AppDriver.idleUntil(() -> {
            list.scrollBy(0, 2000);
            return AppDriver.screenTexts(main).contains("没有更多了");
        });
        // Checks the last row's full text followed by the end marker, so this article must be the
        // final row.
        waitFor(main, "版本资讯：新赛季更新内容一览\n新英雄、新皮肤与平衡性调整。\n560阅读\n40有用\n0评论\n没有更多了");

        // Tapped within the TabLayout, so that the same label shown elsewhere is not hit instead.
        tap(AppDriver.find(main.getWindow().getDecorView(), TabLayout.class), "新手攻略");
        waitFor(main, "新手必看：装备购买顺序");
        tap(main, "筛选");
        // The filter choices sit in the application's latest popup window. Picking 进阶技巧 narrows
        // the list to that subcategory.
        tap(shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView(), "进阶技巧");
        waitFor(main, "进阶技巧\n进阶技巧：如何控制兵线");
        assertFalse(AppDriver.screenTexts(main), AppDriver.screenTexts(main).contains("新手必看"));
    }

    @Test
    public void newsListScreenOpensFromAnEntranceWithItsSearchIcon() throws Exception {
        Activity main = startToGameTab();
        tap(main, "英雄攻略");
        Activity list = AppDriver.next(main);
        assertTrue(list instanceof NewsListActivity);
        waitFor(list, "战士攻略：铠的连招与出装");
        assertTrue(AppDriver.screenTexts(list), AppDriver.screenTexts(list).startsWith("英雄攻略\n法师攻略：诸葛亮的走位"));

        // The search icon is the first PressImageView found on the screen, and the screen passes
        // its own sourceid to search.
        ImageView search = AppDriver.find(list.getWindow().getDecorView(), PressImageView.class);
        search.performClick();
        Intent intent = nextStarted(list);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10014, intent.getIntExtra("sourceid", 0));
    }

    @Test
    public void articleCountsUsefulFavouritesAfterLoginCommentsAndSavesPictures() throws Exception {
        Activity main = startToGameTab();
        StrategyDetailActivity page = openArticle(main, "进阶技巧：如何控制兵线");
        assertTrue(AppDriver.screenTexts(page), AppDriver.screenTexts(page).contains("有用\n5\n讨论\n"));

        // Logged out, the favourite asks for login first and is made once the login succeeds.
        ImageView collect = page.findViewById(R.id.iv_collect);
        collect.performClick();
        assertEquals("com.zaltatro.game.openid.KGOpenIDActivity", startedClass(page));
        Accounts.register("13800000021", "pass1234");
        Accounts.logIn("13800000021", "pass1234");
        waitForToast("收藏成功");
        // The drawable's resource id tells which icon shows: img_collected after the favourite is
        // made, img_collect after it is removed.
        assertEquals(R.drawable.img_collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        waitForToast("已取消收藏");
        assertEquals(R.drawable.img_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // A later login runs no earlier action again.
        Accounts.logIn("13800000021", "pass1234");
        tap(page, "有用");
        waitFor(page, "有用\n6\n");
        // Still one "收藏成功" toast, and the icon stays uncollected, so the favourite held back
        // before the first login did not run again.
        assertEquals(1, count(AppDriver.toasts(), "收藏成功"));
        assertEquals(R.drawable.img_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
        tap(page, "有用");
        // A second "有用" tap is refused by a toast rather than counted again.
        waitForToast("你已经点过有用了");

        // Logged out, the comment asks for login first and is sent once the login succeeds.
        UserManager.getInstance().logoutSilently(AppDriver.app());
        EditText input = page.findViewById(R.id.edit_input_discuss);
        input.requestFocus();
        input.setText("写得很清楚");
        tap(page, "发送");
        assertEquals("com.zaltatro.game.openid.KGOpenIDActivity", startedClass(page));
        Accounts.logIn("13800000021", "pass1234");
        waitForToast("评论成功");
        // The sent comment clears the input. The discuss count is then read once focus has left
        // the input.
        assertEquals("", input.getText().toString());
        input.clearFocus();
        waitFor(page, "讨论\n1\n");

        WebView web = AppDriver.find(page.findViewById(R.id.web_container), WebView.class);
        String picture = "http://img.example/news/1003.png";
        // The faked hit test makes the long press land on an image at this URL, so the context
        // menu offers to save it.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, picture));
        web.showContextMenu();
        tap(dialogView(), "保存图片");
        waitForToast("图片保存至");

        tap(page, "讨论");
        Intent discuss = nextStarted(page);
        assertEquals(DiscussActivity.class.getName(), discuss.getComponent().getClassName());
        assertEquals(1003, discuss.getIntExtra("key_news_id", 0));
    }

    private static int count(String text, String part) {
        // split with limit -1 keeps trailing empty pieces, so "a分享成功b分享成功" gives 3 pieces and a
        // count of 2. part is a regex, and the texts counted here have no special characters.
        return text.split(part, -1).length - 1;
    }

    private static void waitForJs(WebView web, String call) {
        // The bridge answers by loading a javascript: URL into the WebView, so the last loaded URL
        // is compared with the expected call.
        AppDriver.idleUntil(() -> call.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(call, shadowOf(web).getLastLoadedUrl());
    }

    /** The page has loaded, as the WebView tells its client. */
    private static void pageFinished(WebView web) {
        // Calls the client's onPageFinished directly, because the shadow WebView does not load the
        // page itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    private static JSMethodProvider bridge(WebView web) {
        // The bridge object registered under "aiwanAndroid", called here as the page's JS would
        // call it.
        return (JSMethodProvider) shadowOf(web).getJavascriptInterface("aiwanAndroid");
    }

    @Test
    public void sharingFromTheArticleAndItsPageReachesQqAndWeChatAndReportsBack() throws Exception {
        Activity main = startToGameTab();
        StrategyDetailActivity page = openArticle(main, "进阶技巧：如何控制兵线");
        String[] targets = {"QQ好友", "QQ空间", "微信好友", "朋友圈"};
        for (int i = 0; i < targets.length; i++) {
            page.findViewById(R.id.iv_share).performClick();
            tap(dialogView(), targets[i]);
            if (i >= 2) {
                // WeChat takes the share in WXEntryActivity and answers the app through it.
                Intent share = nextStarted(page);
                assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
                // scene is i - 2, so 微信好友 gives 0 and 朋友圈 gives 1.
                assertEquals(i - 2, share.getIntExtra("scene", -1));
                AppDriver.next(AppDriver.start(share));
            }
            final int done = i + 1;
            // done is the number of shares so far, and each share must add exactly one "分享成功"
            // toast.
            AppDriver.idleUntil(() -> count(AppDriver.toasts(), "分享成功") == done);
            assertEquals(done, count(AppDriver.toasts(), "分享成功"));
        }

        // The page's own JS asks for a share and hears which way it went (2 QQ, 1 WeChat).
        WebView web = AppDriver.find(page.findViewById(R.id.web_container), WebView.class);
        String json = "{\"title\":\"兵线\",\"intro\":\"清线\",\"link\":\"http://portal.example/news/1003.html\"}";
        bridge(web).share(json, "onShared");
        tap(dialogView(), "QQ空间");
        waitForJs(web, "javascript:onShared('{\"status\":1,\"shareWayId\":2}')");
        bridge(web).share(json, "onShared");
        tap(dialogView(), "朋友圈");
        // A WeChat share passes through two started activities before the result comes back to the
        // page.
        AppDriver.next(AppDriver.next(page));
        waitForJs(web, "javascript:onShared('{\"status\":1,\"shareWayId\":1}')");
        // The title bar's share reports to the article again.
        page.findViewById(R.id.iv_share).performClick();
        tap(dialogView(), "QQ好友");
        // The count goes from 4 only to 5: the two shares asked for by JS were reported to the
        // page and added no "分享成功" toast.
        AppDriver.idleUntil(() -> count(AppDriver.toasts(), "分享成功") == 5);
        assertEquals(5, count(AppDriver.toasts(), "分享成功"));
    }

    @Test
    public void webPageLoadsAndAnswersItsJsBridge() throws Exception {
        Activity main = startToGameTab();
        tap(main, "使用帮助");
        CommonWebActivity page = (CommonWebActivity) AppDriver.next(main);
        // The loading text stays on screen until the client hears that the page has finished.
        assertTrue(AppDriver.screenTexts(page), AppDriver.screenTexts(page).contains("使用帮助\n正在加载…"));
        WebView web = AppDriver.find(page.findViewById(R.id.web_container), WebView.class);
        // Compared up to the "?", since the loaded URL may carry query parameters.
        assertEquals("http://portal.example/help/index.html", shadowOf(web).getLastLoadedUrl().split("\\?")[0]);
        pageFinished(web);
        assertFalse(AppDriver.screenTexts(page), AppDriver.screenTexts(page).contains("正在加载"));

        JSMethodProvider bridge = bridge(web);
        // status is 0 while logged out. After the login it is 1, with the user's id under data.
        assertEquals(0, new JSONObject(bridge.getUserInfo()).getInt("status"));
        bridge.invokeLogin("onLogin");
        assertEquals("com.zaltatro.game.openid.KGOpenIDActivity", startedClass(page));
        Accounts.register("13800000022", "pass1234");
        long uid = Accounts.logIn("13800000022", "pass1234").getUid();
        waitForJs(web, "javascript:onLogin('{\"status\":1}')");
        JSONObject user = new JSONObject(bridge.getUserInfo());
        assertEquals(1, user.getInt("status"));
        assertEquals(uid, user.getJSONObject("data").getLong("userid"));

        // With native_no_title=1 in the URL, the new screen shows the given title only until its
        // page finishes, then hides it.
        bridge.openUrl("{\"url\":\"http://portal.example/help/index.html?native_no_title=1\",\"title\":\"帮助\"}");
        Activity plain = AppDriver.next(page);
        assertTrue(AppDriver.screenTexts(plain).contains("帮助"));
        pageFinished(AppDriver.find(plain.findViewById(R.id.web_container), WebView.class));
        assertFalse(AppDriver.screenTexts(plain), AppDriver.screenTexts(plain).contains("帮助"));

        // page_type 2 opens an article screen, whose newsId comes from page_id.
        bridge.goPage("{\"page_type\":2,\"page_id\":1003,\"page_url\":\"http://portal.example/news/1003.html\"}");
        Intent article = nextStarted(page);
        assertEquals(StrategyDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1003, article.getIntExtra("newsId", 0));

        bridge.copyText("{\"content\":\"兑换码 A1B2\"}");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("兑换码 A1B2", String.valueOf(clipboard.getText()));
        bridge.showToast("{\"content\":\"已复制\"}");
        waitForToast("已复制");
        bridge.goBack();
        AppDriver.idle(100);
        // goBack finishes the web screen itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void searchShowsHotWordsHeroPagedResultsAndHistory() throws Exception {
        Activity main = startToGameTab();
        tap(main, "搜索");
        Activity search = AppDriver.next(main);
        waitFor(search, "热门搜索\n铠\n妲己\n出装\n新赛季\n兵线\n");
        tap(search, "铠");
        waitFor(search, "战士攻略：铠的连招与出装");
        waitFor(search, "铠\n攻略 1 篇　视频 3 个\n全部\n攻略\n视频\n");
        // After the app was left and resumed, a new search still shows its results.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(search);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(search);
        AppDriver.idle(100);

        EditText input = search.findViewById(R.id.search_et);
        input.setText("版本");
        tap(search, "搜索");
        waitFor(search, "版本资讯：问题修复汇总");
        IRecyclerView list = shownList(search.getWindow().getDecorView());
        // Results are paged, so the list is scrolled until the last result has been loaded.
        AppDriver.idleUntil(() -> {
            list.scrollBy(0, 2000);
            return AppDriver.screenTexts(search).contains("版本资讯：新赛季更新内容一览");
        });
        // The video tab, beside it, lists the same news by reads.
        tap(list, "版本资讯：新赛季更新内容一览");
        Intent article = nextStarted(search);
        assertEquals(StrategyDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1008, article.getIntExtra("newsId", 0));

        // Back shows the suggestions again, with the history newest first.
        search.onBackPressed();
        AppDriver.idle(500);
        waitFor(search, "搜索历史\n清空历史\n版本\n铠\n");
        // The delete button is looked up in the row that holds the history label, the label's
        // parent.
        View row = (View) AppDriver.shownText(search.findViewById(R.id.search_history_rv), "版本").getParent();
        row.findViewById(R.id.history_delete).performClick();
        AppDriver.idle(500);
        // Only 铠 remains after 版本 is deleted.
        assertTrue(AppDriver.screenTexts(search), AppDriver.screenTexts(search).endsWith("清空历史\n铠\n"));
        tap(search, "清空历史");
        // Clearing the history also removes its heading.
        assertFalse(AppDriver.screenTexts(search), AppDriver.screenTexts(search).contains("搜索历史"));
    }
}
