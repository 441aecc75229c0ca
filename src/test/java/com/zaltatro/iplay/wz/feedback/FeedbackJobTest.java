/*
 * Runs both feedback screens from app start. A new account is registered and logged in, the side
 * menu is opened and an item tapped. Each test fills the form, submits it, waits for toasts and
 * then reads what LocalServer recorded, taking the last entry of its feedback JSON array as the
 * request just sent. The first test covers the plain form, its refusal of blank content and the
 * screen closing shortly after success. The second covers the game list, its "more" expansion, the
 * refusal when nothing is chosen, and sends made with ticked ids and with a typed name.
 */
package com.zaltatro.iplay.wz.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.testing.Accounts;
import com.zaltatro.iplay.wz.testing.AppDriver;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The two feedback screens of the side menu: plain feedback, and the games the user also plays.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Opens the side menu on the game tab and taps the item, logged in as a new user. */
    private static Activity openFromMenu(String phone, int item) throws Exception {
        Activity main = AppDriver.startToMain();
        Accounts.register(phone, "pass1234");
        Accounts.logIn(phone, "pass1234");
        // The menu icon is looked up among the views that are shown. The 500 ms idle lets the menu
        // open before its item is tapped.
        AppDriver.findShown(main.getWindow().getDecorView(), R.id.img_nagvation_menu_icon).performClick();
        AppDriver.idle(500);
        main.findViewById(item).performClick();
        return AppDriver.next(main);
    }

    private static JSONObject lastFeedback() throws Exception {
        // With nothing recorded, length - 1 is -1 and getJSONObject throws, so the test fails at
        // this point rather than reading a stale entry.
        JSONArray all = new JSONArray(LocalServer.feedback());
        return all.getJSONObject(all.length() - 1);
    }

    @Test
    public void feedbackIsSentWithItsContactAndEmptyContentRefused() throws Exception {
        Activity feedback = openFromMenu("13800000041", R.id.menu_feedback);
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("qq 10000");
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("   ");
        // Content made only of spaces counts as empty: the click gives the prompt toast and
        // nothing reaches the server, as the "[]" check shows.
        feedback.findViewById(R.id.feedback_btn_submit).performClick();
        AppDriver.idle(100);
        assertTrue(AppDriver.toasts().contains("请输入反馈内容"));
        assertEquals("[]", LocalServer.feedback());

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("攻略页面加载慢");
        feedback.findViewById(R.id.feedback_btn_submit).performClick();
        AppDriver.idleUntil(() -> AppDriver.toasts().contains("反馈成功，谢谢你的支持"));
        assertTrue(AppDriver.toasts().contains("反馈成功，谢谢你的支持"));
        // Success does not close the screen at once. It is still open right after the toast and is
        // finishing 200 ms later, so the close comes after a delay.
        assertFalse(feedback.isFinishing());
        AppDriver.idle(200);
        assertTrue(feedback.isFinishing());
        JSONObject sent = lastFeedback();
        // Plain feedback sends playgame as empty, which gives the trailing "/".
        assertEquals("qq 10000/攻略页面加载慢/", sent.getString("contact") + "/" + sent.getString("content")
                + "/" + sent.getString("playgame"));
    }

    @Test
    public void gameFeedbackSendsTickedGamesAndATypedName() throws Exception {
        Activity games = openFromMenu("13800000042", R.id.menu_game_feedback);
        AppDriver.idleUntil(() -> AppDriver.screenTexts(games).contains("王者对决"));
        View root = games.getWindow().getDecorView();
        // At first the list has no "其他游戏" entry. "更多游戏" adds it and then hides itself.
        assertFalse(AppDriver.screenTexts(games).contains("其他游戏"));
        AppDriver.tapText(root, "更多游戏");
        assertTrue(AppDriver.screenTexts(games).contains("其他游戏"));
        assertFalse(AppDriver.screenTexts(games).contains("更多游戏"));

        // With no game ticked and no name typed, the submit is refused with a toast.
        games.findViewById(R.id.feedback_btn_submit).performClick();
        AppDriver.idle(100);
        assertTrue(AppDriver.toasts().contains("请选择或输入你玩的游戏"));

        // The two picks and the typed name go out as playgame "2,3", the ids joined by commas,
        // with the name as content and an empty contact.
        AppDriver.tapText(root, "梦幻西游");
        AppDriver.tapText(root, "其他游戏");
        ((EditText) games.findViewById(R.id.feedback_et)).setText("开心农场");
        games.findViewById(R.id.feedback_btn_submit).performClick();
        AppDriver.idleUntil(() -> AppDriver.toasts().contains("反馈成功，谢谢你的支持"));
        assertTrue(games.isFinishing());
        JSONObject sent = lastFeedback();
        assertEquals("2,3/开心农场/", sent.getString("playgame") + "/" + sent.getString("content")
                + "/" + sent.getString("contact"));

        // ticked games alone are enough too
        Activity again = AppDriver.start(games.getIntent());
        AppDriver.idleUntil(() -> AppDriver.screenTexts(again).contains("王者对决"));
        AppDriver.tapText(again.getWindow().getDecorView(), "王者对决");
        // A snapshot of the recorded feedback, so the wait ends when a new entry arrives rather
        // than on a toast.
        String before = LocalServer.feedback();
        again.findViewById(R.id.feedback_btn_submit).performClick();
        AppDriver.idleUntil(() -> !before.equals(LocalServer.feedback()));
        JSONObject gamesOnly = lastFeedback();
        // A single tick is enough: it sends "1" with empty content and an empty contact.
        assertEquals("1//", gamesOnly.getString("playgame") + "/" + gamesOnly.getString("content")
                + "/" + gamesOnly.getString("contact"));
    }
}
