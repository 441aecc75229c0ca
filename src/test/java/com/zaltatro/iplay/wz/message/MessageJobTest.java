/*
 * Drives the messages screen against a local server started as a proxy, so every request the app
 * makes reaches it. Accounts and comments are seeded through the app's API, and only then does the
 * test log in and tap through the comment menu, the notification jumps, a pushed notification and
 * the red dots. Helpers read screen text, the latest dialog and the next started activity from
 * Robolectric shadows.
 */
package com.zaltatro.iplay.wz.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.zaltatro.game.openid.KGOpenIDActivity;
import com.zaltatro.game.openid.plugins.kugou.Account;
import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.game.activity.StrategyDetailActivity;
import com.zaltatro.iplay.wz.mine.ui.GuestActivity;
import com.zaltatro.iplay.wz.network.response.DiscussResponse;
import com.zaltatro.iplay.wz.network.response.FollowResponse;
import com.zaltatro.iplay.wz.push.NotificationHelper;
import com.zaltatro.iplay.wz.testing.Accounts;
import com.zaltatro.iplay.wz.testing.AppDriver;

import java.lang.reflect.Field;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The messages screen, opened from the game tab: comments to the user with their menu, and the
 * notifications with their jumps; and the red dot of its entries on the game and welfare tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    /**
     * Runs before each test, so the app's requests in that test all go to the local server.
     */
    @Before
    public void setUp() throws Exception {
        LocalServer.startAsProxy();
    }

    /**
     * Stops the server after each test; setUp starts it again for the next.
     */
    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * The leading newline lets a check for a text between two newlines match a whole line, the
     * first line included.
     */
    private static String texts(Activity activity) {
        return "\n" + AppDriver.screenTexts(activity);
    }

    /**
     * Looked up again at every use, since each tap can open a new dialog and only the latest one
     * is on screen.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call sees one start; null when
     * nothing was started.
     */
    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A refresh of the list that the network drops ends: the error shows and the refresh header goes. */
    private static void refreshFailsOffline(Activity messages, String row) throws Exception {
        // Going offline before the pull makes the refresh fail; going back online before the
        // assertion keeps later steps working.
        AppDriver.offline();
        // The row's parent is the list that gets pulled down.
        AppDriver.pullDown((View) AppDriver.row(messages.getWindow().getDecorView(), row).getParent());
        AppDriver.shows(messages, "网络不给力，请检查网络后重试");
        AppDriver.online();
        assertFalse(texts(messages), texts(messages).contains("\n正在刷新…\n"));
    }

    @Test
    public void commentsToMeAndNotifications() throws Exception {
        Activity main = AppDriver.startToMain();
        Account me = Accounts.register("13800000011", "pass1234");
        Account other = Accounts.register("13800000012", "pass1234");
        // Posts a top-level comment (parent id 0) on news 1003 and keeps its id, so the other
        // account's replies point at it.
        int mine = Accounts.<DiscussResponse>send(h -> WzApi.postNewsComment(me.getToken(), 1003, 0, "我的评论", h))
                .getDiscuss().getCommentId();
        Accounts.<DiscussResponse>send(h -> WzApi.postNewsComment(other.getToken(), 1003, mine, "第一条回复", h));
        Accounts.<DiscussResponse>send(h -> WzApi.postNewsComment(other.getToken(), 1003, mine, "第二条回复", h));
        // The other account follows this user, which later shows as a follow notification.
        Accounts.<FollowResponse>send(h -> WzApi.followUser(other.getToken(), (int) me.getUid(), 0, h));
        // Logging in after the seeding lets the messages screen load the replies and the follow
        // when it first opens.
        Accounts.logIn("13800000011", "pass1234");

        // The message icon on the game tab opens the messages screen, taken as the next activity
        // started from main.
        AppDriver.findShown(main.getWindow().getDecorView(), R.id.img_msg).performClick();
        Activity messages = AppDriver.next(main);
        AppDriver.shows(messages, "第二条回复");
        AppDriver.shows(messages, "评论我的：我的评论");
        View comment = AppDriver.row(messages.getWindow().getDecorView(), "第二条回复");
        // A row as wide as its parent spans the list.
        assertEquals(((View) comment.getParent()).getWidth(), comment.getWidth()); // rows span the list

        // Tapping a reply opens its menu dialog; each of the following actions taps the row again
        // first.
        AppDriver.tapText(messages.getWindow().getDecorView(), "第二条回复");
        AppDriver.tapText(dialog(), "查看原文");
        // Viewing the original opens the article's detail screen.
        assertEquals(StrategyDetailActivity.class.getName(), started(messages));

        AppDriver.tapText(messages.getWindow().getDecorView(), "第二条回复");
        // The reply action shows a dialog with a text box and a send button.
        AppDriver.tapText(dialog(), "回复");
        ((EditText) dialog().findViewById(R.id.ev_content)).setText("谢谢");
        dialog().findViewById(R.id.btn_send).performClick();
        AppDriver.toastShown("回复成功");

        AppDriver.tapText(messages.getWindow().getDecorView(), "第二条回复");
        AppDriver.tapText(dialog(), "举报");
        // A reason is picked before the report button is pressed.
        AppDriver.tapText(dialog(), "谣言");
        dialog().findViewById(R.id.btn_report).performClick();
        AppDriver.toastShown("举报成功，我们会尽快处理");

        AppDriver.tapText(messages.getWindow().getDecorView(), "第一条回复");
        AppDriver.tapText(dialog(), "删除"); // the app sends no command for it: the row goes
        assertFalse(texts(messages).contains("\n第一条回复\n"));
        // The comments list, refreshed offline, must still drop its refresh header.
        refreshFailsOffline(messages, "第二条回复");

        AppDriver.tapText(messages.getWindow().getDecorView(), "通知");
        // Lets the notifications tab load its list before the checks.
        AppDriver.settle(messages);
        AppDriver.shows(messages, "玩家10002 关注了你");
        View root = messages.getWindow().getDecorView();
        View notice = AppDriver.row(root, "玩家10002 关注了你");
        assertEquals(((View) notice.getParent()).getWidth(), notice.getWidth());
        // The look button of the follow notice opens the follower's guest page.
        notice.findViewById(R.id.notify_look_btn).performClick();
        assertEquals(GuestActivity.class.getName(), started(messages));
        // The welcome notice's look button jumps to the main screen.
        AppDriver.row(root, "欢迎使用游戏助手，快去看看最新攻略吧。").findViewById(R.id.notify_look_btn).performClick();
        Intent welfare = shadowOf(messages).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), welfare.getComponent().getClassName());
        // With a default of 0, reading 1 shows the jump set the tab extra rather than leaving it
        // out.
        assertEquals(1, welfare.getIntExtra("KEY_JUMP_TAB", 0));
        refreshFailsOffline(messages, "玩家10002 关注了你");

        // A pushed chat message whose jump is type 2 opens the messages on the notifications tab.
        // The helper keeps the context of the app an earlier test in this JVM started.
        Field helper = NotificationHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        // The payload is JSON with type 2, a title, a text and a jump of jumptype 2.
        PushManager.getInstance().deliverMessage(main, "t", "m", ("{\"type\":2,\"data\":{\"title\":\"新消息\","
                + "\"context\":\"有人回复了你\",\"jumpinfo\":{\"jumptype\":2}}}").getBytes("UTF-8"));
        // Gives the push handling 100 ms of clock to build and post the notification.
        AppDriver.idle(100);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fires the tap intent of the first posted notification.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        AppDriver.idle(100);
        // The app is not in front here, so the tap goes through a new MainActivity.
        Activity withJump = AppDriver.start(shadowOf(AppDriver.app()).getNextStartedActivity());
        // The new MainActivity passes the jump on, and the screen it opens lists the follow
        // notification, which sits on the notifications tab.
        AppDriver.shows(AppDriver.next(withJump), "玩家10002 关注了你");
    }

    /** The red dots of the message entries on the game tab and the welfare tab. */
    private static String dots(Activity main) {
        StringBuilder sb = new StringBuilder();
        collectDots(main.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * Children are visited depth-first in index order, so the words follow the layout order of the
     * entries.
     */
    private static void collectDots(View view, StringBuilder sb) {
        if (view.getId() == R.id.img_red_circle) {
            sb.append(view.getVisibility() == View.VISIBLE ? "红点" : "无").append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectDots(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    @Test
    public void messageBadgeShowsUnreadUntilRead() throws Exception {
        Activity main = AppDriver.startToMain();
        Account me = Accounts.register("13800000021", "pass1234");
        Account other = Accounts.register("13800000022", "pass1234");
        int mine = Accounts.<DiscussResponse>send(h -> WzApi.postNewsComment(me.getToken(), 1003, 0, "我的评论", h))
                .getDiscuss().getCommentId();
        Accounts.<DiscussResponse>send(h -> WzApi.postNewsComment(other.getToken(), 1003, mine, "一条回复", h));
        AppDriver.idle(500);
        // Logged out, the two red-dot views exist but neither shows, although a reply is waiting.
        assertEquals("无 无 ", dots(main));

        // Logged out, the entry asks for the login, and the messages open once it is done.
        AppDriver.findShown(main.getWindow().getDecorView(), R.id.img_msg).performClick();
        // The login screen starts instead of the messages.
        assertEquals(KGOpenIDActivity.class.getName(), started(main));
        Accounts.logIn("13800000021", "pass1234");
        // After login the unread reply lights both dots; the wait polls until it does.
        AppDriver.idleUntil(() -> dots(main).equals("红点 红点 "));
        assertEquals("红点 红点 ", dots(main));

        // The messages screen, started from main once the login is done.
        Activity messages = AppDriver.next(main);
        AppDriver.shows(messages, "一条回复");
        AppDriver.tapText(messages.getWindow().getDecorView(), "通知");
        AppDriver.settle(messages);
        AppDriver.shows(messages, "欢迎使用游戏助手，快去看看最新攻略吧。");
        // Once both tabs have been viewed, both dots go off.
        assertEquals("无 无 ", dots(main));

        // A new reply shows on the next start, when the user is still logged in.
        Accounts.<DiscussResponse>send(h -> WzApi.postNewsComment(other.getToken(), 1003, mine, "又一条回复", h));
        // A fresh main screen checks for unread messages again when it starts.
        Activity again = AppDriver.startToMain();
        AppDriver.idleUntil(() -> dots(again).equals("红点 红点 "));
        assertEquals("红点 红点 ", dots(again));
    }
}
