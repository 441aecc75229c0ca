package com.zaltatro.iplay.wz.discuss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.game.openid.KGOpenIDActivity;
import com.zaltatro.game.openid.plugins.kugou.Account;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.mine.ui.GuestActivity;
import com.zaltatro.iplay.wz.mine.ui.UserCenterActivity;
import com.zaltatro.iplay.wz.network.response.DiscussResponse;
import com.zaltatro.iplay.wz.testing.Accounts;
import com.zaltatro.iplay.wz.testing.AppDriver;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The discussion of an article, opened from its page on the game tab: pages of comments, a
 * comment and a reply posted and shown, a report and a follow from a comment's menu, the authors'
 * pages, and logged out, a login asked for instead of a post.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussJobTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private static String texts(Activity activity) {
        return "\n" + AppDriver.screenTexts(activity);
    }

    /** Scrolls the list up (dy < 0) or down, as a finger does, until the comment shows. */
    private static void scrollTo(Activity discuss, String comment, int dy) {
        RecyclerView list = discuss.findViewById(R.id.recyclerView);
        // Keeps scrolling while the older page's reply is on its way.
        AppDriver.idleUntil(() -> {
            if (texts(discuss).contains("\n" + comment + "\n")) {
                return true;
            }
            list.scrollBy(0, dy);
            AppDriver.idle(100);
            return false;
        });
        AppDriver.shows(discuss, comment);
    }

    /** The login screen was asked for; the user backs out of it. */
    private static void backOutOfLogin(Activity from) {
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals(KGOpenIDActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(KGOpenIDActivity.class, login).setup().pause().stop().destroy();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void send(Activity discuss, String text) {
        ((EditText) discuss.findViewById(R.id.ev_content)).setText(text);
        discuss.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void discussionOfAnArticle() throws Exception {
        Activity main = AppDriver.startToMain();
        Account author = Accounts.register("13800000001", "pass1234");
        for (int i = 1; i <= 12; i++) {
            String text = "评论" + i;
            Accounts.<DiscussResponse>send(h -> WzApi.postNewsComment(author.getToken(), 1003, 0, text, h));
        }
        Accounts.register("13800000002", "pass1234");
        AppDriver.shows(main, "进阶技巧：如何控制兵线");
        AppDriver.tapText(main.getWindow().getDecorView(), "进阶技巧：如何控制兵线");
        Activity detail = AppDriver.next(main);
        detail.findViewById(R.id.layout_discuss).performClick();
        Activity discuss = AppDriver.next(detail);
        AppDriver.shows(discuss, "评论12");

        // The newest page shows first, at the bottom; scrolling up to its oldest loads the rest.
        scrollTo(discuss, "评论1", -200);

        // Logged out, a tap on a comment or on send asks for the login.
        AppDriver.tapText(discuss.getWindow().getDecorView(), "评论1");
        backOutOfLogin(discuss);
        send(discuss, "未登录的评论");
        backOutOfLogin(discuss);

        // The login reloads the thread from its newest page, which pages on as before.
        Accounts.logIn("13800000002", "pass1234");
        AppDriver.idle(500);
        scrollTo(discuss, "评论12", 200);
        scrollTo(discuss, "评论1", -200);
        scrollTo(discuss, "评论12", 200);
        send(discuss, "我的评论");
        AppDriver.shows(discuss, "我的评论");
        AppDriver.toastShown("发送成功");

        AppDriver.tapText(discuss.getWindow().getDecorView(), "评论12");
        AppDriver.tapText(dialog(), "举报");
        AppDriver.tapText(dialog(), "谣言");
        dialog().findViewById(R.id.btn_report).performClick();
        AppDriver.toastShown("举报成功，我们会尽快处理");

        AppDriver.tapText(discuss.getWindow().getDecorView(), "评论12");
        AppDriver.tapText(dialog(), "关注");
        AppDriver.toastShown("关注成功");

        // The author's name and avatar open the guest page, the user's own avatar the user centre.
        AppDriver.row(discuss.getWindow().getDecorView(), "评论12").findViewById(R.id.tv_name).performClick();
        assertEquals(GuestActivity.class.getName(),
                shadowOf(discuss).getNextStartedActivity().getComponent().getClassName());
        AppDriver.row(discuss.getWindow().getDecorView(), "评论12").findViewById(R.id.iv_avatar).performClick();
        assertEquals(GuestActivity.class.getName(),
                shadowOf(discuss).getNextStartedActivity().getComponent().getClassName());
        AppDriver.row(discuss.getWindow().getDecorView(), "我的评论").findViewById(R.id.iv_avatar).performClick();
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(discuss).getNextStartedActivity().getComponent().getClassName());

        // A reply to the author's comment is shown with the author's name before it; the comment
        // after it is no reply.
        AppDriver.tapText(discuss.getWindow().getDecorView(), "评论12");
        AppDriver.tapText(dialog(), "回复");
        send(discuss, "我的回复");
        AppDriver.shows(discuss, "玩家10001我的回复");
        send(discuss, "再一条");
        AppDriver.idleUntil(() -> discuss.findViewById(R.id.btn_send).isEnabled());
        AppDriver.shows(discuss, "再一条");
    }
}
